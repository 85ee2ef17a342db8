/*
 * Finds halal restaurants near the device's last known location and shows them both as a list and
 * as map markers. onCreateView inflates the layout and calls setReferenceControls, which checks
 * location permission, asks the fused location client for the last location, creates the adapter
 * and starts the nearby-search request. The response fills the shared restaurants list, refreshes
 * the adapter and requests the map, and onMapReady then draws one marker per restaurant. An icon
 * toggles between list and map, and tapping a list row or a marker's info window opens a geo:
 * intent in the maps app.
 */
package com.dormelin.islamina.fragments;

import android.Manifest;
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

public class HalalRestuarntFragment extends Fragment implements OnMapReadyCallback {

    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Filled by the search response and read by the list click handler and by onMapReady; it
     * starts empty each time setReferenceControls runs.
     */
    List<HalalRestuarnt.Result> restaurants;
    RecyclerView recyclerView;
    HalalRestaurantAdapter adapter;
    SupportMapFragment mapFragment;
    ProgressDialog progressDialog;

    private void setReferenceControls(View view) {

        // Created here, shown when the search request is sent, and cancelled by both the success
        // and error callbacks.
        progressDialog = Global.getProgessDialog(getActivity(), getActivity().getString(R.string.loading));

        restaurants = new ArrayList<>();
        recyclerView = view.findViewById(R.id.rvHalalRest);

        Typeface tfText = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");

        TextView heading2 = view.findViewById(R.id.heading2);

        heading2.setTypeface(tfText);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());


        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

        // Returns only when both fine and coarse permissions are denied; either one is enough to
        // continue. The early return also skips wiring the list/map toggle below.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            Toast.makeText(getActivity(), "Please accept location permission to get Halal Resturant Finder", Toast.LENGTH_LONG).show();


