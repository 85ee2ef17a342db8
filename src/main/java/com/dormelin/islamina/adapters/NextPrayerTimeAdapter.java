/*
 * One NextPrayerTime per row. A bind writes the date line, the Islamic date and the six prayer
 * times. It then chooses the background: the today colour if the item is today, otherwise one of
 * two colours by even or odd position. The typeface is applied once, when each holder is built.
 * Row taps hand the bound index to the callback.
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
import com.dormelin.islamina.models.NextPrayerTime;

import java.util.List;

/**
 * The prayer timetable (NextPrayerTimeFragment): one row per day with its date and Fajr, Sunrise,
 * Dhuhr, Asr, Maghrib and Isha.
 * Today's row is highlighted and the other rows alternate in colour. The list belongs to the
 * fragment, which refills it in place and calls notifyDataSetChanged.
 */
public class NextPrayerTimeAdapter extends RecyclerView.Adapter<NextPrayerTimeAdapter.ViewHolder> {

    private final Context context;
    private final List<NextPrayerTime> list;
    private final IItemClickedPosition iItemClickedPosition;
    private final Typeface typeface;

    public NextPrayerTimeAdapter(Context context, List<NextPrayerTime> list, IItemClickedPosition iItemClickedPosition, Typeface typeface) {
        this.context = context;
        this.list = list;
        this.iItemClickedPosition = iItemClickedPosition;
        this.typeface = typeface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.prayer_row_next_prayer_time, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        NextPrayerTime item = list.get(position);
        // For example, the day name "Friday" and the date text are joined as "Friday, " followed
        // by the date.
        holder.tvDate.setText(item.getDayName() + ", " + item.getDate());
        holder.tvIslamicDate.setText(item.getIslamicDate());
        // Each time string is shown exactly as the model holds it; nothing is formatted here.
        holder.tvFajr.setText(item.getFajr());
        holder.tvSunrise.setText(item.getSunrise());
        holder.tvDhuhr.setText(item.getDhuhr());
        holder.tvAsr.setText(item.getAsr());
        holder.tvMaghrib.setText(item.getMaghrib());
        holder.tvIsha.setText(item.getIsha());
        // The today flag beats parity. Otherwise even positions (0, 2, 4) use prayer_popup_bg and
        // odd ones use prayer_row_alt.
        int colour = item.isToday() ? R.color.prayer_row_today
                : (position % 2 == 0 ? R.color.prayer_popup_bg : R.color.prayer_row_alt);
        // Set on every bind, so a recycled holder does not carry the today highlight onto another
        // day.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, colour));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the index captured when the row was bound. The fragment's
                // notifyDataSetChanged rebinds rows, which refreshes it. There is no null check on
                // the callback.
                iItemClickedPosition.performAction(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as an empty one.
        return list == null ? 0 : list.size();
    }

    /**
     * Non-static, so the constructor can use the adapter's typeface. Each of the eight text views
     * gets it right after lookup.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvIslamicDate, tvFajr, tvSunrise, tvDhuhr, tvAsr, tvMaghrib, tvIsha;

        ViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tvPrayerRowDate);
            tvDate.setTypeface(typeface);
            tvIslamicDate = itemView.findViewById(R.id.tvPrayerRowIslamicDate);
            tvIslamicDate.setTypeface(typeface);
            tvFajr = itemView.findViewById(R.id.tvPrayerRowFajr);
            tvFajr.setTypeface(typeface);
            tvSunrise = itemView.findViewById(R.id.tvPrayerRowSunrise);
            tvSunrise.setTypeface(typeface);
            tvDhuhr = itemView.findViewById(R.id.tvPrayerRowDhuhr);
            tvDhuhr.setTypeface(typeface);
            tvAsr = itemView.findViewById(R.id.tvPrayerRowAsr);
            tvAsr.setTypeface(typeface);
            tvMaghrib = itemView.findViewById(R.id.tvPrayerRowMaghrib);
            tvMaghrib.setTypeface(typeface);
            tvIsha = itemView.findViewById(R.id.tvPrayerRowIsha);
            tvIsha.setTypeface(typeface);
        }
    }
}
