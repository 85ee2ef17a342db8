/*
 * Lets the user pick how prayer times are computed (fiqah, calculation method, location source and
 * a daylight-saving hour) and keeps these as stored integers and strings through Global.
 * setReferenceControls runs once from onCreate. It first restores each radio group by using a
 * stored integer as a child index, then wires the listeners. Location and daylight-saving radios
 * write their values as soon as they change, while fiqah and calculation method are written only
 * by the save button. A location comes either from the place picker, which also calls
 * webCallGetTimeZone, or from SimpleLocationGetter through onLocationReady; both paths call
 * DataBaseHelper.applyMaslakWithCountry for the country of the coordinates and then read the
 * stored fiqah and method back into the radios.
 */
package com.dormelin.islamina.activities;
import com.dormelin.islamina.R;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.gson.Gson;
import com.dormelin.islamina.customlibraries.MyContextWrapper;
import com.dormelin.islamina.customlibraries.NamazTimeLibrary;
import com.dormelin.islamina.interfaces.IResponse;
import com.dormelin.islamina.models.TimeZoneGoogleApi;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;
import com.dormelin.islamina.webservices.PostRequest;

import org.json.JSONException;
import org.json.JSONObject;

import pugman.com.simplelocationgetter.SimpleLocationGetter;

public class SettingNamazPrayer extends AppCompatActivity implements SimpleLocationGetter.OnLocationGetListener {

