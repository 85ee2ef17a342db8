/*
 * Robolectric tests for the four finder fragments. Each fragment is opened with the location
 * permission granted and a last known GPS fix set. find then checks its RecyclerView rows, its map
 * markers, the list/map toggle, and the Maps intents sent from a row and from a marker's info
 * window. The test server runs once for the whole class, while each test launches its own
 * MainActivity. Further tests cover a missing permission, no known location, an empty result and a
 * failed request; the last one restores the shared Constants field in a finally block.
 */
package com.dormelin.islamina;

import static com.dormelin.islamina.AppTestSupport.launchMain;
import static com.dormelin.islamina.AppTestSupport.lastToast;
import static com.dormelin.islamina.AppTestSupport.open;
import static com.dormelin.islamina.AppTestSupport.settle;
import static com.dormelin.islamina.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.fragments.HalalRestuarntFragment;
import com.dormelin.islamina.fragments.HalalRestuarntOtherCountrysFragment;
import com.dormelin.islamina.fragments.MasjidFinderFragment;
import com.dormelin.islamina.fragments.MasjidFinderOtherCountrysFragment;
import com.dormelin.islamina.utils.Constants;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The halal restaurant and masjid finders (Places and Foursquare), list, map and Maps. */
@RunWith(RobolectricTestRunner.class)
public class FinderTest {
    /**
     * The package that assertOpensMaps requires on every place intent.
     */
    static final String MAPS = "com.google.android.apps.maps";

    @BeforeClass
    public static void server() {
        AppTestSupport.startServer();
    }

    @AfterClass
    public static void stop() {
        AppTestSupport.stopServer();
    }

    /** The main window with the location permission granted and the device at lat,lng. */
    private static MainActivity launchAt(double lat, double lng) {
        // Both location permissions are granted before the launch so that the finders pass their
        // permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = launchMain();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        // the window's own location service, which the fused location stand-in asks
        LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is switched on and given the fix, which becomes the last known location
        // of the activity's location service.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        return main;
    }

