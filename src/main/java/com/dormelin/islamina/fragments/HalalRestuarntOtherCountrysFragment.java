/*
 * Shows halal restaurants near the device's last known location as a list and, on demand, as map
 * markers. onCreateView calls setReferenceControls, which sets up the RecyclerView and checks
 * location permission. When the fused location client returns a location, it builds the adapter
 * over the shared venues list and calls webCallNearestHalalRestaurant. The response handler parses
 * the JSON with Gson into that same list, sorts it by distance and refreshes the adapter, and only
 * then asks the map fragment for the map, so onMapReady runs after venues is filled. Tapping a
 * list row or a marker's info window opens the place in the Google Maps app through a geo: URI.
 */
package com.dormelin.islamina.fragments;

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
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;
import com.dormelin.islamina.webservices.PostRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class HalalRestuarntOtherCountrysFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Stays null until a location arrives, because it needs that location to be built;
     * jsonResponse calls notifyDataSetChanged on it.
     */
    HalalRestaurantOtherCountrysAdapter adapter;
    RecyclerView recyclerView;
    /**
     * One list object is shared by the adapter, the response handler, the markers in onMapReady
     * and the row click listener. It is filled and sorted in place, so row positions and list
     * indexes match only while all of them use this one instance.
     */
    List<HalalRestuarntForesquare.Venue> venues;
    ProgressDialog progressDialog;
    /**
     * Looked up by R.id.map among the child fragments of the inflated layout; the view toggle
     * shows and hides its view.
     */
    SupportMapFragment mapFragment;
    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Runs from onCreateView with the freshly inflated view. It sets up recyclerView,
     * progressDialog, venues and the typeface, which the location and network callbacks use later,
     * so it must finish before those callbacks fire.
     */
    private void setReferenceControls(View view) {

        progressDialog = Global.getProgessDialog(getActivity(), getActivity().getString(R.string.loading));

        // A new empty list on every view creation, so results from an earlier view are not carried
        // over.
        venues = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.rvHalalRest);
        // The same typeface is used for the heading and passed to the adapter.
        Typeface droid_sans_boldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        TextView heading = (TextView) view.findViewById(R.id.heading2);
        heading.setTypeface(droid_sans_boldFont);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());

        mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);

        // Continues when at least one of fine or coarse location is granted. With neither, it
        // shows a toast and returns early, which also skips attaching the list/map toggle listener
        // below.
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            Toast.makeText(getActivity(), "Please accept location permission to get Halal Resturant Finder", Toast.LENGTH_LONG).show();
            return;
        } else {


            if (mFusedLocationClient != null && getActivity() != null) {
                // getLastLocation can deliver null when there is no recent fix; the success
                // listener treats that the same as having no location.
                mFusedLocationClient.getLastLocation()

                        .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>()  {
                            @Override
                            public void onSuccess(Location newLocation) {
                                // Listener is tied to the activity. The adapter and the search are
                                // created only for a non-null location while the activity is
                                // alive, and the same location is given to the adapter and used to
                                // build the search URL.
                                if (getActivity() != null && !getActivity().isFinishing() && newLocation != null) {
                                    adapter = new HalalRestaurantOtherCountrysAdapter(getActivity(), venues, itemClickListener, droid_sans_boldFont, newLocation, true);
                                    recyclerView.setAdapter(adapter);
                                    webCallNearestHalalRestaurant(newLocation);

                                } else {
                                    Toast.makeText(getActivity(), "No Location found. Please turn on GPS/WIFI", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            }
        }
        // Each tap hides whichever of list and map is visible, shows the other, and swaps the
        // icon. If the map fragment has no view yet, the tap does nothing, so the list stays
        // visible.
        final ImageView ivView = (ImageView) view.findViewById(R.id.ivView);
        ivView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    if (mapFragment.getView() == null) return;

                    recyclerView.setVisibility(View.GONE);
                    mapFragment.getView().setVisibility(View.VISIBLE);
                    ivView.setImageResource(R.mipmap.icon_list_view);
                } else {
                    if (mapFragment.getView() == null) return;

                    recyclerView.setVisibility(View.VISIBLE);
                    mapFragment.getView().setVisibility(View.GONE);
                    ivView.setImageResource(R.mipmap.icon_map_view);
                }
            }
        });

    }

    /**
     * Passed to the adapter and called with a row position that indexes venues directly. It
     * restricts a geo: intent to the Google Maps package and shows a toast if that app is missing.
     * Any other exception, such as a position outside the list, is caught by the outer try and
     * ignored.
     */
    IItemClickedPosition itemClickListener = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            try {
                if (venues == null || venues.size() <= 0) return;

                try {

                    // For lat 51.5, lng -0.12 and name "Al Noor Grill" this builds
                    // geo:0,0?q=51.5,-0.12(Al%20Noor%20Grill), with the name percent-encoded by
                    // Uri.encode.
                    String uri = "geo:0,0?q=" + venues.get(position).location.lat + "," + venues.get(position).location.lng + "(" + Uri.encode(venues.get(position).name) + ")";
                    Intent geoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    geoIntent.setPackage("com.google.android.apps.maps");
                    startActivity(geoIntent);

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "Please install google map application", Toast.LENGTH_LONG).show();
                }

            } catch (Exception ex) {
            }
        }
    };

    /**
     * Sends the venue search for the given location, then shows the loading dialog. Results arrive
     * later through the two IResponse callbacks defined here, and each callback cancels the
     * dialog.
     */
    private void webCallNearestHalalRestaurant(Location currentLocation) {

        IResponse iResponse = new IResponse() {
            @Override
            public void errorResponse(int code, String errorResponseMessage) {
                // The dialog is cancelled first. The toast is wrapped in a try because
                // getActivity() can be null once the fragment is detached, and that exception is
                // ignored.
                if (progressDialog != null)
                    progressDialog.cancel();
                try {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.webservice_response_error), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                }
            }

            @Override
            public void jsonResponse(JSONObject mJSONObject) {

                Gson gson = new Gson();
                try {
                    HalalRestuarntForesquare mFullHalalProfile = gson.fromJson(mJSONObject.toString(), HalalRestuarntForesquare.class);
                    // Venues are appended and never cleared, so each response adds to whatever is
                    // already listed. A malformed body or a missing response field throws and is
                    // handled by the catch below, which closes the dialog and reports the error.
                    venues.addAll(mFullHalalProfile.response.venues);

                    // UI work happens only while attached to a live activity; parsed venues are
                    // still added to the list either way.
                    if (getActivity() != null && !getActivity().isFinishing()) {

                        if (venues != null && venues.size() > 0) {
                            // Nearest venues first
                            Collections.sort(venues, new Comparator<HalalRestuarntForesquare.Venue>() {
                                @Override
                                public int compare(HalalRestuarntForesquare.Venue object1, HalalRestuarntForesquare.Venue object2) {
                                    // Ascending by integer distance: for 300 and 850 it returns
                                    // -550, so the 300 venue is placed first.
                                    return object1.location.distance - object2.location.distance;
                                }
                            });
                            adapter.notifyDataSetChanged();
                        }
                        if (progressDialog != null)
                            progressDialog.cancel();

                        if (mapFragment != null) {
                            // Called only after venues is filled and sorted, so onMapReady can
                            // place every marker and centre on venues.get(0), the nearest.
                            mapFragment.getMapAsync(HalalRestuarntOtherCountrysFragment.this);
                        }
                    }
                } catch (Exception ex) {
                    if (progressDialog != null)
                        progressDialog.cancel();
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), getActivity().getString(R.string.webservice_response_error), Toast.LENGTH_LONG).show();
                }
            }
        };

        // The query appends client id and secret parameters, an API version, the ll parameter as
        // latitude,longitude, a radius of 2000 and a category filter to
        // Constants.FOURSQUARE_VENUE_SEARCH. The request body is the string [].
        PostRequest postRequest = new PostRequest(getActivity(), iResponse, Constants.FOURSQUARE_VENUE_SEARCH + "YOUR_FOURSQUARE_CLIENT_ID" +
                "&client_secret=YOUR_FOURSQUARE_CLIENT_SECRET&v=20180323&ll="
                + currentLocation.getLatitude() + "," + currentLocation.getLongitude() + "&radius=2000&categoryId=4d4b7105d754a06374d81259", "[]");
        postRequest.postDataWithoutParameters1();

        // The dialog is shown after the request is dispatched and is cancelled when a response or
        // error arrives.
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Each time the view is created, the list is reset and a new location lookup and search begin.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_halal_restaurant, container, false);

        setReferenceControls(view);

        return view;
    }

    /**
     * Adds one marker per venue, with the name as title and the address as snippet, then centres
     * on the first venue. Returns without touching the map when venues is empty. Any exception,
     * such as a venue without a location, is ignored, which can leave markers only partly placed.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {

            if (googleMap != null) {

                if (venues == null || venues.size() <= 0) return;
                for (int i = 0; i < venues.size(); i++) {

                    LatLng currentLocation = new LatLng(venues.get(i).location.lat, venues.get(i).location.lng);

                    MarkerOptions marker = new MarkerOptions().position(
                            currentLocation).snippet(venues.get(i).location.address).title(venues.get(i).name).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_marker_rest));
                    googleMap.addMarker(marker);
                }

                LatLng currentLocation = new LatLng(venues.get(0).location.lat, venues.get(0).location.lng);
                // moveCamera jumps straight to the point, then animateCamera zooms to level 15
                // around the same point.
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(currentLocation));
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15));
                // The info window click handler rebuilds the geo: URI from the marker's own
                // position and title, so it does not read venues.
                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        if (marker != null) {
                            try {

                                String uri = "geo:0,0?q=" + marker.getPosition().latitude + "," + marker.getPosition().longitude + "(" + Uri.encode(marker.getTitle()) + ")";
                                Intent geoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                                geoIntent.setPackage("com.google.android.apps.maps");
                                startActivity(geoIntent);

                            } catch (ActivityNotFoundException e) {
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
