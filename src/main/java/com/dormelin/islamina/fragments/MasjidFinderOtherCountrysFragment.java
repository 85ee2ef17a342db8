/*
 * Finds mosques near the device and shows them either as a list or as markers on a map. On view
 * creation it checks location permission, reads the last known location, builds the list adapter
 * around that location and sends a venue search request for that point. The JSON reply is parsed
 * with Gson into the shared venues list, which is sorted by distance, refreshed in the adapter and
 * then drawn by onMapReady. Tapping a list row or a marker's info window opens that place in the
 * Google Maps app through a geo URI, and an icon toggles between the list and the map.
 */
package com.dormelin.islamina.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.dormelin.islamina.R;
import com.dormelin.islamina.adapters.HalalRestaurantOtherCountrysAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.interfaces.IResponse;
import com.dormelin.islamina.models.HalalRestuarntForesquare;
import com.dormelin.islamina.models.HalalRestuarntForesquare.Venue;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;
import com.dormelin.islamina.webservices.PostRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class MasjidFinderOtherCountrysFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Created in setReferenceControls, shown once the search request is sent, and cancelled by
     * both the success and error handlers.
     */
    ProgressDialog progressDialog;
    HalalRestaurantOtherCountrysAdapter adapter;
    /**
     * The single list instance shared by the adapter, the response handler and onMapReady, so
     * filling it in place and calling notifyDataSetChanged is enough to refresh the rows.
     */
    List<Venue> venues;
    RecyclerView recyclerView;

    SupportMapFragment mapFragment;
    private FusedLocationProviderClient mFusedLocationClient;

    // Opens the tapped venue in the Google Maps app
    IItemClickedPosition itemClickListener = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            if (venues != null && venues.size() > 0) {
                try {
                    // Example: lat 24.86, lng 67.0 and name "Masjid A" give
                    // geo:0,0?q=24.86,67.0(Masjid%20A), so the map query shows the venue's name as
                    // the label for its coordinates.
                    String uri = "geo:0,0?q=" + venues.get(position).location.lat + "," + venues.get(position).location.lng + "(" + Uri.encode(venues.get(position).name) + ")";
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                    // Limits the intent to the Google Maps app; if it is not installed,
                    // startActivity throws ActivityNotFoundException, which the catch turns into a
                    // toast.
                    intent.setPackage("com.google.android.apps.maps");
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "Please install google map application", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Lint is silenced because the permission is checked at runtime below before getLastLocation
     * is called.
     */
    @SuppressLint("MissingPermission")
    private void setReferenceControls(View view) {
        progressDialog = Global.getProgessDialog(getActivity(), getActivity().getString(R.string.loading));
        // Created before the adapter so the adapter and the response handler hold the same list.
        venues = new ArrayList<>();

        recyclerView = (RecyclerView) view.findViewById(R.id.rvHalalRest);

        final Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans_bold.ttf");
        TextView tvTitle = (TextView) view.findViewById(R.id.heading2);
        tvTitle.setTypeface(face);

        tvTitle.setText(getActivity().getString(R.string.mosques));

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);


        // The map is a child fragment of this layout; getMapAsync is only called after venues
        // arrive, so markers are drawn from filled data.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());


        // Continues if either fine or coarse location is granted; if neither is, it only shows a
        // toast and returns, which also leaves the toggle below without a click listener.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getActivity(), "Please accept location permission to get Mosques Finder", Toast.LENGTH_LONG).show();
            return;
        } else {
            if (mFusedLocationClient != null && getActivity() != null) {
                mFusedLocationClient.getLastLocation()
                        .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                // Got last known location. In some rare situations this can be null.
                                if (getActivity() != null && !getActivity().isFinishing() && location != null) {
                                    // The adapter is only built once a location exists and is
                                    // passed that location; until then adapter stays null.
                                    adapter = new HalalRestaurantOtherCountrysAdapter(getActivity(), venues, itemClickListener, face, location, false);

                                    recyclerView.setAdapter(adapter);

                                    // Sent after the adapter is set because the response handler
                                    // calls adapter.notifyDataSetChanged.
                                    webCallNearestHalalRestaurant(location);
                                } else {
                                    Toast.makeText(getActivity(), "No Location found. Please turn on GPS/WIFI", Toast.LENGTH_LONG).show();
                                }

                            }
                        });
            }
        }


        final ImageView toggleView = (ImageView) view.findViewById(R.id.ivView);
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // List visible: hide it, show the map and switch the icon to the list image;
                // otherwise the reverse. If the map fragment has no view yet, the tap does
                // nothing.
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    if (mapFragment.getView() == null) {
                        return;
                    }
                    recyclerView.setVisibility(View.GONE);
                    mapFragment.getView().setVisibility(View.VISIBLE);
                    toggleView.setImageResource(R.mipmap.icon_list_view);
                } else {
                    if (mapFragment.getView() == null) {
                        return;
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    mapFragment.getView().setVisibility(View.GONE);
                    toggleView.setImageResource(R.mipmap.icon_map_view);
                }
            }
        });

    }

    /**
     * Builds the search URL from the location, dispatches it, and handles the reply by filling,
     * sorting and displaying venues, then requesting the map.
     */
    private void webCallNearestHalalRestaurant(Location location) {

        IResponse iresponse = new IResponse() {
            @Override
            public void jsonResponse(JSONObject response) {

                Gson gson = new Gson();
                try {

                    // If the reply lacks the expected response or venues fields, the resulting
                    // exception is caught below, which only closes the progress dialog.
                    HalalRestuarntForesquare foursquare = gson.fromJson(response.toString(), HalalRestuarntForesquare.class);
                    venues.addAll(foursquare.response.venues);

                    if (getActivity() != null && !getActivity().isFinishing()) {


                        if (venues != null && venues.size() > 0) {

                            // Ascending by the venue's integer distance; e.g. distances 850 and
                            // 300 compare to 550, a positive value, so the 300 one comes first and
                            // becomes venues.get(0).
                            Collections.sort(venues, new Comparator<Venue>() {
                                @Override
                                public int compare(Venue s1, Venue s2) {
                                    return s1.location.distance - s2.location.distance;
                                }
                            });

                            adapter.notifyDataSetChanged();
                        }
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }

                        // Asking for the map only after sorting lets onMapReady centre on the
                        // nearest venue.
                        if (mapFragment != null) {
                            mapFragment.getMapAsync(MasjidFinderOtherCountrysFragment.this);
                        }

                    }

                } catch (Exception e) {
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                }
            }

            @Override
            public void errorResponse(int responseCode, String message) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                // getActivity can be null after detach, making getString throw; the catch drops
                // that and no toast appears.
                try {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.webservice_response_error), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }
            }
        };

        // Appends the device latitude and longitude as the ll parameter, plus a fixed radius of
        // 2000 and a fixed categoryId.
        String URL =
                Constants.FOURSQUARE_VENUE_SEARCH + "YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&v=20180323&ll="
                        + location.getLatitude() + "," + location.getLongitude() + "&radius=2000&categoryId=4bf58dd8d48988d138941735";

        PostRequest postRequest = new PostRequest(getActivity(), iresponse, URL, "[]");
        postRequest.postDataWithoutParameters1();
        // The progress dialog is shown after the request is dispatched and cancelled when the
        // response or error arrives.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_halal_restaurant, container, false);
        setReferenceControls(view);

        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        try {
            // With no venues, no markers are added and the camera is not moved.
            if (googleMap != null && venues != null && venues.size() > 0) {

                // Each venue gets one marker titled with its name, with its address as the
                // snippet.
                for (int i = 0; i < venues.size(); i++) {

                    LatLng latLng = new LatLng(venues.get(i).location.lat, venues.get(i).location.lng);
                    googleMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .snippet(venues.get(i).location.address)
                            .title(venues.get(i).name)
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_marker_masjid)));

                }


                // After the sort, index 0 is the smallest distance, so the camera jumps there and
                // then animates to zoom level 15.
                LatLng latlang = new LatLng(venues.get(0).location.lat, venues.get(0).location.lng);
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latlang));
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlang, 15));

                // Uses the marker's own position and title rather than a list index, so the opened
                // place always matches the tapped marker.
                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {

                        if (marker != null) {
                            try {
                                String uri = "geo:0,0?q=" + marker.getPosition().latitude + "," + marker.getPosition().longitude + "(" + Uri.encode(marker.getTitle()) + ")";
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                                intent.setPackage("com.google.android.apps.maps");
                                startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                                Toast.makeText(getActivity(), "Please install google map application", Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                });
            }
        } catch (Exception ex) {

        }
    }
}