    private static RecyclerView list(Fragment finder) {
        RecyclerView rv = finder.getView().findViewById(R.id.rvHalalRest);
        // The list is measured and laid out at 1080 by 4000 pixels so its rows get view holders.
        // Without a layout, findViewHolderForAdapterPosition returns null and rows would fail.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /** Each row as "name | address | distance". */
    private static List<String> rows(Fragment finder) {
        RecyclerView rv = list(finder);
        List<String> rows = new ArrayList<>();
        // A null adapter gives an empty list instead of an exception. Each row is read through the
        // view holder that list's layout created.
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            rows.add(((TextView) row.findViewById(R.id.s2_place_name)).getText() + " | " + ((TextView) row.findViewById(R.id.s2_place_address)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.s2_place_distance)).getText());
        }
        return rows;
    }

    private static GoogleMap map(Fragment finder) {
        // A one-element array lets the lambda store the map. settle(0) lets the pending callback
        // run so that map[0] is set before it is returned.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) finder.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        settle(0);
        return map[0];
    }

    private static List<String> markers(Fragment finder) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map(finder).getMarkers())
            titles.add(marker.getTitle());
        return titles;
    }

    /** Drops the intents started so far (by the main window's start). */
    private static void forgetStarted(MainActivity main) {
        // Pops started intents until none are left, so the next getNextStartedActivity call
        // returns the intent that a tap starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
    }

    private static void assertOpensMaps(MainActivity main, String geo) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(MAPS, intent.getPackage());
        assertEquals(geo, intent.getDataString());
    }

    /** Opens a finder, waits for its list, then checks list, markers, the view toggle and Maps. */
    private static <T extends Fragment> T find(MainActivity main, T finder, List<String> names, String firstGeo) {
        open(main, finder, new Bundle());
        // Waits for both an adapter and at least one row before anything is read.
        until(() -> list(finder).getAdapter() != null && list(finder).getAdapter().getItemCount() > 0);
        List<String> rows = rows(finder);
        assertEquals(names.size(), rows.size());
        for (int i = 0; i < names.size(); i++)
            assertTrue(rows.get(i), rows.get(i).startsWith(names.get(i) + " | "));
        // The marker titles must match the names in the same order as the rows.
        assertEquals(names, markers(finder));

        // the view button: list, map, list
        View mapView = finder.getChildFragmentManager().findFragmentById(R.id.map).getView();
        ImageView viewButton = finder.getView().findViewById(R.id.ivView);
        viewButton.performClick();
        assertEquals(View.GONE, list(finder).getVisibility());
        assertEquals(View.VISIBLE, mapView.getVisibility());
        assertEquals(R.mipmap.icon_list_view, shadowOf(viewButton.getDrawable()).getCreatedFromResId());
        viewButton.performClick();
        assertEquals(View.VISIBLE, list(finder).getVisibility());
        assertEquals(View.GONE, mapView.getVisibility());
        assertEquals(R.mipmap.icon_map_view, shadowOf(viewButton.getDrawable()).getCreatedFromResId());

        // a row, then the first marker's info window, open Maps at that place
        forgetStarted(main);
        list(finder).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertOpensMaps(main, firstGeo);
        GoogleMap map = map(finder);
        map.getOnInfoWindowClickListener().onInfoWindowClick(map.getMarkers().get(0));
        assertOpensMaps(main, firstGeo);
        return finder;
    }

    @Test
    public void placesFindersListAndMapNearbyHalalRestaurantsAndMasjids() {
        MainActivity main = launchAt(24.86, 67.005);
        // The geo URI has the form geo:0,0?q=lat,lng(name), with the name URL-encoded, so the
        // space becomes %20.
        HalalRestuarntFragment halal = find(main, new HalalRestuarntFragment(),
                Arrays.asList("Crescent Grill", "Saffron Kitchen"), "geo:0,0?q=24.865,67.0102(Crescent%20Grill)");
        assertEquals("Crescent Grill | 88 Market Lane, Karachi | 763 m", rows(halal).get(0));

        MasjidFinderFragment masjid = find(main, new MasjidFinderFragment(),
                Arrays.asList("Green Dome Mosque", "Harbour Side Masjid", "Far Hills Masjid"), "geo:0,0?q=24.8625,67.003(Green%20Dome%20Mosque)");
        assertEquals("Masjid Finder", ((TextView) masjid.getView().findViewById(R.id.heading2)).getText().toString());
        // Distances of a kilometre or more show in km with one decimal, such as 13.4 km, and
        // shorter ones show in whole metres, such as 763 m.
        assertEquals("Far Hills Masjid | Hilltop Colony, Karachi | 13.4 km", rows(masjid).get(2));
    }

    @Test
    public void foursquareFindersSortTheVenuesByDistanceAndShowIt() {
        // The fix is exactly at Corner Cafe's coordinates, so that venue shows 0 m and comes
        // first, followed by 729 m and then 1.9 km, which shows the venues sorted by distance.
        MainActivity main = launchAt(51.508, -0.12);
        HalalRestuarntOtherCountrysFragment halal = find(main, new HalalRestuarntOtherCountrysFragment(),
                Arrays.asList("Corner Cafe", "Olive Tree Halal Kitchen", "Lantern Halal Grill"), "geo:0,0?q=51.508,-0.12(Corner%20Cafe)");
        assertEquals(Arrays.asList("Corner Cafe | 2 Station Road, London | 0 m", "Olive Tree Halal Kitchen | 9 Bridge Street, London | 729 m",
                "Lantern Halal Grill | 55 High Street, London | 1.9 km"), rows(halal));

        MasjidFinderOtherCountrysFragment masjid = find(main, new MasjidFinderOtherCountrysFragment(),
                Arrays.asList("Riverside Mosque", "East Park Islamic Centre"), "geo:0,0?q=51.509,-0.125(Riverside%20Mosque)");
        // This finder's heading comes from the mosques string resource, while the other masjid
        // finder shows "Masjid Finder".
        assertEquals(main.getString(R.string.mosques), ((TextView) masjid.getView().findViewById(R.id.heading2)).getText().toString());
    }

    @Test
    public void withoutTheLocationPermissionOnlyTheToast() {
        // No permission is granted here, so each finder must show exactly one toast and no adapter
        // or markers.
        MainActivity main = launchMain();
        Fragment[] finders = {new HalalRestuarntFragment(), new HalalRestuarntOtherCountrysFragment(), new MasjidFinderFragment(), new MasjidFinderOtherCountrysFragment()};
        // The expected toast wording, spelling included, must match the app's strings exactly.
        String[] toasts = {"Halal Resturant Finder", "Halal Resturant Finder", "Mosques Finder", "Mosques Finder"};
        for (int i = 0; i < finders.length; i++) {
            // The toasts are reset for each finder so that the count of one covers only this
            // fragment.
            ShadowToast.reset();
            open(main, finders[i], new Bundle());
            settle(300);
            assertEquals("Please accept location permission to get " + toasts[i], lastToast());
            assertEquals(1, ShadowToast.shownToastCount());
            assertNull(list(finders[i]).getAdapter());
            assertTrue(markers(finders[i]).isEmpty());
        }
    }

    @Test
    public void noLocationNothingFoundOrAServerErrorGiveTheCodesAnswers() {
        // no location known: the code's toast, no list
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Only fine location is granted and no fix is set, so the masjid finder shows the
        // no-location toast and the list gets no adapter.
        MainActivity main = launchMain();
        MasjidFinderFragment masjid = open(main, new MasjidFinderFragment(), new Bundle());
        settle(100);
        assertEquals("No Location found. Please turn on GPS/WIFI", lastToast());
        assertNull(list(masjid).getAdapter());

        // nothing near (mid-ocean): an empty list and no markers
        main = launchAt(0, -30);
        HalalRestuarntFragment halal = open(main, new HalalRestuarntFragment(), new Bundle());
        // The latest dialog is read right after open so that it is the one this finder raised.
        // Once it closes, the list must have an adapter with zero rows.
        Dialog loading = ShadowDialog.getLatestDialog();
        until(() -> !loading.isShowing());
        assertFalse(loading.isShowing());
        assertEquals(0, list(halal).getAdapter().getItemCount());
        assertTrue(markers(halal).isEmpty());

        // the server answers an error: the code's message
        String search = Constants.FOURSQUARE_VENUE_SEARCH;
        // The venue search path is swapped for one the server does not serve, so the request
        // fails. The finally block puts the static field back for the other tests.
        Constants.FOURSQUARE_VENUE_SEARCH = search.replace("/v2/venues/search", "/v2/venues/nosuch");
        try {
            ShadowToast.reset();
            open(main, new MasjidFinderOtherCountrysFragment(), new Bundle());
            until(() -> ShadowToast.shownToastCount() > 0);
            assertEquals(main.getString(R.string.webservice_response_error), lastToast());
        } finally {
            Constants.FOURSQUARE_VENUE_SEARCH = search;
        }
    }
}
