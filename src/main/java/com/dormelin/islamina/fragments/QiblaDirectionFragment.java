/*
 * Shows a compass that turns with the device and a map linking a stored location to a fixed Kaaba
 * point. onCreateView inflates the layout and calls setReferenceControls, which fills the labels,
 * requests the map and looks up the two sensors. The map arrives later through onMapReady, which
 * draws both markers and the line between them. onResume registers the sensors and onPause
 * unregisters them. onSensorChanged combines the latest gravity and magnetic readings into a
 * heading, rotates both images and shows the heading, then ignores further events for 300 ms
 * through the shared isRun flag.
 */
package com.dormelin.islamina.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.SettingNamazPrayer;
import com.dormelin.islamina.customlibraries.HijriCalendar;
import com.dormelin.islamina.utils.Global;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class QiblaDirectionFragment extends Fragment implements OnMapReadyCallback, SensorEventListener {

    // compass and needle images
    ImageView ivCompass;
    /**
     * Receives the same RotateAnimation object as ivCompass on each accepted reading, so the
     * needle and the dial always show the same angle.
     */
    ImageView ivNiddle;
    /**
     * The latitude, longitude and direction views are written later by onMapReady and
     * onSensorChanged, so they must be bound in setReferenceControls before either callback runs.
     */
    TextView tvCity, tvDateToday, tvLatitude, tvLongitude, tvDirection;
    TextView tvDateIslamic, tvCityChange;
    // record the compass picture angle turned
    private float currentDegree = 0f;
    // device sensor manager
    private SensorManager mSensorManager;

    public QiblaDirectionFragment() {
    }


    /**
     * Both sensors are looked up in setReferenceControls and registered in onResume with
     * mSensorManager.
     */
    Sensor accelerometer;
    Sensor magnetometer;
    SensorManager sensorManager;
    /**
     * Hold the last accelerometer and magnetometer values; no orientation is computed until each
     * has been received at least once.
     */
    float[] mGravity;
    float[] mGeomagnetic;

    /**
     * While false, onSensorChanged drops every event, including the ones that would refresh
     * mGravity and mGeomagnetic; the CountDownTimer started in onSensorChanged sets it back to
     * true.
     */
    boolean isRun = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_qibla_locator, container, false);

        setReferenceControls(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void setReferenceControls(View view) {

        // Both typefaces are loaded from the app's assets on every view creation, and
        // getActivity() must be non-null here, which holds during onCreateView.
        Typeface tfDroidSans = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface tfAlQalam = Typeface.createFromAsset(getActivity().getAssets(), "fonts/alqalam.ttf");


        // Loading map
        try {
            // If the layout has no fragment with this id, the cast yields null and getMapAsync
            // throws; the catch lets the rest of setup continue with no map callback ever
            // arriving.
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        } catch (NullPointerException ex) {

        }
        ivCompass = (ImageView) view.findViewById(R.id.ivCompass);
        ivNiddle = (ImageView) view.findViewById(R.id.ivNiddle);

        tvCity = (TextView) view.findViewById(R.id.tvCity);
        tvCity.setTypeface(tfDroidSans);
        // The city label shows whatever string was stored under the qibla-city key.
        String city = Global.getStoredStringValue(getActivity(), getString(R.string.KEY_QIBLA_CITY));
        tvCity.setText(city);
        tvDateToday = (TextView) view.findViewById(R.id.tvDateToday);
        tvDateToday.setTypeface(tfDroidSans);

        TextView heading1 = (TextView) view.findViewById(R.id.heading1);
        heading1.setTypeface(tfAlQalam);

        TextView heading2 = (TextView) view.findViewById(R.id.heading2);
        heading2.setTypeface(tfDroidSans);

        TextView tvQiblaLocation = (TextView) view.findViewById(R.id.tvQiblaLocation);
        tvQiblaLocation.setTypeface(tfDroidSans);

        TextView tvQiblaDirection = (TextView) view.findViewById(R.id.tvQiblaDirection);
        tvQiblaDirection.setTypeface(tfDroidSans);

        TextView tvHeadingLatitude = (TextView) view.findViewById(R.id.tvHeadingLatitude);
        tvHeadingLatitude.setTypeface(tfDroidSans);

        TextView tvHeadingLongitude = (TextView) view.findViewById(R.id.tvHeadingLongitude);
        tvHeadingLongitude.setTypeface(tfDroidSans);

        tvDateIslamic = (TextView) view.findViewById(R.id.tvDateIslamic);
        tvDateIslamic.setTypeface(tfDroidSans);

        tvCityChange = (TextView) view.findViewById(R.id.tvCityChange);
        tvCityChange.setTypeface(tfDroidSans);

        tvLatitude = (TextView) view.findViewById(R.id.tvLatitude);
        tvLatitude.setTypeface(tfDroidSans);

        tvLongitude = (TextView) view.findViewById(R.id.tvLongitude);
        tvLongitude.setTypeface(tfDroidSans);

        tvDirection = (TextView) view.findViewById(R.id.tvDirection);
        tvDirection.setTypeface(tfDroidSans);

        // The pattern gives an abbreviated weekday, a two-digit day, an abbreviated month and a
        // four-digit year, always in US English whatever the device locale.
        String dateToday = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US).format(Calendar.getInstance().getTime());
        tvDateToday.setText(dateToday);

        Calendar today = Calendar.getInstance();
        tvDateIslamic.setText(HijriCalendar.getSimpleDate(today));
        // The computed Hijri date is shown by default and is replaced by the stored Islamic date
        // string only when the stored calculation method is 1 and that string is not empty.
        if (Global.getStoredIntegerValue(getActivity(), getActivity().getString(R.string.KEY_CALC_METHOD)) == 1
                && !Global.getStoredStringValue(getActivity(), getActivity().getString(R.string.KEY_ISLAMIC_DATE)).isEmpty())
            tvDateIslamic.setText(Global.getStoredStringValue(getActivity(), getActivity().getString(R.string.KEY_ISLAMIC_DATE)));

        // Opens the prayer settings screen with the extra "screen_move" set to 3; the city shown
        // here is read from storage only when the view is created.
        tvCityChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SettingNamazPrayer.class);
                intent.putExtra("screen_move", 3);
                startActivity(intent);
            }
        });

        // initialize your android device sensor capabilities
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // The sensor manager and both sensors must be set here, in onCreateView, because onResume
        // uses them and runs after this.
        accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

    }

    /**
     * Runs once the map from getMapAsync is ready, and may arrive after the text views already
     * show their initial values.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap != null) {
            try {
                // When no stored coordinates exist, the fixed fallback strings are both displayed
                // and used for the user's marker.
                String getLat = Global.getStoredStringValue(getActivity(), getString(R.string.KEY_QIBLA_LATITUDE));
                if (getLat.isEmpty())
                    getLat = "23.8859";
                String getLong = Global.getStoredStringValue(getActivity(), getString(R.string.KEY_QIBLA_LONGITUDE));
                if (getLong.isEmpty())
                    getLong = "45.0792";
                tvLatitude.setText(getLat);
                tvLongitude.setText(getLong);
                // The text shown in tvLatitude and tvLongitude is the exact string parsed here, so
                // the labels and the marker position always agree.
                LatLng latLng = new LatLng(Double.parseDouble(getLat), Double.parseDouble(getLong));

                LatLng latLngKaaba = new LatLng(21.4225, 39.8262);

                // The first marker uses the default icon at the user's location, and the second
                // uses the Kaaba icon resource.
                googleMap
                        .addMarker(
                                new MarkerOptions().position(latLng));

                googleMap
                        .addMarker(
                                new MarkerOptions().position(latLngKaaba)
                                        .icon(BitmapDescriptorFactory
                                                .fromResource(R.mipmap.icon_kaaba)));
                // Only the camera's centre is moved to the user; the zoom level is left unchanged.
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

                PolylineOptions line =
                        new PolylineOptions().add(latLng, latLngKaaba)
                                .width(5).color(Color.GRAY);
                googleMap.addPolyline(line);
            } catch (NullPointerException e) {

            }

        }

    }

    /**
     * Holds the last rotation angle in whole degrees that was actually applied, and persists
     * across onSensorChanged calls for the smoothing step.
     */
    int previous = 0;

    /**
     * Listeners are added here and removed in onPause, so readings arrive only while the fragment
     * is in the foreground. SENSOR_DELAY_UI sets a rate suited to updating views.
     */
    @Override
    public void onResume() {
        super.onResume();
        // for the system's orientation sensor registered listeners
        mSensorManager.registerListener(this, accelerometer,
                SensorManager.SENSOR_DELAY_UI);

        mSensorManager.registerListener(this, magnetometer,
                SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * A single unregisterListener(this) call removes both registrations made in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        // to stop the listener and save battery
        mSensorManager.unregisterListener(this);
    }

    /**
     * Each event updates one of the two stored readings. Once both are present, the rotation
     * matrix and the azimuth give the angle applied to the images and the number shown. The gate
     * then closes for 300 ms.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (isRun) {

            // An event carries only one sensor's values, so each type fills its own slot and the
            // other slot keeps its last value.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                mGravity = event.values;
            }
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                mGeomagnetic = event.values;
            }

            if (mGravity != null && mGeomagnetic != null) {
                float R[] = new float[9];
                float I[] = new float[9];
                boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
                if (success) {
                    float orientation[] = new float[3];
                    SensorManager.getOrientation(R, orientation);
                    currentDegree = orientation[0];

                    float degree = Math.round(event.values[0]);

                    // Converts the azimuth from radians to degrees and negates it, so the dial
                    // turns against the device. For example, 0.5 rad gives -28.65, which becomes
                    // -28 after the int cast.
                    currentDegree = -orientation[0] * 360 / (2 * 3.14159f);
                    // Smoothing: a new angle 1 to 5 degrees away from previous is replaced by
                    // previous, while 0 or 6 or more is accepted and stored. With previous 10, a
                    // reading of 14 still shows 10, and a reading of 16 shows 16 and becomes the
                    // new previous.
                    int currentVal = (int) currentDegree;
                    // ignore changes of up to 5 degrees to keep the compass steady
                    if (previous == currentVal - 1)
                        currentVal = previous;
                    else if (previous == currentVal - 2)
                        currentVal = previous;
                    else if (previous == currentVal - 3)
                        currentVal = previous;
                    else if (previous == currentVal - 4)
                        currentVal = previous;
                    else if (previous == currentVal - 5)
                        currentVal = previous;
                    else if (previous == currentVal + 1)
                        currentVal = previous;
                    else if (previous == currentVal + 2)
                        currentVal = previous;
                    else if (previous == currentVal + 3)
                        currentVal = previous;
                    else if (previous == currentVal + 4)
                        currentVal = previous;
                    else if (previous == currentVal + 5)
                        currentVal = previous;
                    else
                        previous = currentVal;
                    // The start and end angles are equal, so the animation simply sets the
                    // rotation about the view's centre, and setFillAfter keeps that angle after
                    // the 1 ms duration.
                    RotateAnimation ra = new RotateAnimation(currentVal, currentVal,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF,
                            0.5f);
                    // how long the animation will take place
                    ra.setDuration(1);
                    // keep the final state after the animation ends
                    ra.setFillAfter(true);
                    // Start the animation
                    ivCompass.startAnimation(ra);
                    ivNiddle.startAnimation(ra);


                    // Math.toDegrees turns the radian azimuth into degrees, and the int cast
                    // truncates toward zero. Adding 360 and taking the remainder maps the range
                    // -180 to 180 onto 0 to 359; for example, -90 becomes 270.
                    int azimuth = (int) Math.toDegrees(orientation[0]); // orientation
                    azimuth = (azimuth + 360) % 360;

                    tvDirection.setText(Integer.toString(azimuth));

                    currentDegree = -degree;
                }
                // The gate closes after any computation attempt, even if getRotationMatrix failed,
                // so at most one attempt happens per 300 ms window.
                isRun = false;
                // throttle updates to one every 300 ms
                new CountDownTimer(300, 300) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        // Reopens the gate; the next event of either sensor type then starts a new
                        // cycle.
                        isRun = true;
                    }
                }.start();
            }

        }
    }


    /**
     * Changes in accuracy are ignored and have no effect on the heading.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }


}
