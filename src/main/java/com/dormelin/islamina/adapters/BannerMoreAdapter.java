/*
 * The layout direction is chosen once per row at inflation, from the english flag, which is fixed
 * for the adapter's life. onBindViewHolder fills the title and detail and loads the icon through
 * Glide. It also sets two fresh click listeners on every bind. The listeners capture the holder,
 * not the bound position, and read the position when tapped.
 */
package com.dormelin.islamina.adapters;

import android.app.Activity;
import android.content.Context;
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
import com.dormelin.islamina.models.BannerS;

import java.util.List;

/**
 * The "more banners" list: each row shows a banner's icon, title and detail. English rows read
 * left to right, Urdu rows right to left. A tap on the row reports itemClick, a tap on the image
 * reports bannerClick, each with the row's position.
 */
public class BannerMoreAdapter extends RecyclerView.Adapter<BannerMoreAdapter.ViewHolder> {

    private Context context;
    private Activity activity;
    private List<BannerS> banners;
    /**
     * Both callbacks are called without a null check, so both must be set.
     */
    private IItemClickedPosition itemClick, bannerClick;
    private boolean english;

    public BannerMoreAdapter(Context context, Activity activity, List<BannerS> banners, IItemClickedPosition itemClick, IItemClickedPosition bannerClick, boolean english) {
        this.context = context;
        this.activity = activity;
        this.banners = banners;
        this.itemClick = itemClick;
        this.bannerClick = bannerClick;
        this.english = english;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.main_item_row_banner, parent, false);
        // In RTL the row's children are mirrored, so Urdu rows start from the right. This is set
        // at creation because the flag never changes.
        view.setLayoutDirection(english ? View.LAYOUT_DIRECTION_LTR : View.LAYOUT_DIRECTION_RTL);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BannerS banner = banners.get(position);
        holder.title.setText(banner.getTitle());
        holder.detail.setText(banner.getDetail());
        // The request is tied to the activity's lifecycle. Loading into the same ImageView
        // replaces any earlier request on it, so a recycled row does not end up showing the
        // previous banner's icon.
        Glide.with(activity).load(banner.getImageIcon()).into(holder.image);

        // The listener is replaced on each bind, so the last one set is the only one active.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    itemClick.performAction(pos);
                }
            }
        });
        // The image has its own listener, so a tap on it goes to bannerClick and not to the row's
        // itemClick.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    bannerClick.performAction(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return banners == null ? 0 : banners.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title, detail;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.main_banner_image);
            title = itemView.findViewById(R.id.main_banner_title);
            detail = itemView.findViewById(R.id.main_banner_detail);
        }
    }
}
