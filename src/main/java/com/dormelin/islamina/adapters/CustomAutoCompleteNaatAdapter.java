/*
 * Hands the layout, data and typeface straight to SuggestionAdapter and supplies only the text
 * shown for each naat.
 */
package com.dormelin.islamina.adapters;

import android.content.Context;
import android.graphics.Typeface;

import com.dormelin.islamina.models.PopularNaat;

import java.util.List;

/** Suggestions of naat titles, one PopularNaat a row, shown by getNaatTitle(). */
public class CustomAutoCompleteNaatAdapter extends SuggestionAdapter<PopularNaat> {

    public CustomAutoCompleteNaatAdapter(Context context, int layoutResourceId, List<PopularNaat> data, Typeface typeface) {
        super(context, layoutResourceId, data, typeface);
    }

    @Override
    String label(PopularNaat item) {
        return item.getNaatTitle();
    }
}