    /**
     * Each group is restored by index: the stored integer for its key names the child that gets
     * checked, so the order of children in the layout must follow the stored values.
     */
    RadioGroup rgFiqah, rgCalcMethod, rgLocation,rgDST;
    RadioButton rbShafi, rbHanfi, rbIthna, rbUok, rbIsna, rbMwl, rbUmmalAlQura, rbEgAS, rbIGUT, rbAuto, rbManual,rbOffHour,rbAddHour;
    AppCompatActivity activity;
    Button btnSave;
    SimpleLocationGetter getter;
    TextView tvSelectLocation, tvPrayerTimeMethods, tvMethods, tvAutoLocation,tvDST;
    LinearLayout llManualLocation;
    PlaceAutocompleteFragment autocompleteFragment;
    EditText etAutomaticLocation;
    ProgressDialog pd;
    /**
     * Coordinates of the last place picked in the autocomplete; only onPlaceSelected sets them,
     * and webCallGetTimeZone builds its request from them.
     */
    double lat, lng;
    DataBaseHelper db;
    /**
     * Screen index received as the screen_move extra and handed back unchanged to MainActivity on
     * save; it stays 0 when the extra is absent.
     */
    int screenMove = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language chosen in LanguageFragment, applied as MainActivity applies it.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, Global.getStoredStringValue(newBase, newBase.getString(R.string.KEY_MULTI_LANGUAGE))));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_setting);
        activity = this;
        Intent intent = getIntent();
        if (intent.hasExtra("screen_move")) {
            int screen = intent.getIntExtra("screen_move", 0);
            screenMove = screen;
        }
        setReferenceControls();
    }

    /**
     * onResume, onStart and onStop only defer to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Binds the views, applies the bundled font and restores every group from stored values, and
     * only then attaches the listeners. This order matters: the restoring setChecked calls run
     * while no listener exists, so opening the screen neither writes settings nor requests a
     * location.
     */
    private void setReferenceControls() {
        db = new DataBaseHelper(activity);
        pd = Global.getProgessDialog(activity,getString(R.string.loading));
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/droid_sans.ttf");

        // The getter reports back through this activity's onLocationReady and onError.
        getter = new SimpleLocationGetter(activity, this);

        llManualLocation = (LinearLayout) findViewById(R.id.llManualLocation);
        etAutomaticLocation = (EditText) findViewById(R.id.etAutomaticLocation);
        etAutomaticLocation.setTypeface(tf);
        rgFiqah = (RadioGroup) findViewById(R.id.rgFiqah);
        rgCalcMethod = (RadioGroup) findViewById(R.id.rgCalcMethod);
        rgLocation = (RadioGroup) findViewById(R.id.rgLocation);
        rgDST = (RadioGroup) findViewById(R.id.rgDST);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setTypeface(tf);
        rbShafi = (RadioButton) findViewById(R.id.rbShafi);
        rbShafi.setTypeface(tf);
        rbHanfi = (RadioButton) findViewById(R.id.rbHanfi);
        rbHanfi.setTypeface(tf);
        rbIthna = (RadioButton) findViewById(R.id.rbIthna);
        rbIthna.setTypeface(tf);
        rbUok = (RadioButton) findViewById(R.id.rbUok);
        rbUok.setTypeface(tf);
        rbIsna = (RadioButton) findViewById(R.id.rbIsna);
        rbIsna.setTypeface(tf);
        rbMwl = (RadioButton) findViewById(R.id.rbMwl);
        rbMwl.setTypeface(tf);
        rbUmmalAlQura = (RadioButton) findViewById(R.id.rbUmmalAlQura);
        rbUmmalAlQura.setTypeface(tf);
        rbEgAS = (RadioButton) findViewById(R.id.rbEgAS);
        rbEgAS.setTypeface(tf);
        rbIGUT = (RadioButton) findViewById(R.id.rbIGUT);
        rbIGUT.setTypeface(tf);

        rbOffHour = (RadioButton) findViewById(R.id.rbOffHour);
        rbOffHour.setTypeface(tf);

        rbAddHour = (RadioButton) findViewById(R.id.rbAddHour);
        rbAddHour.setTypeface(tf);

        tvSelectLocation = (TextView) findViewById(R.id.tvSelectLocation);
        tvSelectLocation.setTypeface(tf);
        tvPrayerTimeMethods = (TextView) findViewById(R.id.tvPrayerTimeMethods);
        tvPrayerTimeMethods.setTypeface(tf);
        tvMethods = (TextView) findViewById(R.id.tvMethods);
        tvMethods.setTypeface(tf);
        tvAutoLocation = (TextView) findViewById(R.id.tvAutoLocation);
        tvAutoLocation.setTypeface(tf);

        tvDST = (TextView) findViewById(R.id.tvDST);
        tvDST.setTypeface(tf);

        //auto location is already stored
        int positionLocation = Global.getStoredIntegerValue(getApplicationContext(), getString(R.string.KEY_LOCATION_POSITION));
        // Location mode 0 means automatic: the detected city field shows and the daylight-saving
        // radios can be changed. Any other value shows the place picker and disables those radios,
        // since in that mode the time-zone response sets daylight saving.
        if (positionLocation == 0) {
            etAutomaticLocation.setVisibility(View.VISIBLE);
            llManualLocation.setVisibility(View.GONE);

            rbOffHour.setEnabled(true);
            rbAddHour.setEnabled(true);

        } else {
            etAutomaticLocation.setVisibility(View.GONE);
            llManualLocation.setVisibility(View.VISIBLE);
            rbOffHour.setEnabled(false);
            rbAddHour.setEnabled(false);
        }
        // rbAuto is expected at child 0 and rbManual at child 1, matching the values their
        // listeners store.
        RadioButton rLocation = (RadioButton) rgLocation.getChildAt(positionLocation);
        rLocation.setChecked(true);

        int positionDayLight = Global.getStoredIntegerValue(getApplicationContext(), getString(R.string.KEY_DAY_LIGHT));
        // KEY_DAY_LIGHT 0 checks the first child and 1 the second, matching what the rbOffHour and
        // rbAddHour listeners store.
        RadioButton rDayLight = (RadioButton) rgDST.getChildAt(positionDayLight);
        rDayLight.setChecked(true);
        int positionFiqah = Global.getStoredIntegerValue(getApplicationContext(), getString(R.string.KEY_FIQAH));
        // The save button writes 0 for rbShafi and 1 otherwise, so rbShafi is expected as child 0.
        RadioButton rFiqah = (RadioButton) rgFiqah.getChildAt(positionFiqah);
        rFiqah.setChecked(true);
        int positionCalcMethod = Global.getStoredIntegerValue(getApplicationContext(), getString(R.string.KEY_CALC_METHOD));

        //stored methods 0 and 4 sit at swapped radio button positions
        if(positionCalcMethod == 0) positionCalcMethod = 4;
        else if(positionCalcMethod == 4) positionCalcMethod = 0;
        // Example: rbIthna is saved as 0, so a stored 0 checks child 4. rbUmmalAlQura is saved as
        // 4 and checks child 0. A stored 2 (rbIsna) checks child 2 unchanged.
        RadioButton rCalcMethod = (RadioButton) rgCalcMethod.getChildAt(positionCalcMethod);
        rCalcMethod.setChecked(true);
        autocompleteFragment = (PlaceAutocompleteFragment)
                getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);
        // Shrinks the picker's search text. If the fragment view or its input cannot be found, the
        // exception is dropped and the default size stays.
        try {
            ((EditText) autocompleteFragment.getView().findViewById(R.id.place_autocomplete_search_input)).setTextSize(13);
        } catch (Exception ex) {
        }

        // The picker and the automatic field both start with the same stored city.
        autocompleteFragment.setText(Global.getStoredStringValue(getApplicationContext(), getString(R.string.KEY_CITY)));

        etAutomaticLocation.setText(Global.getStoredStringValue(getApplicationContext(), getString(R.string.KEY_CITY)));
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                // The picked coordinates and name are stored first, so they persist even if a
                // later step throws. Any exception skips the remaining steps without a message.
                try {
                    Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_LATITUDE), String.valueOf(place.getLatLng().latitude));
                    Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_LONGITUDE), String.valueOf(place.getLatLng().longitude));
                    Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_CITY), place.getName().toString());
                    lat = place.getLatLng().latitude;
                    lng = place.getLatLng().longitude;
                    // Requests zone offsets for lat and lng, which were set just above.
                    webCallGetTimeZone();

                    String country = Global.getCountryName(lat, lng, activity);
                    // After this call the stored fiqah and method are read back, so the radios
                    // show whatever is stored afterwards, using the same 0/4 swap as the restore
                    // step.
                    db.applyMaslakWithCountry(country,activity);
                    int positionFiqah = Global.getStoredIntegerValue(getApplicationContext(), activity.getResources().getString(R.string.KEY_FIQAH));
                    RadioButton rFiqah = (RadioButton) rgFiqah.getChildAt(positionFiqah);
                    rFiqah.setChecked(true);
                    int positionCalcMethod = Global.getStoredIntegerValue(getApplicationContext(), activity.getResources().getString(R.string.KEY_CALC_METHOD));

                    //stored methods 0 and 4 sit at swapped radio button positions
                    if(positionCalcMethod == 0) positionCalcMethod = 4;
                    else if(positionCalcMethod == 4) positionCalcMethod = 0;
                    RadioButton rCalcMethod = (RadioButton) rgCalcMethod.getChildAt(positionCalcMethod);
                    rCalcMethod.setChecked(true);
                } catch (Exception exx) {

                }
            }

            // Picker errors are ignored; the stored location stays as before.
            @Override
            public void onError(Status status) {

            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only fiqah and calculation method are written here; location mode and daylight
                // saving were already stored when their radios changed.
                if (rbShafi.isChecked()) {
                    Global.storeIntegerValue(SettingNamazPrayer.this.getApplicationContext(), getString(R.string.KEY_FIQAH), 0);
                } else {
                    Global.storeIntegerValue(SettingNamazPrayer.this.getApplicationContext(), getString(R.string.KEY_FIQAH), 1);
                }
                // If no method radio is checked, KEY_CALC_METHOD keeps its previous value.
                if (rbIthna.isChecked()) {
                    Global.storeIntegerValue(SettingNamazPrayer.this.getApplicationContext(), getString(R.string.KEY_CALC_METHOD), 0);
                } else if (rbUok.isChecked()) {
                    Global.storeIntegerValue(SettingNamazPrayer.this.getApplicationContext(), getString(R.string.KEY_CALC_METHOD), 1);
                } else if (rbIsna.isChecked()) {
                    Global.storeIntegerValue(SettingNamazPrayer.this.getApplicationContext(), getString(R.string.KEY_CALC_METHOD), 2);
                } else if (rbMwl.isChecked()) {
                    Global.storeIntegerValue(SettingNamazPrayer.this.getApplicationContext(), getString(R.string.KEY_CALC_METHOD), 3);
                } else if (rbUmmalAlQura.isChecked()) {
                    Global.storeIntegerValue(SettingNamazPrayer.this.getApplicationContext(), getString(R.string.KEY_CALC_METHOD), 4);
                } else if (rbEgAS.isChecked()) {
                    Global.storeIntegerValue(SettingNamazPrayer.this.getApplicationContext(), getString(R.string.KEY_CALC_METHOD), 5);
                } else if (rbIGUT.isChecked()) {
                    Global.storeIntegerValue(SettingNamazPrayer.this.getApplicationContext(), getString(R.string.KEY_CALC_METHOD), 6);
                }
                // Runs after the writes above, so any stored setting it reads is already the new
                // one.
                Global.setPrayerTimesAlarmNew(activity);
                Global.storeIntegerValue(activity, getString(R.string.KEY_FIRST_TIME_ALERT), 1);
                Toast.makeText(getApplicationContext(), activity.getResources().getString(R.string.setting_saved), Toast.LENGTH_LONG).show();
                try {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    // NEW_TASK with CLEAR_TASK ends this activity and the rest of its task,
                    // leaving the new MainActivity as the only activity; screenMove goes with it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("screen_move", screenMove);
                    startActivity(intent);
                } catch (NullPointerException | SecurityException nex) {

                }
            }
        });

        rbAuto = (RadioButton) findViewById(R.id.rbAuto);
        rbAuto.setTypeface(tf);
        rbAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    boolean isLocationEnabled = Global.isLocationEnabled(getApplicationContext());
                    // When location is off, a dialog is shown and manual mode is checked again.
                    // The location mode is not stored as automatic and no location is requested.
                    if (isLocationEnabled) {

                        // Checking rbOffHour also stores KEY_DAY_LIGHT as 0 through its listener.
                        // The location itself arrives later in onLocationReady.
                        rbOffHour.setEnabled(true);
                        rbAddHour.setEnabled(true);
                        rbOffHour.setChecked(true);
                        Global.storeIntegerValue(SettingNamazPrayer.this.getApplicationContext(), getString(R.string.KEY_LOCATION_POSITION), 0);
                        getter.getLastLocation();
                        etAutomaticLocation.setVisibility(View.VISIBLE);
                        llManualLocation.setVisibility(View.GONE);
                    } else {
                        // Posted, as the group checks this radio only after its listeners return.
                        rbManual.post(new Runnable() {
                            @Override
                            public void run() {
                                rbManual.setChecked(true);
                            }
                        });
                        Global.showDialogAlertGeneric("", getString(R.string.turn_on_location_ok), SettingNamazPrayer.this);
                    }


                }
            }
        });
        rbManual = (RadioButton) findViewById(R.id.rbManual);
        rbManual.setTypeface(tf);
        rbManual.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Manual mode is stored at once; the place picker then supplies the
                    // coordinates.
                    Global.storeIntegerValue(SettingNamazPrayer.this.getApplicationContext(), getString(R.string.KEY_LOCATION_POSITION), 1);
                    etAutomaticLocation.setVisibility(View.GONE);
                    llManualLocation.setVisibility(View.VISIBLE);
                    rbOffHour.setEnabled(false);
                    rbAddHour.setEnabled(false);
                }
            }
        });

        rbOffHour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // These two listeners store KEY_DAY_LIGHT as soon as a radio is checked,
                    // whether by the user, by rbAuto's listener or by the time-zone response.
                    Global.storeIntegerValue(SettingNamazPrayer.this.getApplicationContext(), getString(R.string.KEY_DAY_LIGHT), 0);
                }
            }

        });

        rbAddHour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Global.storeIntegerValue(SettingNamazPrayer.this.getApplicationContext(), getString(R.string.KEY_DAY_LIGHT), 1);
                }
            }

        });
    }

    /**
     * Sends a request to Constants.GOOGLE_TIME_ZONE for lat and lng at the current time and shows
     * pd meanwhile. The response handler stores the zone in hours under KEY_TIMEZONE, stores the
     * daylight-saving hours under KEY_DAY_LIGHT and checks the matching radio.
     */
    private void webCallGetTimeZone() {
        IResponse iResponseJArrayBanners = new IResponse() {
            @Override
            public void jsonResponse(JSONObject result) throws JSONException {
                Gson gson = new Gson();
                try {
                    TimeZoneGoogleApi timeZoneGoogleApi = gson.fromJson(result.toString(), TimeZoneGoogleApi.class);
                    if (timeZoneGoogleApi != null) {
                        // The API reports dstOffset and rawOffset in seconds. The time zone is the
                        // standard offset in hours; daylight saving goes to KEY_DAY_LIGHT below.
                        double iTimezone = timeZoneGoogleApi.rawOffset / 3600.0;
                        // Example: rawOffset 18000 with dstOffset 0 stores "5.0" as the zone and 0
                        // as daylight saving, checking child 0. A dstOffset of 3600 gives 1 and
                        // checks child 1. A rawOffset of 19800 stores "5.5".
                        int iDayLight = timeZoneGoogleApi.dstOffset;
                        try {
                            // When dstOffset / 3600 has no matching child (for example 2 for
                            // 7200), getChildAt returns null and setChecked throws. The catch then
                            // overwrites the stored value with 0 and checks rbOffHour.
                            Global.storeIntegerValue(SettingNamazPrayer.this.getApplicationContext(), activity.getResources().getString(R.string.KEY_DAY_LIGHT), (iDayLight / 3600));
                            RadioButton rDayLight = (RadioButton) rgDST.getChildAt(iDayLight / 3600);
                            rDayLight.setChecked(true);
                        } catch (Exception ex1) {
                            Global.storeIntegerValue(SettingNamazPrayer.this.getApplicationContext(), activity.getResources().getString(R.string.KEY_DAY_LIGHT), 0);
                            rbOffHour.setChecked(true);
                        }
                        Global.storeStringValue(SettingNamazPrayer.this.getApplicationContext(), activity.getResources().getString(R.string.KEY_TIMEZONE), String.valueOf(iTimezone));
                    }
                    // The dialog is closed only while the activity is not finishing.
                    if (!isFinishing() && pd != null) {
                        pd.cancel();
                    }
                } catch (Exception ex) {
                }

            }

            @Override
            public void errorResponse(int statusCode, String error) {
                try {
                    // The error toast appears only on the path that closes the dialog, so nothing
                    // shows once the activity is finishing.
                    if (!isFinishing() && pd != null) {
                        pd.cancel();
                        Toast.makeText(activity,getString(R.string.webservice_response_error), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                }

            }
        };

        if (pd != null && !pd.isShowing()) {
            pd.show();
        }
        // Seconds since the epoch, sent as the timestamp parameter, so the returned dstOffset is
        // the one in effect now.
        Long tsLong = System.currentTimeMillis() / 1000;
        // The URL is the constant prefix followed by "lat,lng&timestamp=seconds", with "[]" passed
        // as the body argument.
        PostRequest postRequest = new PostRequest(activity, iResponseJArrayBanners, Constants.GOOGLE_TIME_ZONE + lat + "," + lng + "&timestamp=" + tsLong, "[]");
        postRequest.postDataWithoutParameters1();
    }

    /**
     * Called by the getter after rbAuto asks for the last location. It stores the coordinates for
     * both prayer times and Qibla, and one city name for both. The time zone comes from
     * NamazTimeLibrary.getTimeZone1 instead of the web request, and KEY_DAY_LIGHT is left as
     * rbAuto's listener set it.
     */
    @Override
    public void onLocationReady(Location location) {
        // Any exception keeps the values stored before it and skips the rest silently.
        try {
            NamazTimeLibrary prayers = new NamazTimeLibrary();
            Global.storeStringValue(SettingNamazPrayer.this.getApplicationContext(), activity.getResources().getString(R.string.KEY_LATITUDE), String.valueOf(location.getLatitude()));
            Global.storeStringValue(SettingNamazPrayer.this.getApplicationContext(), activity.getResources().getString(R.string.KEY_LONGITUDE), String.valueOf(location.getLongitude()));
            Global.storeStringValue(SettingNamazPrayer.this.getApplicationContext(), activity.getResources().getString(R.string.KEY_TIMEZONE), String.valueOf(prayers.getTimeZone1()));
            Global.storeStringValue(SettingNamazPrayer.this.getApplicationContext(), activity.getResources().getString(R.string.KEY_QIBLA_LATITUDE), String.valueOf(location.getLatitude()));
            Global.storeStringValue(SettingNamazPrayer.this.getApplicationContext(), activity.getResources().getString(R.string.KEY_QIBLA_LONGITUDE), String.valueOf(location.getLongitude()));
            String address = Global.getCityName(location.getLatitude(), location.getLongitude(), this);
            Global.storeStringValue(SettingNamazPrayer.this.getApplicationContext(), activity.getResources().getString(R.string.KEY_CITY), address);
            Global.storeStringValue(SettingNamazPrayer.this.getApplicationContext(), activity.getResources().getString(R.string.KEY_QIBLA_CITY), address);
            etAutomaticLocation.setText(address);
            autocompleteFragment.setText(address);
            String country = Global.getCountryName(location.getLatitude(), location.getLongitude(), activity);
            // Same refresh as after a place pick: the stored fiqah and method are read back into
            // the radios with the 0/4 swap.
            db.applyMaslakWithCountry(country,activity);
            int positionFiqah = Global.getStoredIntegerValue(getApplicationContext(), activity.getResources().getString(R.string.KEY_FIQAH));
            RadioButton rFiqah = (RadioButton) rgFiqah.getChildAt(positionFiqah);
            rFiqah.setChecked(true);
            int positionCalcMethod = Global.getStoredIntegerValue(getApplicationContext(), activity.getResources().getString(R.string.KEY_CALC_METHOD));

            //stored methods 0 and 4 sit at swapped radio button positions
            if(positionCalcMethod == 0) positionCalcMethod = 4;
            else if(positionCalcMethod == 4) positionCalcMethod = 0;

            RadioButton rCalcMethod = (RadioButton) rgCalcMethod.getChildAt(positionCalcMethod);
            rCalcMethod.setChecked(true);
        } catch (Exception ex) {

        }

    }

    /**
     * Location failures are ignored. No message appears, and the stored coordinates stay as they
     * were even though the mode is already stored as automatic.
     */
    @Override
    public void onError(String errorMessage) {

    }
}
