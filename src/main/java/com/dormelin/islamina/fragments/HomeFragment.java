/*
 * Builds the app's home screen from the activity_home layout. It sets up the feature tiles, shows
 * an "ayat of the day" and shows the name and time of the next prayer. setReferenceControls must
 * run first, because it caches the activity, database helper and progress dialog that every later
 * method uses. The ayat comes from preferences when the stored copy is fresh, and otherwise from a
 * web request whose callback displays and persists the first returned item. The next-prayer views
 * are filled at once when a latitude is already stored. Otherwise a location request runs, and its
 * callback stores the location settings and then fills the views.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.R;
import com.dormelin.islamina.customlibraries.NamazTimeLibrary;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.interfaces.IResponseJArray;
import com.dormelin.islamina.models.AllDua;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;
import com.dormelin.islamina.webservices.PostRequestJArray;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

import pugman.com.simplelocationgetter.SimpleLocationGetter;

/**
 * Registers itself as the location listener, so the getter started in onCreateView reports back
 * through onLocationReady or onError.
 */
public class HomeFragment extends Fragment implements SimpleLocationGetter.OnLocationGetListener {

    /**
     * tvNamaz receives the next prayer's label and tvTime its time string; tvAyatOfDay and
     * tvEnglish hold the Arabic and roman text of the current ayat.
     */
    TextView tvAyatOfDay, tvEnglish, tvTime, tvNamaz, tvHeadingNextPrayer, tvHeadingAyatOfDay;
    /**
     * Assigned in setReferenceControls and then read by onCreateView's key check, onLocationReady,
     * remainingTimeNextPrayer and the web callbacks, so it is null until that method has run.
     */
    Activity activity;
    /**
     * Used only by onLocationReady, to apply country-specific calculation settings the first time
     * a location is stored.
     */
    DataBaseHelper db;
    /**
     * Shown by webCallGetAllDuas after the request is dispatched and cancelled by whichever
     * response callback fires.
     */
    ProgressDialog pd;

