/*
 * Each bind copies one NawafilTime into six texts and picks the row background. Today's colour
 * takes priority; otherwise the row position's parity alternates between two colours. Fonts are
 * set once per holder, in its constructor. A tap forwards the bound position to the callback.
 */
package com.dormelin.islamina.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.NawafilTime;

import java.util.List;

/**
 * The nafl prayer timetable (NafilTimeFragment): one row per day with its date and the Tahajjud,
 * Ishraq, Chasht and Awwabin times.
 * Today's row is highlighted and the other rows alternate in colour. The list belongs to the
 * fragment, which refills it in place and calls notifyDataSetChanged.
 */
public class NawafilTimeAdapter extends RecyclerView.Adapter<NawafilTimeAdapter.ViewHolder> {

    private final Context context;
    private final List<NawafilTime> list;
    private final IItemClickedPosition iItemClickedPosition;
    private final Typeface typeface;

    public NawafilTimeAdapter(Context context, List<NawafilTime> list, IItemClickedPosition iItemClickedPosition, Typeface typeface) {
        this.context = context;
        this.list = list;
        this.iItemClickedPosition = iItemClickedPosition;
        this.typeface = typeface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.prayer_row_nawafil_time, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        NawafilTime item = list.get(position);
        // Day name and date are joined with a comma and a space.
        holder.tvDate.setText(item.getDayName() + ", " + item.getDate());
        holder.tvIslamicDate.setText(item.getIslamicDate());
        holder.tvTahajjud.setText(item.getTahajjud());
        holder.tvIshraq.setText(item.getIshraq());
        holder.tvChasht.setText(item.getChasht());
        holder.tvAwwabin.setText(item.getAwwabin());
        // Today is checked first, then parity. Positions 0, 1 and 2 get prayer_popup_bg,
        // prayer_row_alt and prayer_popup_bg, while a today row at position 3 gets
        // prayer_row_today. Because the colour is set on every bind, a recycled row does not keep
        // an old highlight.
        int colour = item.isToday() ? R.color.prayer_row_today
                : (position % 2 == 0 ? R.color.prayer_popup_bg : R.color.prayer_row_alt);
        // ContextCompat turns the colour resource into an ARGB int on every API level.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, colour));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the bound position. The fragment's refill-and-notify pattern rebinds the
                // rows, which keeps it current. The callback is not null-checked.
                iItemClickedPosition.performAction(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    /**
     * An inner class, so it can use the adapter's typeface. Every text view is given the font as
     * soon as it is found.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvIslamicDate, tvTahajjud, tvIshraq, tvChasht, tvAwwabin;

        ViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tvPrayerRowDate);
            tvDate.setTypeface(typeface);
            tvIslamicDate = itemView.findViewById(R.id.tvPrayerRowIslamicDate);
            tvIslamicDate.setTypeface(typeface);
            tvTahajjud = itemView.findViewById(R.id.tvPrayerRowTahajjud);
            tvTahajjud.setTypeface(typeface);
            tvIshraq = itemView.findViewById(R.id.tvPrayerRowIshraq);
            tvIshraq.setTypeface(typeface);
            tvChasht = itemView.findViewById(R.id.tvPrayerRowChasht);
            tvChasht.setTypeface(typeface);
            tvAwwabin = itemView.findViewById(R.id.tvPrayerRowAwwabin);
            tvAwwabin.setTypeface(typeface);
        }
    }
}
