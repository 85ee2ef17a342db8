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
import com.dormelin.islamina.utils.Global;

import java.util.List;

/**
 * Rows of ayat: the Arabic (Usmani, font 0) or IndoPak (font 1) text in the Quran typeface at the
 * current size, and below it the one translation picked by position (0-19, the order of the
 * readers' translation popup). The ayat being recited (Ayat.isSelected) is highlighted. The
 * adapter keeps the caller's list, which the callers refill in place.
 */
public class AllAyatAdapter extends RecyclerView.Adapter<AllAyatAdapter.ViewHolder> {

    private Context context;
    private List<Ayat> items;
    private IItemClickedPosition onAyatClick;
    private Typeface quranFont;
    private int quranFontSize;
    private Typeface translationFont;
    /**
     * -1 when the caller gave no position: it is then read from the stored preference on every
     * bind, since those callers only notify after storing a new choice.
     */
    private int translatePosition = -1;
    private Activity activity;
    /** Surahs 113 and 114 are drawn in alqalam in Arabic mode. */
    private boolean specialFonts;
    private int font = 0;

    public AllAyatAdapter(Context context, List<Ayat> items, IItemClickedPosition onAyatClick, Typeface quranFont, int quranFontSize, Typeface translationFont) {
        this.context = context;
        this.items = items;
        this.onAyatClick = onAyatClick;
        this.quranFont = quranFont;
        this.quranFontSize = quranFontSize;
        this.translationFont = translationFont;
    }

    public AllAyatAdapter(Context context, List<Ayat> items, IItemClickedPosition onAyatClick, Typeface quranFont, int quranFontSize,
                          Typeface translationFont, int translatePosition, Activity activity, boolean specialFonts) {
        this(context, items, onAyatClick, quranFont, quranFontSize, translationFont);
        this.translatePosition = translatePosition;
        this.activity = activity;
        this.specialFonts = specialFonts;
        if (quranFont == null && specialFonts) {
            this.quranFont = Typeface.createFromAsset(context.getAssets(), "fonts/alqalam.ttf");
        }
    }

    public void changeFontSize(int size) {
        quranFontSize = size;
    }

    /** 0 shows the Arabic (Usmani) text, 1 the IndoPak text. */
    public void changeQuranFont(int font) {
        this.font = font;
    }

    /**
     * Used by the readers that pick their own fonts: Arabic in t5 (alqalam for surahs 113/114),
     * IndoPak in d2, as their Arabic text view does.
     */
    public void changeQuranFont(int font, int translatePosition) {
        this.font = font;
        this.translatePosition = translatePosition;
        if (activity != null) {
            String asset = font == 0 ? (specialFonts ? "fonts/alqalam.ttf" : "fonts/t5.ttf") : "fonts/d2.otf";
            quranFont = Typeface.createFromAsset(activity.getAssets(), asset);
        }
    }

    public void changeQuranFont(int font, int translatePosition, boolean isArabic) {
        changeQuranFont(font, translatePosition);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.quran_row_ayat, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Ayat ayat = items.get(position);
        String text = font == 0 ? ayat.getArabic() : ayat.getIndoPak();
        // The "m<ayat no>n" markers are for the audio parser only.
        holder.tvAyat.setText(text == null ? "" : text.replaceAll("m[0-9]+n", ""));
        holder.tvAyat.setTypeface(quranFont);
        holder.tvAyat.setTextSize(quranFontSize);

        int index = translatePosition >= 0 ? translatePosition
                : Global.getStoredIntegerValue(context, context.getString(R.string.isTranslatePosition));
        holder.tvTranslation.setText(getTranslation(ayat, index));
        holder.tvTranslation.setTypeface(translationFont);
        holder.tvTranslation.setTextSize(Math.max(14, quranFontSize * 2 / 3));

        holder.itemView.setBackgroundColor(ayat.isSelected() ? Color.YELLOW : Color.TRANSPARENT);
    }

    /** The translation at a popup position: EN 0-3, UR 4-6, DE 7-9, FA 10-12, RU 13-15, ES 16-17, PT 18, IT 19. */
    static String getTranslation(Ayat ayat, int index) {
        switch (index) {
            case 0: return ayat.getYusufali();
            case 1: return ayat.getShakir();
            case 2: return ayat.getPickthall();
            case 3: return ayat.getArberry();
            case 4: return ayat.getJalandhry();
            case 5: return ayat.getKanzul_iman();
            case 6: return ayat.getIrfan_ul_quran();
            case 7: return ayat.getMuhammad_ibn_rassoul();
            case 8: return ayat.getBubenheim_elyas();
            case 9: return ayat.getZaidan();
            case 10: return ayat.getMakarem();
            case 11: return ayat.getAnsarian();
            case 12: return ayat.getGhomshei();
            case 13: return ayat.getKuliev();
            case 14: return ayat.getOsmanov();
            case 15: return ayat.getPorokhova();
            case 16: return ayat.getCortes();
            case 17: return ayat.getOzturk();
            case 18: return ayat.getElhayek();
            case 19: return ayat.getPiccardo();
            default: return "";
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAyat, tvTranslation;

        ViewHolder(View view) {
            super(view);
            tvAyat = view.findViewById(R.id.quranAyatText);
            tvTranslation = view.findViewById(R.id.quranAyatTranslation);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (onAyatClick != null && position != RecyclerView.NO_POSITION) {
                        onAyatClick.performAction(position);
                    }
                }
            });
        }
    }
}