    /**
     * Refilled from each web response; only its first element is ever displayed or stored.
     */
    List<AllDua> allDuaList = new ArrayList<AllDua>();


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.activity_home, container, false);

        // setReferenceControls must precede duaOfTheDay, which writes to the text views and may
        // show pd. Exceptions are swallowed so the inflated view is still returned.
        try {
            setReferenceControls(view);

            duaOfTheDay();

        } catch (Exception e) {
        }
        try {
            // A stored latitude decides the path. Without one, a location lookup starts and the
            // next prayer is computed later in onLocationReady. With one, it is computed now from
            // the saved settings. This check depends on the activity field set above.
            if (!Global.storeKeyExist(getActivity(), activity.getResources().getString(R.string.KEY_LATITUDE))) {
                //call get location here

                try {

                    // Passing this as the listener routes the result to onLocationReady or
                    // onError.
                    SimpleLocationGetter getter = new SimpleLocationGetter(getActivity(), this);
                    getter.getLastLocation();


                } catch (IllegalStateException ex) {

                }

            } else {
                // Coordinates already exist, so the prayer lists can be built without waiting for
                // a location fix.
                remainingTimeNextPrayer();
            }
        } catch (Exception e) {
        }


        return view;
    }

    /**
     * Chooses between the cached ayat and a network fetch, using the fetch timestamp that the web
     * callback writes under KEY_AYAT_OF_THE_DAY_TIME.
     */
    private void duaOfTheDay() {

        try {

            // An empty stored timestamp means no fetch has succeeded yet, so the else branch goes
            // straight to the network.
            if (!Global.getStoredStringValue(getActivity(), getString(R.string.KEY_AYAT_OF_THE_DAY_TIME)).isEmpty()) {
                // Both the saved and current strings are parsed with the same pattern; Locale.US
                // keeps the month abbreviation parseable whatever the device language.
                SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US);
                Date dateSaved = format.parse(Global.getStoredStringValue(getActivity(), getString(R.string.KEY_AYAT_OF_THE_DAY_TIME)));
                Date dateCurrent = format.parse(Global.currentDateTimeOnly());

                // Reload the ayat of the day once the stored one is at least five hours old
                long diffHours = (dateCurrent.getTime() - dateSaved.getTime()) / 3600000;
                // Integer division truncates. If the ayat was saved at 08:00, then at 12:59 the
                // difference is 17,940,000 ms, which gives 4 and keeps the cache, while at 13:00
                // it gives 5 and triggers a refetch. A saved time later than now gives a negative
                // value and also keeps the cache.
                if ((int) diffHours >= 5) {
                    webCallGetAllDuas();
                } else {
                    // Shows the text persisted by the last successful web response, so no request
                    // or progress dialog is needed.
                    tvAyatOfDay.setText(Global.getStoredStringValue(getActivity(), getString(R.string.KEY_AYAT_MAIN)));
                    tvEnglish.setText(Global.getStoredStringValue(getActivity(), getString(R.string.KEY_AYAT_MAIN_ENGLISH)));
                }
            } else {
                webCallGetAllDuas();
            }


        } catch (ParseException e) {
        }

    }

    /**
     * Caches the activity, database helper and progress dialog, finds views, applies fonts and
     * wires each tile. Every navigation listener sets MainActivity.TAG to the KEY_BACK_ALLOW
     * string before calling Global.moveFromOneFragmentToAnother with a new fragment and a Bundle.
     */
    private void setReferenceControls(View v) {
        // Assigned first so that everything after this call can rely on the activity field.
        activity = getActivity();
        db = new DataBaseHelper(getActivity());
        pd = Global.getProgessDialog(getActivity(), getString(R.string.loading));

        tvEnglish = v.findViewById(R.id.tvEnglish);

        // The Latin font goes to headings and tile labels, and the Arabic font only to the ayat
        // text.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface typefaceArabic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/alqalam.ttf");
        tvAyatOfDay = v.findViewById(R.id.tvAyatOfDay);
        // Opens the details screen for the current ayat, passing back=1 and the dua ID.
        tvAyatOfDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);

                    MasnoonDuaDetailsFragment remoteTimeSetFragment = new MasnoonDuaDetailsFragment();
                    Bundle args = new Bundle();
                    args.putInt("back", 1);
                    // The ID is read from preferences rather than from the view's tag, because the
                    // tag is set only on a fresh fetch, while the stored ID also covers the cached
                    // path.
                    int duaID = Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_AYAT_ID_MAIN));
                    args.putInt("duaID", duaID);
                    Global.moveFromOneFragmentToAnother(getActivity(), remoteTimeSetFragment, args);

                } catch (Exception e) {
                }

            }
        });


        // Tapping the roman text goes to the same details screen as tapping the Arabic text.
        tvEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);

                    MasnoonDuaDetailsFragment remoteTimeSetFragment = new MasnoonDuaDetailsFragment();
                    Bundle args = new Bundle();
                    args.putInt("back", 1);
                    int duaID = Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_AYAT_ID_MAIN));
                    args.putInt("duaID", duaID);
                    Global.moveFromOneFragmentToAnother(getActivity(), remoteTimeSetFragment, args);

                } catch (Exception e) {

                }
            }
        });

        tvHeadingAyatOfDay = v.findViewById(R.id.tvHeadingAyatOfDay);

        tvAyatOfDay.setTypeface(typefaceArabic);
        tvHeadingAyatOfDay.setTypeface(typeface);

        tvHeadingNextPrayer = v.findViewById(R.id.tvHeadingNextPrayer);
        tvHeadingNextPrayer.setTypeface(typeface);

        // setLetterSpacing exists only from API 21, so older devices keep default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tvHeadingNextPrayer.setLetterSpacing(0.25f);
            tvHeadingAyatOfDay.setLetterSpacing(0.25f);
        }

        tvEnglish.setTypeface(typeface);

        TextView tvQuran = v.findViewById(R.id.tvQuran);
        tvQuran.setTypeface(typeface);

        TextView tvPrayerTime = v.findViewById(R.id.tvPrayerTime);
        tvPrayerTime.setTypeface(typeface);

        TextView tvQibla = v.findViewById(R.id.tvQibla);
        tvQibla.setTypeface(typeface);

        TextView tvSehro = v.findViewById(R.id.tvSehro);
        tvSehro.setTypeface(typeface);

        TextView tvMasnoon = v.findViewById(R.id.tvMasnoon);
        tvMasnoon.setTypeface(typeface);

        TextView tvSixKal = v.findViewById(R.id.tvSixKal);
        tvSixKal.setTypeface(typeface);

        TextView tvAsmaUlHusna = v.findViewById(R.id.tvAsmaUlHusna);
        tvAsmaUlHusna.setTypeface(typeface);

        TextView tvAzanAlert = v.findViewById(R.id.tvAzanAlert);
        tvAzanAlert.setTypeface(typeface);


        TextView tvIc = v.findViewById(R.id.tvIc);
        tvIc.setTypeface(typeface);

        tvTime = v.findViewById(R.id.tvTime);

        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Tapping the next-prayer row opens the same prayer-time screen as the prayer-time tile.
        LinearLayout llTime = v.findViewById(R.id.llTime);


        llTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);

                    PrayerTimeFragment prayerTimeFragment = new PrayerTimeFragment();
                    Bundle args = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), prayerTimeFragment, args);
                } catch (Exception e) {
                }

            }
        });

        tvNamaz = v.findViewById(R.id.tvNamaz);
        tvNamaz.setTypeface(typeface);


        // Opens PopularNaatFragment when tapped; the listener is attached further down.
        LinearLayout llNaat = v.findViewById(R.id.llNaat);


        // Opens IslamicCalendarFragment.
        LinearLayout llIslamicCalender = v.findViewById(R.id.llIslamicCalender);

        llIslamicCalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);

                    IslamicCalendarFragment prayerTimeFragment = new IslamicCalendarFragment();
                    Bundle args = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), prayerTimeFragment, args);
                } catch (Exception e) {
                }

            }
        });

        llNaat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);

                    PopularNaatFragment prayerTimeFragment = new PopularNaatFragment();
                    Bundle args = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), prayerTimeFragment, args);
                } catch (Exception e) {
                }

            }
        });

        // Opens AsmaUlHusnaFragment.
        LinearLayout llAsmaUlHusna = v.findViewById(R.id.llAsmaUlHusna);


        llAsmaUlHusna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);

                    AsmaUlHusnaFragment prayerTimeFragment = new AsmaUlHusnaFragment();
                    Bundle args = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), prayerTimeFragment, args);
                } catch (Exception e) {
                }

            }
        });


        // Opens SettingAlertFragment with an empty Bundle.
        LinearLayout llAzanAlert = v.findViewById(R.id.llAzanAlert);
        llAzanAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);

                    Bundle args = new Bundle();
                    SettingAlertFragment settingFragment = new SettingAlertFragment();
                    Global.moveFromOneFragmentToAnother(getActivity(), settingFragment, args);

                } catch (Exception e) {
                }
            }
        });


        // Opens QuranFragment.
        LinearLayout llQuran = v.findViewById(R.id.llQuran);
        llQuran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);

                    QuranFragment quranFragment = new QuranFragment();
                    Bundle args = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), quranFragment, args);
                } catch (Exception e) {
                }
            }
        });
        LinearLayout llPrayerTime = v.findViewById(R.id.llPrayerTime);

        llPrayerTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);

                    PrayerTimeFragment prayerTimeFragment = new PrayerTimeFragment();
                    Bundle args = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), prayerTimeFragment, args);
                } catch (Exception e) {
                }
            }
        });
        // This is the only tile gated on connectivity.
        LinearLayout llQibla = v.findViewById(R.id.llQibla);
        llQibla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Without a network the screen stays put and only the dialog appears;
                    // MainActivity.TAG is left unchanged.
                    if (Global.isNetworkAvailable(getActivity())) {
                        MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);

                        QiblaDirectionFragment quranFragment = new QiblaDirectionFragment();
                        Bundle args = new Bundle();
                        Global.moveFromOneFragmentToAnother(getActivity(), quranFragment, args);
                    } else {
                        showDialogInternetConnectivity();
                    }
                } catch (Exception e) {
                }
            }
        });
        // Opens SehroIftarFragment.
        LinearLayout llSehro = v.findViewById(R.id.llSehro);
        llSehro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);

                    SehroIftarFragment sehroIftarFragment = new SehroIftarFragment();
                    Bundle args = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), sehroIftarFragment, args);
                } catch (Exception e) {
                }
            }
        });

        // Opens MasnoonDuaFragment, the list from which the ayat details screen is also reachable.
        LinearLayout llMasnoon = v.findViewById(R.id.llMasnoon);
        llMasnoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);

                    MasnoonDuaFragment masnoonDuaFragment = new MasnoonDuaFragment();
                    Bundle args = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), masnoonDuaFragment, args);
                } catch (Exception e) {
                }
            }
        });


        // Opens SixKalmaFragment.
        LinearLayout llSixKalma = v.findViewById(R.id.llSixKalma);
        llSixKalma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);

                    SixKalmaFragment sixKalmaFragment = new SixKalmaFragment();
                    Bundle args = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), sixKalmaFragment, args);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * A null location is ignored. A non-null one first runs the one-time setup if no latitude is
     * stored: coordinates, time zone, city, then country-based settings. It always refreshes the
     * Qibla coordinates and the next-prayer views, then schedules prayer alarms once.
     */
    @Override
    public void onLocationReady(Location location) {


        if (location != null) {
            // The key is checked again here, so a fix arriving after coordinates already exist
            // leaves the location settings untouched.
            if (!Global.storeKeyExist(activity, activity.getResources().getString(R.string.KEY_LATITUDE))) {

                // Created only to supply the time zone value stored below.
                NamazTimeLibrary prayers = new NamazTimeLibrary();
                Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_LATITUDE), String.valueOf(location.getLatitude()));
                Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_LONGITUDE), String.valueOf(location.getLongitude()));

                Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_TIMEZONE), String.valueOf(prayers.getTimeZone1()));
                Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_CITY), Global.getCityName(location.getLatitude(), location.getLongitude(), activity));

                // The country name is resolved from the same coordinates and handed to the
                // database helper to pick settings.
                String country = Global.getCountryName(location.getLatitude(), location.getLongitude(), activity);

                try {

                    db.applyMaslakWithCountry(country, activity);
                } catch (SQLiteException ex) {

                    // When the database lookup throws, fixed defaults are stored instead:
                    // calculation method 3 and fiqah 0.
                    Global.storeIntegerValue(activity, activity.getResources().getString(R.string.KEY_CALC_METHOD), 3);
                    Global.storeIntegerValue(activity, activity.getResources().getString(R.string.KEY_FIQAH), 0);

                }
            }

            // Unlike the settings above, the Qibla coordinates and city are overwritten on every
            // non-null fix.
            Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_QIBLA_LATITUDE), String.valueOf(location.getLatitude()));
            Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_QIBLA_LONGITUDE), String.valueOf(location.getLongitude()));
            Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_QIBLA_CITY), Global.getCityName(location.getLatitude(), location.getLongitude(), activity));
            // Called only after the coordinates are stored, because the prayer lists are computed
            // from them.
            remainingTimeNextPrayer();

            // Alarms are set only while this flag reads 0.
            if (Global.getStoredIntegerValue(activity, activity.getResources().getString(R.string.KEY_FIRST_TIME_ALERT)) == 0) {

                try {
                    Global.setPrayerTimesAlarmNew(activity);
                } catch (Exception ex) {

                }
                // The flag is set after the try, so scheduling is attempted once even if it
                // throws.
                Global.storeIntegerValue(activity, activity.getResources().getString(R.string.KEY_FIRST_TIME_ALERT), 1);

            }
        }
    }

    /**
     * Errors are ignored, so the next-prayer views keep their layout defaults.
     */
    @Override
    public void onError(String error) {

    }


    /**
     * Builds today's and tomorrow's prayer time lists and measures how far each entry lies from
     * now. The first entry still in the future, in the order Fajr, Sunrise, Dohar, Asr, Magrib,
     * Isha, is shown. Index 4 of each list is never read.
     */
    private void remainingTimeNextPrayer() {
        try {
            // All differences are milliseconds between a prayer timestamp and the current time;
            // positive means the prayer is still ahead.
            long diffFajr = 0, diffSunrise = 0, diffDohar = 0, diffAsar = 0, diffMagrib = 0, diffIsha = 0;
            long diffFajrOneDay = 0, diffSunriseOneDay = 0, diffDoharOneDay = 0, diffAsarOneDay = 0, diffMagribOneDay = 0, diffIshaOneDay = 0;
            String nextPrayer = "", nextPrayerTime = "";
            // Only this list is checked for null or empty. Any exception, for example from a
            // shorter list, leaves both views unchanged.
            ArrayList<String> prayerTimes = Global.changePrayerTime(activity);
            ArrayList<String> prayerTimesAddOneDay = Global.changePrayerTimeAddOneDay(activity);
            if (prayerTimes != null && prayerTimes.size() > 0) {

                // Each timestamp is built by joining today's date string with the list's time
                // string before parsing.
                diffFajr = Global.convertStringTimeToDate(Global.currentDateOnly() + prayerTimes.get(0)).getTime() - Global.currentDate().getTime();
                diffSunrise = Global.convertStringTimeToDate(Global.currentDateOnly() + prayerTimes.get(1)).getTime() - Global.currentDate().getTime();
                diffDohar = Global.convertStringTimeToDate(Global.currentDateOnly() + prayerTimes.get(2)).getTime() - Global.currentDate().getTime();
                diffAsar = Global.convertStringTimeToDate(Global.currentDateOnly() + prayerTimes.get(3)).getTime() - Global.currentDate().getTime();
                diffMagrib = Global.convertStringTimeToDate(Global.currentDateOnly() + prayerTimes.get(5)).getTime() - Global.currentDate().getTime();
                diffIsha = Global.convertStringTimeToDate(Global.currentDateOnly() + prayerTimes.get(6)).getTime() - Global.currentDate().getTime();


                // Tomorrow's entries use the next day's date, so they matter only once every entry
                // for today has passed.
                diffFajrOneDay = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + prayerTimesAddOneDay.get(0)).getTime() - Global.currentDate().getTime();
                diffSunriseOneDay = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + prayerTimesAddOneDay.get(1)).getTime() - Global.currentDate().getTime();
                diffDoharOneDay = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + prayerTimesAddOneDay.get(2)).getTime() - Global.currentDate().getTime();
                diffAsarOneDay = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + prayerTimesAddOneDay.get(3)).getTime() - Global.currentDate().getTime();
                diffMagribOneDay = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + prayerTimesAddOneDay.get(5)).getTime() - Global.currentDate().getTime();
                diffIshaOneDay = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + prayerTimesAddOneDay.get(6)).getTime() - Global.currentDate().getTime();


                // Example: if Fajr, Sunrise and Dohar are already past and Asr is an hour away,
                // diffAsar is 3,600,000 and Asr is chosen with prayerTimes.get(3).
                if (diffFajr > 0) {
                    nextPrayer = "Fajar (" + getString(R.string.fajar) + ")";
                    nextPrayerTime = prayerTimes.get(0);
                } else if (diffSunrise > 0) {

                    nextPrayer = "Sunrise (" + getString(R.string.sunrise) + ")";
                    nextPrayerTime = prayerTimes.get(1);

                } else if (diffDohar > 0) {

                    nextPrayer = "Dohar (" + getString(R.string.zohar) + ")";
                    nextPrayerTime = prayerTimes.get(2);

                } else if (diffAsar > 0) {

                    nextPrayer = "Asr (" + getString(R.string.asar) + ")";
                    nextPrayerTime = prayerTimes.get(3);

                } else if (diffMagrib > 0) {

                    nextPrayer = "Magrib (" + getString(R.string.magrib) + ")";
                    nextPrayerTime = prayerTimes.get(5);

                } else if (diffIsha > 0) {

                    nextPrayer = "Isha (" + getString(R.string.isha) + ")";
                    nextPrayerTime = prayerTimes.get(6);

                } else if (diffFajrOneDay > 0) {
                    nextPrayer = "Fajar (" + getString(R.string.fajar) + ")";
                    nextPrayerTime = prayerTimesAddOneDay.get(0);
                } else if (diffSunriseOneDay > 0) {

                    nextPrayer = "Sunrise (" + getString(R.string.sunrise) + ")";
                    nextPrayerTime = prayerTimesAddOneDay.get(1);

                } else if (diffDoharOneDay > 0) {

                    nextPrayer = "Dohar (" + getString(R.string.zohar) + ")";
                    nextPrayerTime = prayerTimesAddOneDay.get(2);

                } else if (diffAsarOneDay > 0) {

                    nextPrayer = "Asr (" + getString(R.string.asar) + ")";
                    nextPrayerTime = prayerTimesAddOneDay.get(3);

                } else if (diffMagribOneDay > 0) {

                    nextPrayer = "Magrib (" + getString(R.string.magrib) + ")";
                    nextPrayerTime = prayerTimesAddOneDay.get(5);

                } else if (diffIshaOneDay > 0) {

                    nextPrayer = "Isha (" + getString(R.string.isha) + ")";
                    nextPrayerTime = prayerTimesAddOneDay.get(6);

                }
                // If no difference is positive, both strings stay empty and the views are cleared.
                // Each label joins an English name with the localized string.
                tvNamaz.setText(nextPrayer);
                tvTime.setText(nextPrayerTime);
            }
        } catch (Exception e) {

        }


    }

    /**
     * Posts a request to Constants.GET_DUA_OF_THE_DAY with a "[]" body and shows the progress
     * dialog. The response callback displays the result, persists it and cancels the dialog.
     */
    private void webCallGetAllDuas() {

        IItemClickedPosition iItemClickedPosition = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {

                webCallGetAllDuas();
            }
        };

        IItemClickedPosition iItemClickedNoConnectivity = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {

            }
        };


        // Parses the JSON array into AllDua objects with Gson and displays and stores the first
        // one. An empty array stores nothing, so the timestamp is not refreshed and the next visit
        // fetches again.
        IResponseJArray iResponseJArrayCategories = new IResponseJArray() {
            @Override
            public void jsonResponse(JSONArray result) throws JSONException {


                // Clearing first ensures the list holds only this response's items.
                if (allDuaList.size() > 0) {
                    allDuaList.clear();
                }

                try {

                    Gson gson = new Gson();
                    AllDua joStatusList[] = gson.fromJson(result.toString(), AllDua[].class);
                    if (joStatusList != null) {

                        allDuaList.addAll(Arrays.asList(joStatusList));
                        if (allDuaList != null && allDuaList.size() > 0) {
                            String ayat = allDuaList.get(0).getTitle();
                            tvAyatOfDay.setText(ayat);
                            // The tag is set only on this path; the click listeners read the
                            // stored ID instead.
                            tvAyatOfDay.setTag(allDuaList.get(0).getDuaId());


                            tvEnglish.setText(allDuaList.get(0).getRomanTitle());
                            // Besides the ayat, the first item supplies the Islamic date and a
                            // naat URL, which are stored for other screens.
                            Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_ISLAMIC_DATE), allDuaList.get(0).getTodayDate());
                            Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_NAAT_URL), allDuaList.get(0).getHWPath());
                            Global.storeIntegerValue(activity, activity.getResources().getString(R.string.KEY_AYAT_ID_MAIN), allDuaList.get(0).getDuaId());

                            Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_AYAT_MAIN), ayat);
                            Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_AYAT_MAIN_ENGLISH), allDuaList.get(0).getRomanTitle());

                            // This timestamp drives the five-hour freshness check in duaOfTheDay,
                            // so it is written only after a non-empty response.
                            Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_AYAT_OF_THE_DAY_TIME), Global.currentDateTimeOnly());
                            // Runs after the Islamic date above has been stored.
                            Global.getCalendarAddition(activity);

                        }
                    }

                    // The dialog is cancelled on success even when the array was empty; the
                    // isFinishing check avoids touching a closing activity.
                    if (!getActivity().isFinishing() && pd != null) {
                        pd.cancel();
                    }


                } catch (Exception e) {
                    // A parse or view failure cancels the dialog and shows a retry-later toast;
                    // failures here are swallowed.
                    try {
                        if (!getActivity().isFinishing() && pd != null) {
                            pd.cancel();
                            Toast.makeText(getActivity(), getActivity().getString(R.string.try_later_sometime), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ignored) {

                    }
                }


            }

            @Override
            public void errorResponse(int statusCode, String error) {
                try {

                    if (!getActivity().isFinishing() && pd != null) {
                        pd.cancel();

                        Toast.makeText(getActivity(), getActivity().getString(R.string.try_later_sometime), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {

                }


            }
        };

        PostRequestJArray postRequestObject = new PostRequestJArray(getActivity(), iResponseJArrayCategories, Constants.GET_DUA_OF_THE_DAY, "[]");
        postRequestObject.postDataWithoutParameters(false);
        // The dialog is shown only when not already visible, so repeated fetches don't show it
        // twice.
        if (pd != null && !pd.isShowing()) {
            pd.show();
        }


    }

    /**
     * The dialog cannot be dismissed by back or outside taps; the "ok" button closes it and does
     * nothing else.
     */
    private void showDialogInternetConnectivity() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("No Internet Connection");
        alertDialogBuilder.setMessage("Please connect to the Internet.").setCancelable(false)
                .setNegativeButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
