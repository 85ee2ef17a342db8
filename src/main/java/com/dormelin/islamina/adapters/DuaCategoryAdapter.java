/*
 * The ViewHolder finds the title view and applies the typeface once, so onBindViewHolder only sets
 * the text. A tap reports the holder's live adapter position, which the caller uses to index the
 * same list the adapter reads.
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
import com.dormelin.islamina.models.DuaCategory;

import java.util.List;

/**
 * Grid cells of the dua categories, showing each title in the given typeface. The list is the
 * caller's own, refilled in place; a tap reports the cell's position (0 is the server's "All").
 */
public class DuaCategoryAdapter extends RecyclerView.Adapter<DuaCategoryAdapter.ViewHolder> {
    Context context;
    List<DuaCategory> categories;
    /**
     * Called without a null check, so it must not be null.
     */
    IItemClickedPosition itemClickedPosition;
    Typeface typeface;

    public DuaCategoryAdapter(Context context, List<DuaCategory> categories, IItemClickedPosition itemClickedPosition, Typeface typeface) {
        this.context = context;
        this.categories = categories;
        this.itemClickedPosition = itemClickedPosition;
        this.typeface = typeface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.s5_row_dua_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The title comes from the caller's list at bind time. Changes to that list show up only
        // after the caller notifies the adapter.
        holder.tvTitle.setText(categories.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells.
        return categories == null ? 0 : categories.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.s5_tvCategoryTitle);
            // Every cell shares one typeface, so it is applied once per holder and not on every
            // bind.
            tvTitle.setTypeface(typeface);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made while a layout is pending, or after the cell is removed, have no
                    // position (-1) and are dropped.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        itemClickedPosition.performAction(getAdapterPosition());
                }
            });
        }
    }
}
