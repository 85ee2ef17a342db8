/*
 * Shows one text row per NaatKhuwan. The holder's constructor sets the font and attaches the click
 * listener once, so a bind only sets the name. The tap handler asks for the adapter position only
 * when the row is tapped. updateList replaces the list reference and triggers a full rebind.
 */
package com.dormelin.islamina.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.NaatKhuwan;

import java.util.List;

/**
 * Rows of naat reciters by name. A tap reports the row's position (the caller ignores -1).
 */
public class NaatKhuwanAdapter extends RecyclerView.Adapter<NaatKhuwanAdapter.ViewHolder> {
    Context context;
    List<NaatKhuwan> naatKhuwans;
    IItemClickedPosition itemClickedPosition;
    Typeface typeface;

    public NaatKhuwanAdapter(Context context, List<NaatKhuwan> naatKhuwans, IItemClickedPosition itemClickedPosition, Typeface typeface) {
        this.context = context;
        this.naatKhuwans = naatKhuwans;
        this.itemClickedPosition = itemClickedPosition;
        this.typeface = typeface;
    }

    /**
     * Callers pass the very list the adapter already holds, after refilling it, so it is kept
     * as given and only redrawn.
     */
    public void updateList(List<NaatKhuwan> list) {
        // The reference is replaced even when it is the same list. notifyDataSetChanged then
        // recounts the items and rebinds every visible row.
        naatKhuwans = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.s5_row_naat_khuwan, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the name changes per bind. The listener and the typeface come from the holder's
        // constructor.
        holder.tvName.setText(naatKhuwans.get(position).getNaatKhwanName());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return naatKhuwans == null ? 0 : naatKhuwans.size();
    }

    /**
     * An inner class, so it reads typeface and itemClickedPosition straight from the adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.s5_tvKhuwanName);
            tvName.setTypeface(typeface);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION (-1) if the row is being removed or
                    // is not laid out yet. That value is passed on unchanged.
                    itemClickedPosition.performAction(getAdapterPosition());
                }
            });
        }
    }
}
