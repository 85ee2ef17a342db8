/*
 * onBindViewHolder fills each row from the GetLatestNews at that position and loads the image with
 * Glide. It hides the description when there is none and sets a fresh click listener that reads
 * the holder's position at tap time. The ViewHolder finds its three views by fixed ids inside
 * whichever layout the caller chose.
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

import com.bumptech.glide.Glide;
import com.dormelin.islamina.R;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.GetLatestNews;

import java.util.ArrayList;

/**
 * Rows of a feature article (recipe) list: the image, the title in the given typeface and the
 * description, in the row layout the caller names (item_row_feature_article or its Urdu twin). A
 * row tap reports its position, which matches the caller's result list.
 */
public class FeatureArticleAdapter extends RecyclerView.Adapter<FeatureArticleAdapter.ViewHolder> {

    private final Context context;
    /**
     * Any layout given here must contain s2_article_image, s2_article_title and s2_article_desc.
     * Without them, findViewById returns null and binding throws.
     */
    private final int rowLayout;
    /**
     * This is the caller's list, which is neither copied nor replaced. Its order is what the tap
     * positions refer to.
     */
    private final ArrayList<GetLatestNews> items;
    private final Typeface titleFace;
    private final IItemClickedPosition itemClick;

    public FeatureArticleAdapter(Context context, int rowLayout, ArrayList<GetLatestNews> items, Typeface titleFace, IItemClickedPosition itemClick) {
        this.context = context;
        this.rowLayout = rowLayout;
        this.items = items;
        this.titleFace = titleFace;
        this.itemClick = itemClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(rowLayout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        GetLatestNews item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.title.setTypeface(titleFace);
        String description = item.getDescription();
        holder.description.setText(description);
        // Visibility is set both ways so that a recycled row that was hidden shows its description
        // again when the new item has one.
        holder.description.setVisibility(description == null || description.isEmpty() ? View.GONE : View.VISIBLE);
        // Loading into the same ImageView replaces the row's earlier request, so a recycled row
        // does not keep a previous image.
        Glide.with(context).load(item.getImage()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemClick may be null, and then taps do nothing. Taps with no position (-1) are
                // dropped too.
                if (itemClick != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    itemClick.performAction(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title, description;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.s2_article_image);
            title = view.findViewById(R.id.s2_article_title);
            description = view.findViewById(R.id.s2_article_desc);
        }
    }
}
