/*
 * Shows prayer times for the next 7 days, the next 30 days or a chosen month of the current year,
 * under headings for the stored city, fiqah and calculation method and today's Gregorian and Hijri
 * dates. onCreateView fills the shared nextPrayerTimeList first, then binds the views and builds
 * the adapter over that same list, then fills the headings from stored settings. The tabs and
 * month popup clear and refill that list in place and notify the adapter. When no latitude is
 * stored yet, a one-off location request feeds onLocationReady, which saves location-derived
 * settings, refreshes the headings and reselects the 7-day tab.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.SettingNamazPrayer;
import com.dormelin.islamina.adapters.NextPrayerTimeAdapter;
import com.dormelin.islamina.customlibraries.HijriCalendar;
import com.dormelin.islamina.customlibraries.NamazTimeLibrary;
import com.dormelin.islamina.customlibraries.PrayerTimeConstant;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.NextPrayerTime;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import pugman.com.simplelocationgetter.SimpleLocationGetter;

/**
 * Registers itself as the SimpleLocationGetter listener, so a location fix comes back through
 * onLocationReady and a failure through onError.
 */
public class NextPrayerTimeFragment extends Fragment implements SimpleLocationGetter.OnLocationGetListener {

    /**
     * The one list instance the adapter renders. Handlers clear and refill it rather than
     * reassigning it, because the adapter keeps a reference to this instance; a new list would not
     * appear on screen.
     */
    List<NextPrayerTime> nextPrayerTimeList;
    RecyclerView rvNextPrayer;
    NextPrayerTimeAdapter nextPrayerTimeAdapter;
    TextView tvCity, tvChangeFiqah, tvSetting, tvDateToday, tvDateIslamic, tvCityChange, tvFiqah;
    ImageView ivSetting;
    TextView tvNextSevenDay, tvNextThirtyDay, tvMonthly, tvCalcMethodHeading;
    /**
     * Cached in onCreateView and used by the click handlers and populateChangeInPrayerTime as the
     * Context for Global calls and resources.
     */
    Activity activity;
    /**
     * Kept as a field so the month handlers and onDetach can dismiss whichever popup is currently
     * showing.
     */
    PopupWindow popupWindow;
    /**
     * True while the month popup is open. setPopupMenuForMonthly ignores taps while it is set, and
     * the popup's dismiss listener clears it.
     */
    boolean isActive = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_next_prayer_time, container, false);
        activity = getActivity();
        // Must run before setReferenceControls, which passes nextPrayerTimeList to the adapter
        // constructor; run later, the adapter would be built over a null list.
        setDeclaredCollection();

        /**
         * request the current location when none has been stored yet
         */

        try {
            // A location is requested only while no latitude is stored, so the device position is
            // looked up once and later launches reuse the saved coordinates and city.
            if (!Global.storeKeyExist(getActivity(), getString(R.string.KEY_LATITUDE))) {

                try {

                    // The result is delivered to onLocationReady; it can arrive before
                    // setReferenceControls below has found the views, which is why that callback
                    // checks tvNextSevenDay for null.
                    SimpleLocationGetter simpleLocationGetter = new SimpleLocationGetter(getActivity(), this);
                    // An IllegalStateException from the getter is swallowed, so the screen is
                    // still built from whatever values are already stored.
                    simpleLocationGetter.getLastLocation();

                } catch (IllegalStateException e) {

                }
            }
        } catch (Exception e) {
        }

        // Views must be found before populateChangeInPrayerTime writes to them. A failure in
        // either call is swallowed, leaving later views unset while the inflated view is still
        // returned.
        try {
            setReferenceControls(view);
            populateChangeInPrayerTime();

        } catch (Exception e) {
        }


        return view;
    }

    /**
     * Finds every view, applies the asset typeface, writes today's dates, attaches the tab,
     * settings and change handlers, and builds the RecyclerView over nextPrayerTimeList.
     */
    private void setReferenceControls(View view) {

        /*
        Get typeFace for Custom Font
         */
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        /*
        Enable Typeface for textView
         */

        tvCity = (TextView) view.findViewById(R.id.tvCity);
        // The typeface created above from the font asset is shared by every text view here and is
        // also handed to the adapter for the list rows.
        tvCity.setTypeface(typeface);
        tvDateToday = (TextView) view.findViewById(R.id.tvDateToday);
        tvDateToday.setTypeface(typeface);
        tvDateIslamic = (TextView) view.findViewById(R.id.tvDateIslamic);
        tvDateIslamic.setTypeface(typeface);
        tvCalcMethodHeading = (TextView) view.findViewById(R.id.heading3);
        tvCalcMethodHeading.setTypeface(typeface);
        tvCityChange = (TextView) view.findViewById(R.id.tvCityChange);
        tvCityChange.setTypeface(typeface);
        tvFiqah = (TextView) view.findViewById(R.id.tvFiqah);
        tvFiqah.setTypeface(typeface);

        // get current date and set in a text view
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US);
        // The pattern yields the weekday abbreviation, a two-digit day, the month abbreviation and
        // a four-digit year. Locale.US keeps the names in English whatever the device language is.
        String currentDateandTime = simpleDateFormat.format(Calendar.getInstance().getTime());
        tvDateToday.setText(currentDateandTime);

        // Hijri date computed from today's calendar. populateChangeInPrayerTime may replace it
        // with a stored Islamic date when calculation method 1 is active.
        tvDateIslamic.setText(HijriCalendar.getSimpleDate(Calendar.getInstance()));


        /*
        change the calc method and fiqah on button tap
         */
        tvChangeFiqah = (TextView) view.findViewById(R.id.tvChangeFiqah);
        tvChangeFiqah.setTypeface(typeface);
        tvSetting = (TextView) view.findViewById(R.id.tvSetting);
        tvSetting.setTypeface(typeface);
        TextView tvFajar = (TextView) view.findViewById(R.id.tvFajar);
        tvFajar.setTypeface(typeface);
        TextView tvSunrise = (TextView) view.findViewById(R.id.tvSunrise);
        tvSunrise.setTypeface(typeface);
        TextView tvDohar = (TextView) view.findViewById(R.id.tvDohar);
        tvDohar.setTypeface(typeface);
        tvDohar.setTypeface(typeface);
        TextView tvAsr = (TextView) view.findViewById(R.id.tvAsr);
        tvAsr.setTypeface(typeface);
        TextView tvMagrib = (TextView) view.findViewById(R.id.tvMagrib);
        tvMagrib.setTypeface(typeface);
        TextView tvIsha = (TextView) view.findViewById(R.id.tvIsha);
        tvIsha.setTypeface(typeface);

        //get 7 days and set in recyclerView along with color coded
        tvNextSevenDay = (TextView) view.findViewById(R.id.tvNextSevenDay);
        tvNextThirtyDay = (TextView) view.findViewById(R.id.tvNextThirtyDay);
        tvMonthly = (TextView) view.findViewById(R.id.tvMonthly);

        tvNextSevenDay.setTypeface(typeface);
        // 7-day tab: it is set black and the other two tabs grey to mark the selection. The list
        // is refilled in place with 7 days, and notifyDataSetChanged redraws every row.
        tvNextSevenDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvNextSevenDay.setBackgroundColor(Color.parseColor("#000000"));
                tvNextThirtyDay.setBackgroundColor(Color.parseColor("#595858"));
                tvMonthly.setBackgroundColor(Color.parseColor("#595858"));
                nextPrayerTimeList.clear();

                // The empty third argument is what the rolling 7-day and 30-day lists pass; the
                // month handlers pass a month name in that position instead.
                nextPrayerTimeList.addAll(Global.getPrayerTimeListNext(7, activity, ""));
                nextPrayerTimeAdapter.notifyDataSetChanged();

            }
        });
        tvNextThirtyDay.setTypeface(typeface);
        // Same flow as the 7-day tab with a 30-day count. Each tap recomputes the list through
        // Global instead of reusing earlier results.
        tvNextThirtyDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvNextSevenDay.setBackgroundColor(Color.parseColor("#595858"));
                tvNextThirtyDay.setBackgroundColor(Color.parseColor("#000000"));
                tvMonthly.setBackgroundColor(Color.parseColor("#595858"));
                nextPrayerTimeList.clear();
                nextPrayerTimeList.addAll(Global.getPrayerTimeListNext(30, activity, ""));
                nextPrayerTimeAdapter.notifyDataSetChanged();
            }
        });


        tvMonthly.setTypeface(typeface);
        // The monthly tab only opens the month popup. Its highlight and the list change happen
        // later, when a month inside the popup is tapped.
        tvMonthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*
                Inflating Monthly Menu
                 */
                setPopupMenuForMonthly(tvMonthly);

            }
        });
        // tvSetting and ivSetting do the same thing. MainActivity.TAG is set to the back-allow key
        // string before the SettingFragment is shown with an empty bundle.
        tvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                Bundle bundle = new Bundle();
                SettingFragment settingFragment = new SettingFragment();
                Global.moveFromOneFragmentToAnother(getActivity(), settingFragment, bundle);
            }
        });
        ivSetting = (ImageView) view.findViewById(R.id.ivSetting);
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                Bundle bundle = new Bundle();
                SettingFragment settingFragment = new SettingFragment();
                Global.moveFromOneFragmentToAnother(getActivity(), settingFragment, bundle);
            }

        });


        // The change-fiqah link and the change-city link both open SettingNamazPrayer with
        // screen_move 16, so both lead to the same settings screen.
        tvChangeFiqah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingNamazPrayer.class);
                intent.putExtra("screen_move", 16);
                startActivity(intent);
            }
        });
        tvCityChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingNamazPrayer.class);
                intent.putExtra("screen_move", 16);
                startActivity(intent);
            }
        });
        TextView tvLocation = (TextView) view.findViewById(R.id.tvLocation);
        tvLocation.setTypeface(typeface);
        TextView tvheading1 = (TextView) view.findViewById(R.id.heading1);
        tvheading1.setTypeface(typeface);
        TextView tvheading2 = (TextView) view.findViewById(R.id.heading2);
        tvheading2.setTypeface(typeface);
        TextView tvMethodFiq = (TextView) view.findViewById(R.id.tvMethodFiq);
        tvMethodFiq.setTypeface(typeface);


        /*
        set the NextPrayerTime Data
         */

        rvNextPrayer = (RecyclerView) view.findViewById(R.id.rvNextPrayer);
        // A vertical linear layout lists one prayer-time row under the next.
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity());
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        rvNextPrayer.setLayoutManager(linearLayout);


        // The row click callback is empty, so tapping a row has no effect on this screen.
        IItemClickedPosition iItemClickedPosition = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {

            }
        };
        // The adapter receives the same nextPrayerTimeList instance the tab handlers mutate,
        // together with the shared typeface.
        nextPrayerTimeAdapter = new NextPrayerTimeAdapter(getActivity(), nextPrayerTimeList, iItemClickedPosition, typeface);
        rvNextPrayer.setAdapter(nextPrayerTimeAdapter);
    }

    /**
     * Handles a location fix. On the first fix it saves location-derived settings; on every fix it
     * updates the qibla location, and on the first run it schedules prayer alarms once.
     */
    @Override
    public void onLocationReady(Location location) {
        try {
            Activity context = getActivity();
            // The callback can arrive after the fragment is detached or with no fix at all.
            // Returning here prevents resource lookups and store writes against a missing
            // Activity.
            if (!isAdded() || context == null || location == null) {
                return;
            }
            // The latitude check is repeated because the stored settings may have been written
            // since the request was made. Only when none exist are latitude, longitude, time zone
            // and city saved, so a later fix never overwrites a location already set.
            if (!Global.storeKeyExist(context, context.getResources().getString(R.string.KEY_LATITUDE))) {
                // The stored time zone is whatever NamazTimeLibrary.getTimeZone1 returns for this
                // new instance; it is not derived from the fix's coordinates in this code.
                NamazTimeLibrary namazTimeLibrary = new NamazTimeLibrary();
                Global.storeStringValue(context, context.getResources().
                        getString(R.string.KEY_LATITUDE), String.valueOf(location.getLatitude()));
                Global.storeStringValue(context, context.getResources().
                        getString(R.string.KEY_LONGITUDE), String.valueOf(location.getLongitude()));
                Global.storeStringValue(context, context.getResources().
                        getString(R.string.KEY_TIMEZONE), String.valueOf(namazTimeLibrary.getTimeZone1()));
                Global.storeStringValue(context, context.getResources().
                        getString(R.string.KEY_CITY), Global.getCityName(location.getLatitude(),
                        location.getLongitude(), context));
                // The country name from reverse lookup of the same coordinates is passed to
                // DataBaseHelper.applyMaslakWithCountry to pick stored settings for that country.
                String country = Global.getCountryName(location.getLatitude(), location.getLongitude(), context);
                DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
                // If the database call throws SQLiteException, calculation method 3 and fiqah 0
                // are stored instead. With 3, populateChangeInPrayerTime shows the Muslim World
                // League heading.
                try {
                    dataBaseHelper.applyMaslakWithCountry(country, context);
                } catch (SQLiteException e) {
                    /*
                         * set default calculation method if fail to initialize dataBase
                         */

                    Global.storeIntegerValue(context, context.getResources().getString(R.string.KEY_CALC_METHOD), 3);
                    Global.storeIntegerValue(context, context.getResources().getString(R.string.KEY_FIQAH), 0);
                }
                // Refreshes the city, fiqah and method headings from the values just stored.
                // performClick on the 7-day tab then recomputes the list with the new location and
                // marks that tab. The null check covers a fix that arrives before
                // setReferenceControls has bound the views.
                populateChangeInPrayerTime();
                if (tvNextSevenDay != null) {
                    tvNextSevenDay.performClick();
                }
            }
            // The qibla coordinates and city are written on every fix, outside the first-fix
            // branch, so they follow the device even after the prayer location is fixed.
            Global.storeStringValue(context, context.getResources().
                    getString(R.string.KEY_QIBLA_LATITUDE), String.valueOf(location.getLatitude()));
            Global.storeStringValue(context, context.getResources().
                    getString(R.string.KEY_QIBLA_LONGITUDE), String.valueOf(location.getLongitude()));
            Global.storeStringValue(context, context.getResources().
                    getString(R.string.KEY_QIBLA_CITY), Global.getCityName(location.getLatitude(),
                    location.getLongitude(), context));

            // A stored value of 0 for the first-time alert key means alarms were never scheduled.
            // The key is set to 1 even if scheduling throws, so a failed attempt is not retried on
            // a later fix.
            if (Global.getStoredIntegerValue(context, getString(R.string.KEY_FIRST_TIME_ALERT)) == 0) {
                try {
                    Global.setPrayerTimesAlarmNew(context);
                } catch (Exception e) {
                }
                Global.storeIntegerValue(context, getString(R.string.KEY_FIRST_TIME_ALERT), 1);
            }

        } catch (IllegalStateException e) {
            //might error out here
        }

    }

    /**
     * Left empty: after a failed lookup nothing is stored, so the latitude check in onCreateView
     * requests a location again the next time the view is created.
     */
    @Override
    public void onError(String s) {

    }

    /**
     * Creates the list the adapter will hold and preloads 7 days, matching the rolling 7-day tab's
     * content before any tab is tapped.
     */
    private void setDeclaredCollection() {
        /*
        Set Data for the next seven days Prayer Time
         */

        nextPrayerTimeList = new ArrayList<>();
        nextPrayerTimeList.addAll(Global.getPrayerTimeListNext(7, getActivity(), ""));
    }

    /**
     * Reads the stored calculation method, fiqah and city and writes them into the header views.
     * It needs the views from setReferenceControls and the cached activity, and any exception is
     * swallowed so a missing value leaves the header partly filled.
     */
    private void populateChangeInPrayerTime() {

        try {
            int calMethodPos = Global.getStoredIntegerValue(activity, activity.getResources().
                    getString(R.string.KEY_CALC_METHOD));
            int fiqahPosition = Global.getStoredIntegerValue(activity, activity.getResources().
                    getString(R.string.KEY_FIQAH));
            String cityName = Global.getStoredStringValue(activity, activity.getResources().getString(R.string.KEY_CITY));


            // The city is read back from the store each time, so after onLocationReady saves a new
            // city this call shows it.
            tvCity.setText(cityName);
            try {
                // Only a value equal to PrayerTimeConstant.Hanfi shows the Hanafi label; every
                // other stored value, including an unset one, shows the Shafi label.
                if (fiqahPosition == PrayerTimeConstant.Hanfi) {
                    tvFiqah.setText(getString
                            (R.string.hanfi));
                } else {
                    tvFiqah.setText(getString
                            (R.string.shafi));
                }
            } catch (Exception e) {
            }
            // Stored positions 0 to 6 each map to a method name shown after the "Calc Methods : "
            // prefix. Any other value leaves the heading as the layout defined it. For example,
            // the fallback value 3 shows the Muslim World League name.
            switch (calMethodPos) {
                case 1:
                    try {
                        tvCalcMethodHeading.setText("Calc Methods : "+activity.getResources().getString(R.string.university_of_islamic_sciences_karachi));
                        // Only method 1 uses a stored Islamic date. When that stored string is
                        // non-empty it replaces the computed Hijri date set in
                        // setReferenceControls; when it is empty the computed date stays.
                        if (!Global.getStoredStringValue(activity, activity.getResources().
                                getString(R.string.KEY_ISLAMIC_DATE)).isEmpty()) {
                            tvDateIslamic.setText(Global.getStoredStringValue(activity, activity.getResources().
                                    getString(R.string.KEY_ISLAMIC_DATE)));
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 2:
                    try {
                        tvCalcMethodHeading.setText("Calc Methods : "+activity.getResources().getString(R.string.islamic_society_of_north_america_isna));
                    } catch (Exception e) {
                    }
                    break;
                case 3:
                    try {
                        tvCalcMethodHeading.setText("Calc Methods : "+activity.getResources().getString(R.string.muslim_world_league_mwl));
                    } catch (Exception e) {
                    }
                    break;
                case 4:
                    try {
                        tvCalcMethodHeading.setText("Calc Methods : "+activity.getResources().getString(R.string.umm_al_qura_makkah));
                    } catch (Exception e) {
                    }
                    break;
                case 5:
                    try {
                        tvCalcMethodHeading.setText("Calc Methods : "+activity.getResources().getString(R.string.egyptian_general_authority_of_survey));
                    } catch (Exception e) {
                    }
                    break;
                case 6:
                    try {
                        tvCalcMethodHeading.setText("Calc Methods : "+activity.getResources().getString(R.string.institute_of_geophysics_university_of_tehran));
                    } catch (Exception e) {
                    }
                    break;
                case 0:
                    try {
                        tvCalcMethodHeading.setText("Calc Methods : "+activity.getResources().getString(R.string.ithna_ashari));
                    } catch (Exception e) {
                    }
                    break;

            }
        } catch (Exception e) {

        }

    }

    /**
     * Builds and shows a drop-down of the twelve months under the monthly tab. Choosing a month
     * lists that month of the current year in place of the rolling list.
     */
    private void setPopupMenuForMonthly(View anchorView) {
        // Ignores taps while a popup is already open, so repeated taps on the monthly tab cannot
        // stack popups. The flag is cleared only by the dismiss listener.
        if (!isActive) {
            isActive = true;
            //We need to get the instance of the LayoutInflater, use the context of this activity
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //Inflate the view from a predefined XML layout

            View layout = inflater.inflate(R.layout.activity_popup_menu_months,
                    null);
            /*
            get typeFace value for custom font
             */
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
            // The popup is sized to its content, and because it is stored in the field, onDetach
            // can close it later.
            popupWindow = new PopupWindow(
                    layout,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // Each month row follows the same steps: dismiss the popup, mark the monthly tab black
            // and the others grey, and refill the shared list. The day count comes from
            // Global.getDayParticularMonth given the current year and the month name, and that
            // same name is passed as the third argument.
            final TextView tvJanuary = (TextView) layout.findViewById(R.id.tvJanuary);
            tvJanuary.setTypeface(typeface);
            tvJanuary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first fires the dismiss listener, which clears isActive, so the
                    // monthly tab can open a new popup right away.
                    popupWindow.dismiss();
                    tvNextSevenDay.setBackgroundColor(Color.parseColor("#595858"));
                    tvNextThirtyDay.setBackgroundColor(Color.parseColor("#595858"));
                    tvMonthly.setBackgroundColor(Color.parseColor("#000000"));

                    nextPrayerTimeList.clear();
                    // The year always comes from the current calendar. Picking January while in
                    // December therefore shows January of the current year, not of the next one.
                    Calendar cal = Calendar.getInstance();
                    nextPrayerTimeList.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(cal.get(Calendar.YEAR), "January"), activity, "January"));

                    nextPrayerTimeAdapter.notifyDataSetChanged();
                }
            });
            final TextView tvFebruary = (TextView) layout.findViewById(R.id.tvFebruary);
            tvFebruary.setTypeface(typeface);
            tvFebruary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    tvNextSevenDay.setBackgroundColor(Color.parseColor("#595858"));
                    tvNextThirtyDay.setBackgroundColor(Color.parseColor("#595858"));
                    tvMonthly.setBackgroundColor(Color.parseColor("#000000"));

                    nextPrayerTimeList.clear();
                    Calendar cal = Calendar.getInstance();
                    // February's day count is computed for the current calendar year, so the value
                    // can differ between years.
                    nextPrayerTimeList.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(cal.get(Calendar.YEAR), "February"), activity, "February"));

                    nextPrayerTimeAdapter.notifyDataSetChanged();
                }
            });

            final TextView tvMarch = (TextView) layout.findViewById(R.id.tvMarch);
            tvMarch.setTypeface(typeface);
            tvMarch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    tvNextSevenDay.setBackgroundColor(Color.parseColor("#595858"));
                    tvNextThirtyDay.setBackgroundColor(Color.parseColor("#595858"));
                    tvMonthly.setBackgroundColor(Color.parseColor("#000000"));

                    nextPrayerTimeList.clear();
                    Calendar cal = Calendar.getInstance();
                    nextPrayerTimeList.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(cal.get(Calendar.YEAR), "March"), activity, "March"));
                    nextPrayerTimeAdapter.notifyDataSetChanged();
                }
            });

            final TextView tvApril = (TextView) layout.findViewById(R.id.tvApril);
            tvApril.setTypeface(typeface);

            tvApril.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    tvNextSevenDay.setBackgroundColor(Color.parseColor("#595858"));
                    tvNextThirtyDay.setBackgroundColor(Color.parseColor("#595858"));
                    tvMonthly.setBackgroundColor(Color.parseColor("#000000"));
                    nextPrayerTimeList.clear();
                    Calendar cal = Calendar.getInstance();
                    nextPrayerTimeList.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(cal.get(Calendar.YEAR), "April"), activity, "April"));
                    nextPrayerTimeAdapter.notifyDataSetChanged();
                }
            });
            final TextView tvMay = (TextView) layout.findViewById(R.id.tvMay);
            tvMay.setTypeface(typeface);
            tvMay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    tvNextSevenDay.setBackgroundColor(Color.parseColor("#595858"));
                    tvNextThirtyDay.setBackgroundColor(Color.parseColor("#595858"));
                    tvMonthly.setBackgroundColor(Color.parseColor("#000000"));
                    nextPrayerTimeList.clear();
                    Calendar cal = Calendar.getInstance();
                    // Same steps as the other month rows, with "May" used both for the day count
                    // and as the list's month argument.
                    nextPrayerTimeList.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(cal.get(Calendar.YEAR), "May"), activity, "May"));
                    nextPrayerTimeAdapter.notifyDataSetChanged();
                }
            });

            final TextView tvJune = (TextView) layout.findViewById(R.id.tvJune);
            tvJune.setTypeface(typeface);
            tvJune.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    tvNextSevenDay.setBackgroundColor(Color.parseColor("#595858"));
                    tvNextThirtyDay.setBackgroundColor(Color.parseColor("#595858"));
                    tvMonthly.setBackgroundColor(Color.parseColor("#000000"));
                    nextPrayerTimeList.clear();
                    Calendar cal = Calendar.getInstance();
                    nextPrayerTimeList.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(cal.get(Calendar.YEAR), "June"), activity, "June"));
                    nextPrayerTimeAdapter.notifyDataSetChanged();
                }
            });
            final TextView tvJuly = (TextView) layout.findViewById(R.id.tvJuly);
            tvJuly.setTypeface(typeface);
            tvJuly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    tvNextSevenDay.setBackgroundColor(Color.parseColor("#595858"));
                    tvNextThirtyDay.setBackgroundColor(Color.parseColor("#595858"));
                    tvMonthly.setBackgroundColor(Color.parseColor("#000000"));
                    nextPrayerTimeList.clear();
                    Calendar cal = Calendar.getInstance();
                    // Same flow as the other months, using "July".
                    nextPrayerTimeList.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(cal.get(Calendar.YEAR), "July"), activity, "July"));
                    nextPrayerTimeAdapter.notifyDataSetChanged();

                }
            });
            final TextView tvAugust = (TextView) layout.findViewById(R.id.tvAugust);
            tvAugust.setTypeface(typeface);
            tvAugust.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    tvNextSevenDay.setBackgroundColor(Color.parseColor("#595858"));
                    tvNextThirtyDay.setBackgroundColor(Color.parseColor("#595858"));
                    tvMonthly.setBackgroundColor(Color.parseColor("#000000"));
                    nextPrayerTimeList.clear();
                    Calendar cal = Calendar.getInstance();
                    nextPrayerTimeList.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(cal.get(Calendar.YEAR), "August"), activity, "August"));
                    nextPrayerTimeAdapter.notifyDataSetChanged();
                }
            });
            final TextView tvSeptember = (TextView) layout.findViewById(R.id.tvSeptember);
            tvSeptember.setTypeface(typeface);
            tvSeptember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    tvNextSevenDay.setBackgroundColor(Color.parseColor("#595858"));
                    tvNextThirtyDay.setBackgroundColor(Color.parseColor("#595858"));
                    tvMonthly.setBackgroundColor(Color.parseColor("#000000"));
                    nextPrayerTimeList.clear();
                    Calendar cal = Calendar.getInstance();
                    // Same flow as the other months, using "September".
                    nextPrayerTimeList.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(cal.get(Calendar.YEAR), "September"), activity, "September"));
                    nextPrayerTimeAdapter.notifyDataSetChanged();
                }
            });
            final TextView tvOctober = (TextView) layout.findViewById(R.id.tvOctober);
            tvOctober.setTypeface(typeface);
            tvOctober.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    tvNextSevenDay.setBackgroundColor(Color.parseColor("#595858"));
                    tvNextThirtyDay.setBackgroundColor(Color.parseColor("#595858"));
                    tvMonthly.setBackgroundColor(Color.parseColor("#000000"));
                    nextPrayerTimeList.clear();
                    Calendar cal = Calendar.getInstance();
                    nextPrayerTimeList.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(cal.get(Calendar.YEAR), "October"), activity, "October"));

                    nextPrayerTimeAdapter.notifyDataSetChanged();
                }
            });
            final TextView tvNovember = (TextView) layout.findViewById(R.id.tvNovember);
            tvNovember.setTypeface(typeface);
            tvNovember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    tvNextSevenDay.setBackgroundColor(Color.parseColor("#595858"));
                    tvNextThirtyDay.setBackgroundColor(Color.parseColor("#595858"));
                    tvMonthly.setBackgroundColor(Color.parseColor("#000000"));
                    nextPrayerTimeList.clear();
                    Calendar cal = Calendar.getInstance();
                    // Same flow as the other months, using "November".
                    nextPrayerTimeList.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(cal.get(Calendar.YEAR), "November"), activity, "November"));
                    nextPrayerTimeAdapter.notifyDataSetChanged();
                }
            });
            final TextView tvDecember = (TextView) layout.findViewById(R.id.tvDecember);
            tvDecember.setTypeface(typeface);
            tvDecember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    tvNextSevenDay.setBackgroundColor(Color.parseColor("#595858"));
                    tvNextThirtyDay.setBackgroundColor(Color.parseColor("#595858"));
                    tvMonthly.setBackgroundColor(Color.parseColor("#000000"));
                    nextPrayerTimeList.clear();
                    Calendar cal = Calendar.getInstance();
                    // Same flow as the other months, using "December".
                    nextPrayerTimeList.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(cal.get(Calendar.YEAR), "December"), activity, "December"));
                    nextPrayerTimeAdapter.notifyDataSetChanged();

                }
            });
            // Closes the popup window when touch outside of it - when looses focus
            popupWindow.setOutsideTouchable(true);
            // Clears isActive however the popup closes, whether through a month choice or a touch
            // outside it, so the monthly tab works again afterwards.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isActive = false;
                }
            });
            // Showing the popup at the specified location, anchored to the button they clicked
            popupWindow.showAsDropDown(anchorView);


        }
    }

    /**
     * Dismisses any open month popup before the fragment leaves its Activity, so the popup does
     * not stay attached to a window the fragment no longer owns. Exceptions from dismiss are
     * swallowed so super.onDetach still runs.
     */
    @Override
    public void onDetach() {
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
        }
        super.onDetach();
    }
}
