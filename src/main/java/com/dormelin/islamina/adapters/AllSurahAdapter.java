/*
 * The ViewHolder looks up its views and fonts once and wires four listeners. All four go through
 * fire(), which reads the live adapter position and drops taps that have no position or no
 * callback. onBindViewHolder fills the texts and decides, from whether each audio field is blank,
 * which audio buttons show. It then hides the whole audio strip when none of them do. updateList
 * swaps the shown list and redraws every row.
 */
package com.dormelin.islamina.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.Surah;

import java.util.List;

/**
 * Rows of surahs or paras: number, name, English name and Arabic name, plus the Arabic, Urdu and
 * English audio buttons, which only rows with audio (surahs) show. Every callback receives the
 * row's position in the list the adapter currently shows.
 */
public class AllSurahAdapter extends RecyclerView.Adapter<AllSurahAdapter.ViewHolder> {

    private Context context;
    private List<Surah> items;
    /**
     * Any of the four callbacks may be null. fire() skips a null one, so that button or the row
     * simply does nothing.
     */
    private IItemClickedPosition onRowClick;
    private IItemClickedPosition onArabicAudio;
    private IItemClickedPosition onEnglishAudio;
    private IItemClickedPosition onUrduAudio;
    /**
     * latinFont is for the number, the name and the English name. arabicFont is only for the
     * Arabic name.
     */
    private Typeface latinFont;
    private Typeface arabicFont;

    public AllSurahAdapter(Context context, List<Surah> items, IItemClickedPosition onRowClick, Typeface latinFont, Typeface arabicFont,
                           IItemClickedPosition onArabicAudio, IItemClickedPosition onEnglishAudio, IItemClickedPosition onUrduAudio) {
        this.context = context;
        this.items = items;
        this.onRowClick = onRowClick;
        this.latinFont = latinFont;
        this.arabicFont = arabicFont;
        this.onArabicAudio = onArabicAudio;
        this.onEnglishAudio = onEnglishAudio;
        this.onUrduAudio = onUrduAudio;
    }

    /**
     * Shows the given list. The callers pass the very list they filter in place, so it is kept as
     * it is, not copied.
     */
    public void updateList(List<Surah> list) {
        items = list;
        // No diff is computed, so every visible row is rebound against the new list.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.quran_row_surah, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes the list last given to the constructor or to updateList.
        Surah surah = items.get(position);
        // The id is turned into text because setText with a bare int looks up a string resource
        // instead of showing the number.
        holder.tvNumber.setText(String.valueOf(surah.getID()));
        holder.tvName.setText(surah.getName());
        holder.tvEnglish.setText(surah.getEnglish());
        // Visibility is set both ways because a recycled holder keeps the state of the row it
        // showed before. A row with no English name would otherwise inherit a hidden or a stale
        // line.
        holder.tvEnglish.setVisibility(isEmpty(surah.getEnglish()) ? View.GONE : View.VISIBLE);
        holder.tvArabic.setText(surah.getArabic());

        // Each button shows only when its audio field holds non-blank text. For example, a surah
        // with only an Arabic audio value shows btnArabic alone, with Urdu and English GONE.
        holder.btnArabic.setVisibility(isEmpty(surah.getArabicAudio()) ? View.GONE : View.VISIBLE);
        holder.btnUrdu.setVisibility(isEmpty(surah.getUrduAudio()) ? View.GONE : View.VISIBLE);
        holder.btnEnglish.setVisibility(isEmpty(surah.getEnglishAudio()) ? View.GONE : View.VISIBLE);
        // This is worked out from the visibilities just set. For a para whose three audio fields
        // are null, all three buttons are GONE, so anyAudio is false and llAudio is hidden too.
        boolean anyAudio = holder.btnArabic.getVisibility() == View.VISIBLE || holder.btnUrdu.getVisibility() == View.VISIBLE
                || holder.btnEnglish.getVisibility() == View.VISIBLE;
        holder.llAudio.setVisibility(anyAudio ? View.VISIBLE : View.GONE);
    }

    /**
     * null, "" and whitespace-only values such as "  " all count as empty, because of trim().
     */
    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, which also covers updateList(null).
        return items == null ? 0 : items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvNumber, tvName, tvEnglish, tvArabic;
        LinearLayout llAudio;
        Button btnArabic, btnUrdu, btnEnglish;

        ViewHolder(View view) {
            super(view);
            tvNumber = view.findViewById(R.id.quranSurahNumber);
            tvName = view.findViewById(R.id.quranSurahName);
            tvEnglish = view.findViewById(R.id.quranSurahEnglish);
            tvArabic = view.findViewById(R.id.quranSurahArabic);
            llAudio = view.findViewById(R.id.quranSurahAudio);
            btnArabic = view.findViewById(R.id.quranSurahAudioArabic);
            btnUrdu = view.findViewById(R.id.quranSurahAudioUrdu);
            btnEnglish = view.findViewById(R.id.quranSurahAudioEnglish);

            tvNumber.setTypeface(latinFont);
            tvName.setTypeface(latinFont);
            tvEnglish.setTypeface(latinFont);
            tvArabic.setTypeface(arabicFont);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row outside the buttons goes to onRowClick. A tap on a button
                    // is taken by that button's own listener instead.
                    fire(onRowClick);
                }
            });
            btnArabic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fire(onArabicAudio);
                }
            });
            btnUrdu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fire(onUrduAudio);
                }
            });
            btnEnglish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fire(onEnglishAudio);
                }
            });
        }

        /**
         * The position is read at tap time, so after updateList it refers to the list now shown.
         */
        private void fire(IItemClickedPosition callback) {
            int position = getAdapterPosition();
            if (callback != null && position != RecyclerView.NO_POSITION) {
                callback.performAction(position);
            }
        }
    }
}
