// A small working replacement for SimpleLocationGetter (pugman.com.simplelocationgetter): it reads
// the last location Android's LocationManager knows, from GPS, else from the network provider.
package pugman.com.simplelocationgetter;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class SimpleLocationGetter {

    public interface OnLocationGetListener {
        void onLocationReady(Location location);

        void onError(String errorMessage);
    }

    private final Activity activity;
    private final OnLocationGetListener listener;

    public SimpleLocationGetter(Activity activity, OnLocationGetListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Answers on the main thread, later: onLocationReady with the location, or onError. */
    public void getLastLocation() {
        Location location = null;
        String error = "No last known location";
        try {
            LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null)
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            error = "Location permission not granted";
        }
        final Location found = location;
        final String message = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (found != null)
                    listener.onLocationReady(found);
                else
                    listener.onError(message);
            }
        });
    }
}
