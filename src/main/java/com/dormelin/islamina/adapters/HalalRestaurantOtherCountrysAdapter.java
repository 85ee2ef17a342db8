/*
 * Works the same way as the Places adapter, but over Foursquare venues. Each bind reads the venue
 * at that position and sets the icon from the isRestaurant flag. It formats the distance with
 * HalalRestaurantAdapter.distanceText from the device location given at construction. The venue
 * list is kept by reference, so the caller refills that same list and notifies. A tap reports the
 * holder's position as it is at tap time.
 */
package com.dormelin.islamina.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.HalalRestuarntForesquare;

import java.util.List;

/**
 * Rows of the nearby venues list (Foursquare venues, for the halal restaurant and mosque finders
 * outside the Places countries): name, address and the distance from the device. isRestaurant
 * picks the restaurant or the masjid icon. A row tap reports its position.
 */
public class HalalRestaurantOtherCountrysAdapter extends RecyclerView.Adapter<HalalRestaurantOtherCountrysAdapter.ViewHolder> {

    private final Context context;
    private final List<HalalRestuarntForesquare.Venue> venues;
    private final IItemClickedPosition itemClick;
    private final Typeface face;
    private final Location deviceLocation;
    /**
     * Chosen once by the caller, so the whole list shows the same icon.
     */
    private final boolean isRestaurant;

    public HalalRestaurantOtherCountrysAdapter(Context context, List<HalalRestuarntForesquare.Venue> venues, IItemClickedPosition itemClick, Typeface face, Location deviceLocation, boolean isRestaurant) {
        this.context = context;
        this.venues = venues;
        this.itemClick = itemClick;
        this.face = face;
        this.deviceLocation = deviceLocation;
        this.isRestaurant = isRestaurant;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.s2_item_row_nearby_place, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        HalalRestuarntForesquare.Venue venue = venues.get(position);
        // Set on every bind, so a recycled holder always ends up with this list's icon.
        holder.icon.setImageResource(isRestaurant ? R.mipmap.icon_map_marker_rest : R.mipmap.icon_map_marker_masjid);
        holder.name.setText(venue.name);
        // A venue with no location or no address gets an empty address line. This also wipes text
        // from the row's previous use.
        holder.address.setText(venue.location != null && venue.location.address != null ? venue.location.address : "");
        // Uses the venue's own lat and lng. A null deviceLocation also yields an empty string from
        // distanceText.
        holder.distance.setText(venue.location != null
                ? HalalRestaurantAdapter.distanceText(deviceLocation, venue.location.lat, venue.location.lng) : "");
        holder.name.setTypeface(face, Typeface.BOLD);
        holder.address.setTypeface(face);
        holder.distance.setTypeface(face);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is tapped. A null callback or a row that is
                // being removed (NO_POSITION) is ignored.
                if (itemClick != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    itemClick.performAction(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return venues == null ? 0 : venues.size();
    }

    /**
     * Uses the same row layout and view ids as the Places adapter's holder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name, address, distance;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.s2_place_icon);
            name = view.findViewById(R.id.s2_place_name);
            address = view.findViewById(R.id.s2_place_address);
            distance = view.findViewById(R.id.s2_place_distance);
        }
    }
}
