/*
 * Finds mosques near the device's last known location and shows them as a list and as map markers,
 * using the same layout as HalalRestuarntOtherCountrysFragment with the heading set to Masjid
 * Finder. setReferenceControls checks permission, gets the last location, builds the adapter over
 * the shared results list and starts the nearby search. The response handler appends the parsed
 * results, refreshes the adapter and then requests the map. Results are not sorted here; the
 * request asks the service to rank by distance, and the first result becomes the map centre.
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
import com.dormelin.islamina.adapters.HalalRestaurantAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.interfaces.IResponse;
import com.dormelin.islamina.models.HalalRestuarnt;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;
import com.dormelin.islamina.webservices.PostRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MasjidFinderFragment extends Fragment implements OnMapReadyCallback {
    HalalRestaurantAdapter adapter;
    RecyclerView recyclerView;
    /**
     * The adapter, response handler, markers and row click listener all share this one list, so a
     * row position indexes it directly.
     */
    List<HalalRestuarnt.Result> results;
    ProgressDialog progressDialog;
    SupportMapFragment mapFragment;
    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Runs from onCreateView and sets up the fields the location and network callbacks use later,
     * so it must finish before those callbacks fire.
     */
    private void setReferenceControls(View view) {

        progressDialog = Global.getProgessDialog(getActivity(), getActivity().getString(R.string.loading));

        results = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.rvHalalRest);
        // Loads the bold font, which is used for the heading and passed to the adapter.
        Typeface droid_sans_boldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans_bold.ttf");
        TextView heading = (TextView) view.findViewById(R.id.heading2);
        heading.setTypeface(droid_sans_boldFont);
        heading.setText("Masjid Finder");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());

        // Needs fine or coarse location permission. Without either, it shows a toast and returns
        // before the list/map toggle listener is attached.
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            Toast.makeText(getActivity(), "Please accept location permission to get Mosques Finder", Toast.LENGTH_LONG).show();
            return;
        } else {


        if (mFusedLocationClient != null && getActivity() != null) {
            mFusedLocationClient.getLastLocation()

                    .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location newLocation) {
                            // The adapter and the search start only with a non-null location while
                            // the activity is alive; a null last location shows a toast instead.
                            if (getActivity() != null && !getActivity().isFinishing() && newLocation != null) {
                                adapter = new HalalRestaurantAdapter(getActivity(), results, itemClickListener, droid_sans_boldFont, newLocation);
                                recyclerView.setAdapter(adapter);
                                webCallNearestHalalRestaurant(newLocation);

                            } else {
                                Toast.makeText(getActivity(), "No Location found. Please turn on GPS/WIFI", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }
        }
        // Each tap swaps list and map visibility and the icon, and does nothing while the map
        // fragment has no view.
        final ImageView ivView = (ImageView) view.findViewById(R.id.ivView);
        ivView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    if (mapFragment.getView() == null)return;

                    recyclerView.setVisibility(View.GONE);
                    mapFragment.getView().setVisibility(View.VISIBLE);
                    ivView.setImageResource(R.mipmap.icon_list_view);
                } else {
                    if (mapFragment.getView() == null)return;

                    recyclerView.setVisibility(View.VISIBLE);
                    mapFragment.getView().setVisibility(View.GONE);
                    ivView.setImageResource(R.mipmap.icon_map_view);
                }
            }
        });

    }

    /**
     * Opens the tapped result in the Google Maps app with a geo: URI built from its geometry
     * location and encoded name. For lat 24.47, lng 39.61 and name "Masjid A" it builds
     * geo:0,0?q=24.47,39.61(Masjid%20A). A toast appears if that app is missing.
     */
    IItemClickedPosition itemClickListener = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            if (results == null || results.size() <= 0) return;

            try {

                String uri = "geo:0,0?q=" + results.get(position).geometry.location.lat + "," + results.get(position).geometry.location.lng + "(" + Uri.encode(results.get(position).name) + ")";
                Intent geoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                geoIntent.setPackage("com.google.android.apps.maps");
                startActivity(geoIntent);

            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), "Please install google map application", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Sends the nearby mosque search and shows the loading dialog. The callbacks defined here
     * parse the reply and cancel the dialog.
     */
    private void webCallNearestHalalRestaurant(Location currentLocation) {

        IResponse iResponse = new IResponse() {
            @Override
            public void errorResponse(int code, String errorResponseMessage) {
                // Both steps sit inside a try, so a detached fragment, where getActivity() returns
                // null, leads to the exception being ignored.
                try {
                    if (progressDialog != null)
                        progressDialog.cancel();
                    Toast.makeText(getActivity(), getActivity().getString(R.string.webservice_response_error), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                }
            }

            @Override
            public void jsonResponse(JSONObject mJSONObject) {

                Gson gson = new Gson();
                try {
                    HalalRestuarnt mFullHalalProfile = gson.fromJson(mJSONObject.toString(), HalalRestuarnt.class);
                    // Results are appended and not cleared. A body without a results field makes
                    // addAll throw, and the catch below handles it.
                    results.addAll(mFullHalalProfile.results);

                    // UI work happens only while attached to a live activity.
                    if (getActivity() != null && !getActivity().isFinishing()) {

                        if (results != null && results.size() > 0) {
                            adapter.notifyDataSetChanged();
                        }
                        if (progressDialog != null)
                            progressDialog.cancel();

                        if (mapFragment != null) {
                            // Requested only after results is filled, so onMapReady has markers to
                            // place.
                            mapFragment.getMapAsync(MasjidFinderFragment.this);
                        }
                    }
                } catch (Exception ex) {
                    // The dialog is cancelled and the error toast shown only while the activity is
                    // alive; otherwise the failure is silent.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (progressDialog != null)
                            progressDialog.cancel();
                        Toast.makeText(getActivity(), getActivity().getString(R.string.webservice_response_error), Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        // The URL appends latitude,longitude, rankby=distance, type=mosque and a key parameter to
        // Constants.GOOGLE_NEARBY_SEARCH. The request body is the string [].
        PostRequest postRequest = new PostRequest(getActivity(), iResponse, Constants.GOOGLE_NEARBY_SEARCH + currentLocation.getLatitude() + "," + currentLocation.getLongitude() + "&rankby=distance&type=mosque&key=YOUR_GOOGLE_API_KEY", "[]");
        postRequest.postDataWithoutParameters1();

        // Shown after the request is dispatched; the response and error callbacks cancel it.
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Reuses the halal restaurant layout. Each view creation resets results and starts a fresh
     * location lookup and search.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.activity_halal_restaurant, container, false);

        setReferenceControls(view);

        return view;
    }

    /**
     * Adds one masjid-icon marker per result, with the name as title and vicinity as snippet, then
     * centres on the first result. Returns early when results is empty, and any exception is
     * ignored.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {

            if (googleMap != null) {

                if (results == null || results.size() <= 0) return;
                for (int i = 0; i < results.size(); i++) {

                    LatLng currentLocation = new LatLng(results.get(i).geometry.location.lat, results.get(i).geometry.location.lng);

                    MarkerOptions marker = new MarkerOptions().position(
                            currentLocation).snippet(results.get(i).vicinity).title(results.get(i).name).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_marker_masjid));
                    googleMap.addMarker(marker);
                }

                // The first result is used as the map centre; moveCamera jumps there, then
                // animateCamera zooms to level 15.
                LatLng currentLocation = new LatLng(results.get(0).geometry.location.lat, results.get(0).geometry.location.lng);
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(currentLocation));
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15));
                // The info window click handler uses the marker's own position and title,
                // independent of results.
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