            return;
        }

        if (mFusedLocationClient != null && getActivity() != null) {
            // The success listener is registered with the activity, so the Tasks API scopes it to
            // that activity's lifecycle.
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.

                            if (getActivity() != null && !getActivity().isFinishing() && location != null) {

                                // The adapter is created only once a location exists, which puts
                                // it in place before the request whose response calls
                                // notifyDataSetChanged.
                                adapter = new HalalRestaurantAdapter(getActivity(), restaurants, navigationClickListener, tfText, location);

                                recyclerView.setAdapter(adapter);

                                webCallNearestHalalRestaurant(location);
                                return;
                            }

                            // Reached when the location is null or the activity is gone or
                            // finishing.
                            Toast.makeText(getActivity(), "No Location found. Please turn on GPS/WIFI", Toast.LENGTH_LONG).show();
                        }
                    });
        }
        final ImageView ivView = view.findViewById(R.id.ivView);

        ivView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the list is visible, it is hidden and the map shown, and the icon changes
                // to the list icon so the next tap switches back. Nothing happens while the child
                // map fragment has no view yet.
                if (recyclerView.getVisibility() == View.VISIBLE) {

                    if (mapFragment.getView() == null)
                        return;

                    recyclerView.setVisibility(View.GONE);
                    mapFragment.getView().setVisibility(View.VISIBLE);

                    ivView.setImageResource(R.mipmap.icon_list_view);
                } else {
                    if (mapFragment.getView() == null)
                        return;

                    recyclerView.setVisibility(View.VISIBLE);
                    mapFragment.getView().setVisibility(View.GONE);

                    ivView.setImageResource(R.mipmap.icon_map_view);
                }
            }
        });
    }

    private void webCallNearestHalalRestaurant(Location location) {
        // Callback for the nearby-search request; both paths close the progress dialog.
        IResponse iResponse = new IResponse() {

            @Override
            public void errorResponse(int reuesCode, String error) {
                try {
                    if (progressDialog != null)
                        progressDialog.cancel();
                    Toast.makeText(getActivity(), getActivity().getString(R.string.webservice_response_error), Toast.LENGTH_LONG).show();
                } catch (Exception e) {

                }
            }

            @Override
            public void jsonResponse(final JSONObject response) {

                final Gson gson = new Gson();

                try {
                    // Gson maps the JSON onto HalalRestuarnt; its results are appended to the
                    // existing list, not replacing it.
                    HalalRestuarnt halalRestaurantModel = gson.fromJson(response.toString(), HalalRestuarnt.class);

                    restaurants.addAll(halalRestaurantModel.results);

                    // Stops before any UI work if the host activity is gone, leaving the dialog as
                    // it is.
                    if (getActivity() == null || getActivity().isFinishing())
                        return;


                    if (restaurants != null && restaurants.size() > 0)
                        adapter.notifyDataSetChanged();

                    if (progressDialog != null)
                        progressDialog.cancel();

                    // Requesting the map only after the list is filled means onMapReady has
                    // restaurants to draw.
                    if (mapFragment != null)
                        mapFragment.getMapAsync(HalalRestuarntFragment.this);
                } catch (Exception e) {
                    // A parse failure or missing field lands here: the dialog closes and the same
                    // error toast as the error callback is shown when possible.
                    if (progressDialog != null)
                        progressDialog.cancel();
                    if (getActivity() != null && !getActivity().isFinishing())
                        Toast.makeText(getActivity(), getActivity().getString(R.string.webservice_response_error), Toast.LENGTH_LONG).show();
                }
            }
        };


        // Appends "lat,lng" and the query options to the base URL; a fix at 21.42, 39.82 yields
        // "...21.42,39.82&rankby=distance&keyword=halal restaurant&key=..." with "[]" as the body.
        PostRequest postRequest = new PostRequest(getActivity(), iResponse, Constants.GOOGLE_NEARBY_SEARCH + location.getLatitude() + "," + location.getLongitude() + "&rankby=distance&keyword=halal restaurant&key=YOUR_API_KEY", "[]");
        postRequest.postDataWithoutParameters1();

        // The dialog is shown only if it is not already showing. It is cancelled when the
        // response or error is handled.
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();

    }


    /**
     * Navigation handler for list rows, where position indexes restaurants. It builds
     * "geo:0,0?q=lat,lng(name)" with the name URI-encoded, for example a row at 21.4, 39.8 named
     * "Al Baik" gives geo:0,0?q=21.4,39.8(Al%20Baik).
     */
    IItemClickedPosition navigationClickListener = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            try {
                if (restaurants == null || restaurants.size() <= 0)
                    return;

                try {
                    String uri = "geo:0,0?q=" + restaurants.get(position).geometry.location.lat + "," + restaurants.get(position).geometry.location.lng + "(" + Uri.encode(restaurants.get(position).name) + ")";
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    // Pinning the package restricts the intent to the maps app, which throws
                    // ActivityNotFoundException when it is missing and shows the install toast.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (ActivityNotFoundException innerEx) {
                    Toast.makeText(getActivity(), "Please install google map application", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {

            }

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_halal_restaurant, container, false);

        setReferenceControls(view);

        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {


        try {
            // An empty result list draws nothing and leaves the camera where it is.
            if (googleMap == null || restaurants == null || restaurants.size() <= 0)
                return;

            for (int i = 0; i < restaurants.size(); i++) {

                LatLng latLng = new LatLng(restaurants.get(i).geometry.location.lat,
                        restaurants.get(i).geometry.location.lng);

                googleMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .snippet(restaurants.get(i).vicinity)
                        .title(restaurants.get(i).name)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_marker_rest)));
            }

            // With rankby=distance the nearby-search results are ordered by distance, so index 0
            // is the closest restaurant and the camera centres on it.
            LatLng lastLocation = new LatLng(restaurants.get(0).geometry.location.lat,
                    restaurants.get(0).geometry.location.lng);

            // Jumps to the point first, then animates in to zoom level 15.
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(lastLocation));
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastLocation, 15.0f));

            // Builds the geo: URI from the tapped marker's position and title rather than from a
            // list index, so it does not depend on the marker order.
            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {

                    if (marker != null) {
                        try {
                            String uri = "geo:0,0?q=" + marker.getPosition().latitude + "," + marker.getPosition().longitude + "(" + Uri.encode(marker.getTitle()) + ")";

                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                            mapIntent.setPackage("com.google.android.apps.maps");
                            startActivity(mapIntent);
                        } catch (ActivityNotFoundException innerEx) {
                            Toast.makeText(getActivity(), "Please install google map application", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
