/*
 * Each bind shows a "surah:ayat" reference, an optional Arabic line, the matched translation
 * chosen by getSearchedTranslation, and a yellow background for the selected ayat. Both font sizes
 * are read from the fontSize field at bind time, so changeFontSize only shows as rows are rebound.
 * The tap listener is attached once per holder and reports the holder's current position.
 */
package com.dormelin.islamina.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.Ayat;

import java.util.List;

/**
 * Results of a search in a translation: "surah:ayat", the ayat's IndoPak text when the row has
 * it, and the translation text that matched. The ayat being recited (Ayat.isSelected) is
 * highlighted. The adapter keeps the caller's list, which the caller refills in place.
 */
public class SearchInQuranAdapter extends RecyclerView.Adapter<SearchInQuranAdapter.ViewHolder> {

    private Context context;
    private List<Ayat> items;
    private IItemClickedPosition onAyatClick;
    private Typeface textFont;
    /**
     * Passed to TextView.setTextSize(float), which takes sp. The Arabic and translation lines
     * share it.
     */
    private int fontSize;
    private Typeface translationFont;
    private Activity activity;

    public SearchInQuranAdapter(Context context, List<Ayat> items, IItemClickedPosition onAyatClick, Typeface textFont, int fontSize,
                                Typeface translationFont, Activity activity) {
        this.context = context;
        this.items = items;
        this.onAyatClick = onAyatClick;
        this.textFont = textFont;
        this.fontSize = fontSize;
        this.translationFont = translationFont;
        this.activity = activity;
    }

    public void changeFontSize(int size) {
        // The value is only stored. Rows already on screen keep their old size until the caller
        // gets them rebound.
        fontSize = size;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.quran_row_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Ayat ayat = items.get(position);
        // For example, surah 2, ayat 255 shows as "2:255".
        holder.tvReference.setText(ayat.getSoratNo() + ":" + ayat.getAyatNo());

        String arabic = ayat.getIndoPak();
        // Null, empty or whitespace-only text hides the line. GONE also gives up its space, so the
        // translation moves up.
        if (arabic == null || arabic.trim().isEmpty()) {
            holder.tvArabic.setVisibility(View.GONE);
        } else {
            // Visibility is set back to VISIBLE explicitly, because a recycled holder may have
            // hidden this line for an earlier row.
            holder.tvArabic.setVisibility(View.VISIBLE);
            // Every run of an "m", one or more digits and an "n" is removed before display; for
            // example, "m12n" disappears.
            holder.tvArabic.setText(arabic.replaceAll("m[0-9]+n", ""));
            holder.tvArabic.setTypeface(textFont);
            holder.tvArabic.setTextSize(fontSize);
        }

        holder.tvText.setText(getSearchedTranslation(ayat));
        holder.tvText.setTypeface(translationFont);
        // The translation uses the same size as the Arabic line.
        holder.tvText.setTextSize(fontSize);

        // Always set, so a recycled row loses a highlight it had before.
        holder.itemView.setBackgroundColor(ayat.isSelected() ? Color.YELLOW : Color.TRANSPARENT);
    }

    /**
     * The search fills only the searched translation (one of the seven searchable ones), so the
     * first of them that the row holds is the matched text.
     */
    private static String getSearchedTranslation(Ayat ayat) {
        // Checked in this order. The first one that is neither null nor empty is returned.
        String[] texts = {ayat.getYusufali(), ayat.getShakir(), ayat.getPickthall(), ayat.getArberry(),
                ayat.getJalandhry(), ayat.getKanzul_iman(), ayat.getIrfan_ul_quran()};
        for (String text : texts) {
            if (text != null && !text.isEmpty()) {
                return text;
            }
        }
        // When no translation is filled, the row shows an empty line.
        return "";
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return items == null ? 0 : items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvReference, tvArabic, tvText;

        ViewHolder(View view) {
            super(view);
            tvReference = view.findViewById(R.id.quranSearchReference);
            tvArabic = view.findViewById(R.id.quranSearchArabic);
            tvText = view.findViewById(R.id.quranSearchText);
            // Only the reference's typeface is fixed per holder. The Arabic and translation fonts
            // are set on each bind.
            tvReference.setTypeface(translationFont);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read when tapped. A null callback or NO_POSITION means the tap is ignored.
                    int position = getAdapterPosition();
                    if (onAyatClick != null && position != RecyclerView.NO_POSITION) {
                        onAyatClick.performAction(position);
                    }
                }
            });
        }
    }
}
