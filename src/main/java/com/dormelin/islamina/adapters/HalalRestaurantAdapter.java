/*
 * Turns the caller's list of Places results into rows. Each bind reads the result at that position
 * and sets the name, the vicinity and a distance from distanceText, measured from the device
 * location fixed at construction. HalalRestaurantOtherCountrysAdapter reuses the same distance
 * helper. The list is held by reference and read on every bind, so the caller has to change that
 * list and then notify. A tap is resolved to the holder's current adapter position when it
 * happens, not to the index the row was bound at.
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
import com.dormelin.islamina.models.HalalRestuarnt;

import java.util.List;
import java.util.Locale;

/**
 * Rows of the nearby places list (Places search results, for the halal restaurant and masjid
 * finders): name, vicinity and the distance from the device. A row tap reports its position.
 */
public class HalalRestaurantAdapter extends RecyclerView.Adapter<HalalRestaurantAdapter.ViewHolder> {

    private final Context context;
    private final List<HalalRestuarnt.Result> places;
    private final IItemClickedPosition itemClick;
    private final Typeface face;
    /**
     * Fixed for the adapter's life. When it is null, distanceText returns an empty string, so
     * every distance is blank.
     */
    private final Location deviceLocation;

    public HalalRestaurantAdapter(Context context, List<HalalRestuarnt.Result> places, IItemClickedPosition itemClick, Typeface face, Location deviceLocation) {
        this.context = context;
        this.places = places;
        this.itemClick = itemClick;
        this.face = face;
        this.deviceLocation = deviceLocation;
    }

    /** "350 m" below a kilometre, "1.2 km" from there on. */
    static String distanceText(Location from, double lat, double lng) {
        // With no device fix the row shows no distance at all rather than a wrong one.
        if (from == null)
            return "";
        // Location.distanceBetween writes the distance in metres into the first slot of this
        // array.
        float[] metres = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), lat, lng, metres);
        // The test uses the unrounded metres. For example, 350.4 gives "350 m", and 1234 becomes
        // 1.234 and shows as "1.2 km". Locale.US keeps the decimal separator a dot whatever the
        // device's language.
        if (metres[0] < 1000)
            return String.format(Locale.US, "%d m", Math.round(metres[0]));
        return String.format(Locale.US, "%.1f km", metres[0] / 1000f);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView attaches it to the
        // parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.s2_item_row_nearby_place, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        HalalRestuarnt.Result place = places.get(position);
        holder.name.setText(place.name);
        holder.address.setText(place.vicinity);
        // A result may lack geometry or its location. The distance is then set to an empty string,
        // which also clears text left over from a recycled row.
        holder.distance.setText(place.geometry != null && place.geometry.location != null
                ? distanceText(deviceLocation, place.geometry.location.lat, place.geometry.location.lng) : "");
        // Typefaces are applied on every bind, with the name in bold.
        holder.name.setTypeface(face, Typeface.BOLD);
        holder.address.setTypeface(face);
        holder.distance.setTypeface(face);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback drops the tap. So does NO_POSITION, which means the row is being
                // removed or has not been laid out yet.
                if (itemClick != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    itemClick.performAction(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of throwing.
        return places == null ? 0 : places.size();
    }

    /**
     * Finds the four row views once per inflated row, so later binds do not search the view tree
     * again.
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
