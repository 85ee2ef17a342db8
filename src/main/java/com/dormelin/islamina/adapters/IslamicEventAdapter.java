/*
 * Binds each IslamicEvent to a row of three texts and forwards row taps to the caller's callback.
 * The typeface is applied once per holder when it is created, because it never changes; the texts
 * are set on every bind. The list field is final, so the fragment must clear and refill that same
 * list and call notifyDataSetChanged, rather than hand in a new one. Each tap reports the position
 * the row was last bound at.
 */
package com.dormelin.islamina.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.IslamicEvent;

import java.util.List;

/**
 * Islamic events under the calendar (IslamicCalendarFragment): one row per event with its title,
 * Hijri date and Gregorian date. The list is the fragment's own, refilled in place.
 */
public class IslamicEventAdapter extends RecyclerView.Adapter<IslamicEventAdapter.ViewHolder> {

    private final Context context;
    private final List<IslamicEvent> islamicEventList;
    private final IItemClickedPosition iItemClickedPosition;
    private final Typeface typeface;

    public IslamicEventAdapter(Context context, List<IslamicEvent> islamicEventList,
                               IItemClickedPosition iItemClickedPosition, Typeface typeface) {
        this.context = context;
        this.islamicEventList = islamicEventList;
        this.iItemClickedPosition = iItemClickedPosition;
        this.typeface = typeface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView adds the row to its parent
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.prayer_row_islamic_event, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        IslamicEvent islamicEvent = islamicEventList.get(position);
        holder.tvTitle.setText(islamicEvent.getTitle());
        holder.tvHijriDate.setText(islamicEvent.getHijriDate());
        holder.tvDate.setText(islamicEvent.getDate());
        // A fresh listener is set on every bind and replaces the one the recycled row had before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the index captured at bind time. A full notifyDataSetChanged rebinds the
                // visible rows, which keeps that index in step with the list. The callback is
                // called without a null check.
                iItemClickedPosition.performAction(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return islamicEventList == null ? 0 : islamicEventList.size();
    }

    /**
     * An inner, non-static class, so it can read the adapter's typeface.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvHijriDate, tvDate;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvPrayerEventTitle);
            tvHijriDate = itemView.findViewById(R.id.tvPrayerEventHijriDate);
            tvDate = itemView.findViewById(R.id.tvPrayerEventDate);
            // Fonts are set here once per holder, because all rows share one typeface.
            tvTitle.setTypeface(typeface);
            tvHijriDate.setTypeface(typeface);
            tvDate.setTypeface(typeface);
        }
    }
}
