/*
 * Hands the layout, data and typeface straight to SuggestionAdapter and supplies only the text
 * shown for each reciter.
 */
package com.dormelin.islamina.adapters;

import android.content.Context;
import android.graphics.Typeface;

import com.dormelin.islamina.models.NaatKhuwan;

import java.util.List;

/** Suggestions of reciters, one NaatKhuwan a row, shown by getNaatKhwanName(). */
public class CustomAutoCompleteNaatKhwanAdapter extends SuggestionAdapter<NaatKhuwan> {

    public CustomAutoCompleteNaatKhwanAdapter(Context context, int layoutResourceId, List<NaatKhuwan> data, Typeface typeface) {
        super(context, layoutResourceId, data, typeface);
    }

    @Override
    String label(NaatKhuwan item) {
        return item.getNaatKhwanName();
    }
}
