/*
 * A bind sets only the title and the reciter. The holder's constructor sets up the rest once per
 * holder: the fonts, the playlist icon and its content description (both picked by
 * isAddToPlayList), and two click listeners. Both listeners report the same adapter position, so
 * the caller tells play from playlist by which callback fires. updateList replaces the list
 * reference and triggers a full rebind.
 */
package com.dormelin.islamina.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.PopularNaat;

import java.util.List;

/**
 * Rows of naats: title and reciter. A row tap reports its position to the play callback; the icon
 * at the row's end reports it to the playlist callback, and shows "add to playlist" when
 * isAddToPlayList is true and "remove from playlist" when it is false.
 */
public class PopularNaatAdapter extends RecyclerView.Adapter<PopularNaatAdapter.ViewHolder> {
    Context context;
    List<PopularNaat> naats;
    IItemClickedPosition itemClickedPosition;
    Typeface typeface;
    IItemClickedPosition itemClickedPositionPlayList;
    /**
     * Read only in the holder's constructor, so the choice is fixed for every holder this adapter
     * creates.
     */
    boolean isAddToPlayList;

    public PopularNaatAdapter(Context context, List<PopularNaat> naats, IItemClickedPosition itemClickedPosition, Typeface typeface, IItemClickedPosition itemClickedPositionPlayList, boolean isAddToPlayList) {
        this.context = context;
        this.naats = naats;
        this.itemClickedPosition = itemClickedPosition;
        this.typeface = typeface;
        this.itemClickedPositionPlayList = itemClickedPositionPlayList;
        this.isAddToPlayList = isAddToPlayList;
    }

    /**
     * Callers pass the very list the adapter already holds, after refilling it, so it is kept
     * as given and only redrawn.
     */
    public void updateList(List<PopularNaat> list) {
        // Replaced even when it is the same list. notifyDataSetChanged then recounts the items and
        // rebinds every visible row.
        naats = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.s5_row_popular_naat, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the texts change per bind. The icon and the listeners stay with the holder.
        holder.tvTitle.setText(naats.get(position).getNaatTitle());
        holder.tvKhwanName.setText(naats.get(position).getNaatKhwanName());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return naats == null ? 0 : naats.size();
    }

    /**
     * Inner, so it reads the adapter's callbacks, typeface, context and isAddToPlayList.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvKhwanName;
        ImageView ivPlayList;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.s5_tvNaatTitle);
            tvKhwanName = itemView.findViewById(R.id.s5_tvNaatKhwanName);
            ivPlayList = itemView.findViewById(R.id.s5_ivNaatPlaylist);
            tvTitle.setTypeface(typeface);
            tvKhwanName.setTypeface(typeface);
            // The icon and its spoken description are chosen from the same flag, so screen readers
            // announce what the picture shows.
            ivPlayList.setImageResource(isAddToPlayList ? R.drawable.s5_ic_add_playlist : R.drawable.s5_ic_remove_playlist);
            ivPlayList.setContentDescription(context.getString(isAddToPlayList ? R.string.s5_add : R.string.s5_remove));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time. NO_POSITION, for a row being removed or
                    // not yet laid out, is dropped.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        itemClickedPosition.performAction(getAdapterPosition());
                }
            });
            // The icon's own listener takes its tap, so tapping the icon does not also fire the
            // row's play listener.
            ivPlayList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        itemClickedPositionPlayList.performAction(getAdapterPosition());
                }
            });
        }
    }
}
