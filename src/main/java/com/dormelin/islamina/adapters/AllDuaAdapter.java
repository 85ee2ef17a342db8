/*
 * Binds each AllDua to a row inflated from s5_row_all_dua. The ViewHolder finds its two text views
 * once and sets the title typeface there, so onBindViewHolder only swaps the text. A tap reads the
 * holder's adapter position when it happens, not the position it was bound at, so a row that has
 * moved since binding reports where it sits now.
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
import com.dormelin.islamina.models.AllDua;

import java.util.List;

/**
 * Rows of duas: the title in the given typeface above the Urdu title. The list is the caller's
 * own, refilled in place; a tap reports the row's position.
 */
public class AllDuaAdapter extends RecyclerView.Adapter<AllDuaAdapter.ViewHolder> {
    Context context;
    List<AllDua> duas;
    /**
     * Called without a null check on every tap, so it must not be null.
     */
    IItemClickedPosition itemClickedPosition;
    Typeface typeface;

    public AllDuaAdapter(Context context, List<AllDua> duas, IItemClickedPosition itemClickedPosition, Typeface typeface) {
        this.context = context;
        this.duas = duas;
        this.itemClickedPosition = itemClickedPosition;
        this.typeface = typeface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.s5_row_all_dua, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the title view has the custom typeface. The Urdu title keeps whatever the layout
        // gives it.
        holder.tvTitle.setText(duas.get(position).getTitle());
        holder.tvUrduTitle.setText(duas.get(position).getUrduTitle());
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows, so an adapter made before the data arrives shows nothing
        // instead of failing.
        return duas == null ? 0 : duas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvUrduTitle;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.s5_tvDuaTitle);
            tvUrduTitle = itemView.findViewById(R.id.s5_tvDuaUrduTitle);
            // The typeface is the same for every row, so it is set once per holder and not on each
            // bind.
            tvTitle.setTypeface(typeface);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While a layout is pending after a data change, or after the row is removed,
                    // the position is NO_POSITION (-1). Passing that on would index the caller's
                    // list at -1.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        itemClickedPosition.performAction(getAdapterPosition());
                }
            });
        }
    }
}
