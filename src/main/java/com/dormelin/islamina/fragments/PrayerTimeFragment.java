/*
 * Shows the prayer-times screen: today's Gregorian and Hijri dates, the stored city, six prayer
 * times, the fiqah and the calculation method, plus a countdown to the next prayer that refreshes
 * every second while the fragment is resumed. All settings live in Global's stored key-value
 * store, and per-prayer switches and sound icons write on/off flags there, using 0 for on and 1
 * for off. When no latitude is stored yet, onCreateView asks for the last known location, and
 * onLocationReady stores the settings derived from it and redraws. The order inside
 * setReferenceControls matters: listeners are attached first, then stored state is pushed into the
 * switches behind the restoringSwitches guard. onResume starts the countdown timer and onPause
 * cancels it.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.SettingNamazPrayer;
import com.dormelin.islamina.customlibraries.HijriCalendar;
import com.dormelin.islamina.customlibraries.NamazTimeLibrary;
import com.dormelin.islamina.customlibraries.PrayerTimeConstant;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import pugman.com.simplelocationgetter.SimpleLocationGetter;

/**
 * Implements the location callback so a first run can derive its city and settings. Prayer times
 * are not held in fields; they are read again from Global on each redraw and on each countdown
 * tick.
 */
public class PrayerTimeFragment extends Fragment implements SimpleLocationGetter.OnLocationGetListener {
    TextView tvCity, tvDateToday, tvDateIslamic;
    TextView tvFajarTime, tvSunRiseTime, tvDoharTime, tvAsrTime, tvMagribTime, tvIshaTime;
    TextView tvCalcMethodHeading;
    TextView tvChangeFiqah;
    TextView tvCityChange;
    TextView tvFiqah, tvTimeLeft;
    TextView tvSetting;
    LinearLayout llPrayerSetting;
    ImageView ivSetting;
    ImageView ivSoundFajar, ivSoundSunrise, ivSoundDohar, ivSoundAsr, ivSoundMagrib, ivSoundIsha;
    Switch switchFajar, switchSunrise, switchDohar, switchAsr, switchMagrib, switchIsha;
    /**
     * Timer and task are created anew on each onResume and cancelled on each onPause, so one
     * countdown runs for each resumed period.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * True only while setReferenceControls copies stored notification flags into the switches.
     * Every switch listener returns at once while it is set, so restoring the UI neither writes
     * keys back nor reschedules alarms.
     */
    private boolean restoringSwitches;
    /**
     * Host activity captured in onCreateView before any view is bound. populateChangeInPrayerTime
     * and remainingTimeNextPrayer read settings through it, so both depend on onCreateView having
     * run first.
     */
    Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_prayer_time, container, false);
        activity = getActivity();
        QuranFragment.isSurah = true;
        try {
            // A location is requested only when no latitude is stored, so after the first stored
            // fix the screen runs on stored settings alone. The result arrives later, on the
            // callback, through onLocationReady.
            if (!Global.storeKeyExist(getActivity(), getString(R.string.KEY_LATITUDE))) {
                try {
                    // An IllegalStateException from building or querying the getter is swallowed,
                    // as is any other exception in the outer try, so the screen still builds from
                    // whatever values are already stored.
                    SimpleLocationGetter simpleLocationGetter = new SimpleLocationGetter(getActivity(), this);
                    simpleLocationGetter.getLastLocation();
                } catch (IllegalStateException ex) {

                }
            }
        } catch (Exception ex) {

        }
        try {
            // Any exception while binding views is swallowed and the view is still returned; a
            // failure part-way through leaves later controls unbound and their listeners
            // unattached.
            setReferenceControls(view);
        } catch (Exception ex) {

        }

        return view;
    }

    /**
     * Binds every control, applies the two fonts, fills both dates, wires the navigation and
     * per-prayer toggles, then shows stored prayer times and restores icon and switch states. The
     * listeners are attached before the restore step, which is why the restoringSwitches guard is
     * needed around it.
     */
    private void setReferenceControls(View view) {
        // tf is applied to every Latin-script label; tfArabic goes only to the six Arabic
        // prayer-name labels further down.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface tfArabic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/alqalam.ttf");
        tvTimeLeft = view.findViewById(R.id.tvTimeLeft);
        tvTimeLeft.setTypeface(tf);
        tvCity = view.findViewById(R.id.tvCity);
        tvCity.setTypeface(tf);
        tvFajarTime = view.findViewById(R.id.tvFajarTime);
        tvFajarTime.setTypeface(tf);
        tvSunRiseTime = view.findViewById(R.id.tvSunRiseTime);
        tvSunRiseTime.setTypeface(tf);
        tvDoharTime = view.findViewById(R.id.tvDoharTime);
        tvDoharTime.setTypeface(tf);
        tvAsrTime = view.findViewById(R.id.tvAsrTime);
        tvAsrTime.setTypeface(tf);
        tvMagribTime = view.findViewById(R.id.tvMagribTime);
        tvMagribTime.setTypeface(tf);
        tvIshaTime = view.findViewById(R.id.tvIshaTime);
        tvIshaTime.setTypeface(tf);
        tvDateToday = view.findViewById(R.id.tvDateToday);
        tvDateToday.setTypeface(tf);
        tvDateIslamic = view.findViewById(R.id.tvDateIslamic);
        tvDateIslamic.setTypeface(tf);
        tvCalcMethodHeading = view.findViewById(R.id.heading3);
        tvCalcMethodHeading.setTypeface(tf);
        tvCityChange = view.findViewById(R.id.tvCityChange);
        tvCityChange.setTypeface(tf);
        tvFiqah = view.findViewById(R.id.tvFiqah);
        tvFiqah.setTypeface(tf);
        // Formatted with Locale.US so weekday and month names stay in English whatever the device
        // locale: a three-letter weekday, a two-digit day, a short month name and a four-digit
        // year.
        String todayDate = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US).format(Calendar.getInstance().getTime());
        tvDateToday.setText(todayDate);
        // Computed Hijri date; populateChangeInPrayerTime, which runs later in this method, may
        // replace it with a stored string when calculation method 1 is active.
        tvDateIslamic.setText(HijriCalendar.getSimpleDate(Calendar.getInstance()));
        tvChangeFiqah = view.findViewById(R.id.tvChangeFiqah);
        tvChangeFiqah.setTypeface(tf);
        tvSetting = view.findViewById(R.id.tvSetting);
        tvSetting.setTypeface(tf);
        TextView tvAzanAlert = view.findViewById(R.id.tvAzanAlert);
        tvAzanAlert.setTypeface(tf);
        TextView tvChangeAzanAlert = view.findViewById(R.id.tvChangeAzanAlert);
        tvChangeAzanAlert.setTypeface(tf);
        llPrayerSetting = view.findViewById(R.id.llPrayerSetting);
        // Opens a new SettingFragment through Global.moveFromOneFragmentToAnother with an empty
        // bundle; MainActivity.TAG is set to the KEY_BACK_ALLOW string before the move.
        llPrayerSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                Bundle bundle = new Bundle();
                SettingFragment settingFragment = new SettingFragment();
                Global.moveFromOneFragmentToAnother(getActivity(), settingFragment, bundle);
            }
        });
        // Same navigation pattern, to SettingAlertFragment, with any exception from the move
        // swallowed so a failed tap does nothing.
        tvChangeAzanAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                    Bundle bundle = new Bundle();
                    SettingAlertFragment settingFragment = new SettingAlertFragment();
                    Global.moveFromOneFragmentToAnother(getActivity(), settingFragment, bundle);

                } catch (Exception ex) {

                }
            }
        });
        // Fiqah change and city change both start SettingNamazPrayer with screen_move 2, so both
        // lead to the same screen. This fragment picks up changed values when
        // populateChangeInPrayerTime runs again, which happens from setReferenceControls and
        // onLocationReady.
        tvChangeFiqah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), SettingNamazPrayer.class);
                in.putExtra("screen_move", 2);
                startActivity(in);
            }
        });
        tvCityChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), SettingNamazPrayer.class);
                in.putExtra("screen_move", 2);
                startActivity(in);
            }
        });
        // Sound icons, one per prayer; their image always mirrors the stored sound flag of that
        // prayer, not the switch.
        ivSoundFajar = view.findViewById(R.id.ivSoundFajar);
        ivSoundSunrise = view.findViewById(R.id.ivSoundSunrise);
        ivSoundDohar = view.findViewById(R.id.ivSoundDohar);
        ivSoundAsr = view.findViewById(R.id.ivSoundAsr);
        ivSoundMagrib = view.findViewById(R.id.ivSoundMagrib);
        ivSoundIsha = view.findViewById(R.id.ivSoundIsha);

        // Notification switches, one per prayer; checked means the stored notification flag is 0.
        switchFajar = view.findViewById(R.id.switchFajar);
        switchSunrise = view.findViewById(R.id.switchSunrise);
        switchDohar = view.findViewById(R.id.switchDohar);
        switchAsr = view.findViewById(R.id.switchAsr);
        switchMagrib = view.findViewById(R.id.switchMagrib);
        switchIsha = view.findViewById(R.id.switchIsha);

        TextView tvFajar = view.findViewById(R.id.tvFajar);
        tvFajar.setTypeface(tf);
        TextView tvSunrise = view.findViewById(R.id.tvSunrise);
        tvSunrise.setTypeface(tf);
        TextView tvDohar = view.findViewById(R.id.tvDohar);
        tvDohar.setTypeface(tf);
        TextView tvAsr = view.findViewById(R.id.tvAsr);
        tvAsr.setTypeface(tf);
        TextView tvMagrib = view.findViewById(R.id.tvMagrib);
        tvMagrib.setTypeface(tf);
        TextView tvIsha = view.findViewById(R.id.tvIsha);
        tvIsha.setTypeface(tf);
        TextView tvLocation = view.findViewById(R.id.tvLocation);
        tvLocation.setTypeface(tf);
        TextView tvheading1 = view.findViewById(R.id.heading1);
        tvheading1.setTypeface(tf);
        TextView tvheading2 = view.findViewById(R.id.heading2);
        tvheading2.setTypeface(tf);
        TextView tvMethodFiq = view.findViewById(R.id.tvMethodFiq);
        tvMethodFiq.setTypeface(tf);
        TextView tvFajarArabic = view.findViewById(R.id.tvFajarArabic);
        tvFajarArabic.setTypeface(tfArabic);
        TextView tvSunriseArabic = view.findViewById(R.id.tvSunriseArabic);
        tvSunriseArabic.setTypeface(tfArabic);
        TextView tvDoharArabic = view.findViewById(R.id.tvDoharArabic);
        tvDoharArabic.setTypeface(tfArabic);
        TextView tvAsrArabic = view.findViewById(R.id.tvAsrArabic);
        tvAsrArabic.setTypeface(tfArabic);
        TextView tvMagribArabic = view.findViewById(R.id.tvMagribArabic);
        tvMagribArabic.setTypeface(tfArabic);
        TextView tvIshaArabic = view.findViewById(R.id.tvIshaArabic);
        tvIshaArabic.setTypeface(tfArabic);

        // Unchecking stores 1 in both the sound and notification keys and shows the muted icon;
        // checking stores 0 in both and shows the sound icon. Either way
        // Global.setPrayerTimesAlarmNew runs afterwards so the alarm schedule follows the new
        // flags. Because checking also resets sound to 0, a prayer muted through its icon is
        // unmuted when its switch is turned on again.
        switchFajar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (restoringSwitches) {
                    return;
                }
                if (!isChecked) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_FAJAR_SOUND), 1);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_FAJAR_NOTIFICATION), 1);
                    ivSoundFajar.setImageResource(R.mipmap.icon_sound_off);
                } else {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_FAJAR_SOUND), 0);
                    ivSoundFajar.setImageResource(R.mipmap.icon_sound_on);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_FAJAR_NOTIFICATION), 0);
                }
                Global.setPrayerTimesAlarmNew(getActivity());
            }
        });
        // Same pattern for sunrise, using KEY_SUNRISE_SOUND and KEY_SUNRSIE_NOTIFICATION as the
        // key pair.
        switchSunrise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (restoringSwitches) {
                    return;
                }
                if (!isChecked) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_SUNRISE_SOUND), 1);
                    ivSoundSunrise.setImageResource(R.mipmap.icon_sound_off);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_SUNRSIE_NOTIFICATION), 1);
                } else {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_SUNRISE_SOUND), 0);
                    ivSoundSunrise.setImageResource(R.mipmap.icon_sound_on);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_SUNRSIE_NOTIFICATION), 0);

                }
                Global.setPrayerTimesAlarmNew(getActivity());
            }
        });
        // Same pattern for Dohar, using KEY_DOHAR_SOUND and KEY_DOHAR_NOTIFICATION.
        switchDohar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (restoringSwitches) {
                    return;
                }
                if (!isChecked) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_DOHAR_SOUND), 1);
                    ivSoundDohar.setImageResource(R.mipmap.icon_sound_off);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_DOHAR_NOTIFICATION), 1);
                } else {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_DOHAR_SOUND), 0);
                    ivSoundDohar.setImageResource(R.mipmap.icon_sound_on);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_DOHAR_NOTIFICATION), 0);
                }
                Global.setPrayerTimesAlarmNew(getActivity());
            }
        });
        // Same pattern for Asr, using KEY_ASAR_SOUND and KEY_ASAR_NOTIFICATION.
        switchAsr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (restoringSwitches) {
                    return;
                }
                if (!isChecked) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_ASAR_SOUND), 1);
                    ivSoundAsr.setImageResource(R.mipmap.icon_sound_off);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_ASAR_NOTIFICATION), 1);
                } else {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_ASAR_SOUND), 0);
                    ivSoundAsr.setImageResource(R.mipmap.icon_sound_on);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_ASAR_NOTIFICATION), 0);

                }
                Global.setPrayerTimesAlarmNew(getActivity());
            }
        });
        // Same pattern for Magrib; here the sound key is KEY_SOUND_MAGRIB and the notification key
        // KEY_MAGRIB_NOTIFICATION.
        switchMagrib.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (restoringSwitches) {
                    return;
                }
                if (!isChecked) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_SOUND_MAGRIB), 1);
                    ivSoundMagrib.setImageResource(R.mipmap.icon_sound_off);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_MAGRIB_NOTIFICATION), 1);
                } else {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_SOUND_MAGRIB), 0);
                    ivSoundMagrib.setImageResource(R.mipmap.icon_sound_on);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_MAGRIB_NOTIFICATION), 0);

                }
                Global.setPrayerTimesAlarmNew(getActivity());
            }
        });
        // Same pattern for Isha, using KEY_ISHA_SOUND and KEY_ISHA_NOTIFICATION.
        switchIsha.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (restoringSwitches) {
                    return;
                }
                if (!isChecked) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_ISHA_SOUND), 1);
                    ivSoundIsha.setImageResource(R.mipmap.icon_sound_off);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_ISHA_NOTIFICATION), 1);
                } else {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_ISHA_SOUND), 0);
                    ivSoundIsha.setImageResource(R.mipmap.icon_sound_on);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_ISHA_NOTIFICATION), 0);
                }
                Global.setPrayerTimesAlarmNew(getActivity());
            }
        });

        // Toggles the sound flag, reading its current value from storage rather than from the
        // icon. Muting (stored 0) writes 1 and swaps the icon, leaving the notification flag,
        // switch and alarms as they are. Unmuting writes 0 and checks the switch; if the switch
        // was off, setChecked fires its listener, which stores 0 in both keys and reschedules
        // alarms. Example: switch off with both keys 1, a tap sets sound 0, the listener sets both
        // to 0 and reschedules, and the next line stores notification 0 again.
        ivSoundFajar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int getIntValue = Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_FAJAR_SOUND));
                if (getIntValue == 0) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_FAJAR_SOUND), 1);
                    ivSoundFajar.setImageResource(R.mipmap.icon_sound_off);
                } else {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_FAJAR_SOUND), 0);
                    ivSoundFajar.setImageResource(R.mipmap.icon_sound_on);
                    switchFajar.setChecked(true);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_FAJAR_NOTIFICATION), 0);
                }

            }
        });
        // Same toggle for sunrise; unmuting checks switchSunrise and stores 0 in
        // KEY_SUNRSIE_NOTIFICATION.
        ivSoundSunrise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int getIntValue = Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_SUNRISE_SOUND));
                if (getIntValue == 0) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_SUNRISE_SOUND), 1);
                    ivSoundSunrise.setImageResource(R.mipmap.icon_sound_off);
                } else {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_SUNRISE_SOUND), 0);
                    ivSoundSunrise.setImageResource(R.mipmap.icon_sound_on);
                    switchSunrise.setChecked(true);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_SUNRSIE_NOTIFICATION), 0);
                }

            }
        });
        // Same toggle for Dohar, through switchDohar and the Dohar key pair.
        ivSoundDohar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int getIntValue = Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_DOHAR_SOUND));
                if (getIntValue == 0) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_DOHAR_SOUND), 1);
                    ivSoundDohar.setImageResource(R.mipmap.icon_sound_off);
                } else {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_DOHAR_SOUND), 0);
                    ivSoundDohar.setImageResource(R.mipmap.icon_sound_on);
                    switchDohar.setChecked(true);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_DOHAR_NOTIFICATION), 0);
                }

            }
        });
        // Same toggle for Asr, through switchAsr and the KEY_ASAR pair.
        ivSoundAsr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int getIntValue = Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_ASAR_SOUND));
                if (getIntValue == 0) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_ASAR_SOUND), 1);
                    ivSoundAsr.setImageResource(R.mipmap.icon_sound_off);
                } else {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_ASAR_SOUND), 0);
                    ivSoundAsr.setImageResource(R.mipmap.icon_sound_on);
                    switchAsr.setChecked(true);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_ASAR_NOTIFICATION), 0);
                }

            }
        });
        // Same toggle for Magrib, through switchMagrib and KEY_SOUND_MAGRIB with
        // KEY_MAGRIB_NOTIFICATION.
        ivSoundMagrib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int getIntValue = Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_SOUND_MAGRIB));
                if (getIntValue == 0) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_SOUND_MAGRIB), 1);
                    ivSoundMagrib.setImageResource(R.mipmap.icon_sound_off);
                } else {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_SOUND_MAGRIB), 0);
                    ivSoundMagrib.setImageResource(R.mipmap.icon_sound_on);
                    switchMagrib.setChecked(true);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_MAGRIB_NOTIFICATION), 0);
                }

            }
        });
        // Same toggle for Isha, through switchIsha and the Isha key pair.
        ivSoundIsha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int getIntValue = Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_ISHA_SOUND));
                if (getIntValue == 0) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_ISHA_SOUND), 1);
                    ivSoundIsha.setImageResource(R.mipmap.icon_sound_off);
                } else {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_ISHA_SOUND), 0);
                    ivSoundIsha.setImageResource(R.mipmap.icon_sound_on);
                    switchIsha.setChecked(true);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_ISHA_NOTIFICATION), 0);
                }

            }
        });
        // Fills city, prayer times, fiqah and method labels before icons and switches are
        // restored; it reads through the activity field set in onCreateView.
        populateChangeInPrayerTime();
        // Icons are set from the sound keys alone, so a prayer muted through its icon can show the
        // muted icon beside a checked switch. setImageResource does not reach the switch
        // listeners.
        if (Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_FAJAR_SOUND)) == 0) {
            ivSoundFajar.setImageResource(R.mipmap.icon_sound_on);
        } else {
            ivSoundFajar.setImageResource(R.mipmap.icon_sound_off);
        }
        if (Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_SUNRISE_SOUND)) == 0) {
            ivSoundSunrise.setImageResource(R.mipmap.icon_sound_on);
        } else {
            ivSoundSunrise.setImageResource(R.mipmap.icon_sound_off);
        }
        if (Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_DOHAR_SOUND)) == 0) {
            ivSoundDohar.setImageResource(R.mipmap.icon_sound_on);
        } else {
            ivSoundDohar.setImageResource(R.mipmap.icon_sound_off);
        }
        if (Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_ASAR_SOUND)) == 0) {
            ivSoundAsr.setImageResource(R.mipmap.icon_sound_on);
        } else {
            ivSoundAsr.setImageResource(R.mipmap.icon_sound_off);
        }
        if (Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_SOUND_MAGRIB)) == 0) {
            ivSoundMagrib.setImageResource(R.mipmap.icon_sound_on);
        } else {
            ivSoundMagrib.setImageResource(R.mipmap.icon_sound_off);
        }
        if (Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_ISHA_SOUND)) == 0) {
            ivSoundIsha.setImageResource(R.mipmap.icon_sound_on);
        } else {
            ivSoundIsha.setImageResource(R.mipmap.icon_sound_off);
        }
        // The listeners are already attached at this point. They return early while the switches
        // are restored here, so the stored keys and alarms are left as they are.
        restoringSwitches = true;
        // A stored 0 checks the switch and any other stored value leaves it unchecked.
        if (Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_FAJAR_NOTIFICATION)) == 0) {
            switchFajar.setChecked(true);
        } else {
            switchFajar.setChecked(false);
        }
        if (Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_SUNRSIE_NOTIFICATION)) == 0) {
            switchSunrise.setChecked(true);
        } else {
            switchSunrise.setChecked(false);
        }
        if (Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_DOHAR_NOTIFICATION)) == 0) {
            switchDohar.setChecked(true);
        } else {
            switchDohar.setChecked(false);
        }
        if (Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_ASAR_NOTIFICATION)) == 0) {
            switchAsr.setChecked(true);
        } else {
            switchAsr.setChecked(false);
        }
        if (Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_MAGRIB_NOTIFICATION)) == 0) {
            switchMagrib.setChecked(true);
        } else {
            switchMagrib.setChecked(false);
        }
        if (Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_ISHA_NOTIFICATION)) == 0) {
            switchIsha.setChecked(true);
        } else {
            switchIsha.setChecked(false);
        }
        // Cleared after the sixth switch, so from here on each change to a switch, whether tapped
        // or set by an icon click, goes through its listener and reschedules alarms.
        restoringSwitches = false;

        ImageView ivPrayerCalendar = view.findViewById(R.id.ivPrayerCalendar);
        // Opens NextPrayerTimeFragment with the same TAG-then-move pattern as the settings rows.
        ivPrayerCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                Bundle bundle = new Bundle();
                NextPrayerTimeFragment nextPrayerTimeFragment = new NextPrayerTimeFragment();
                Global.moveFromOneFragmentToAnother(getActivity(), nextPrayerTimeFragment, bundle);
            }
        });
    }

    /**
     * Stores the values derived from a location fix and redraws the screen. The first fix fills
     * the prayer-time location, timezone, city and calculation settings; every fix refreshes the
     * qibla location and city; alarms are set up once, guarded by a stored flag.
     * IllegalStateException anywhere in here is swallowed.
     */
    @Override
    public void onLocationReady(Location location) {
        try {
            Activity activity = getActivity();
            // The fix can arrive after the fragment has been detached; isAdded and the null check
            // keep getResources and getString from running without a host.
            if (isAdded() && activity != null) {
                if (location != null) {
                    // Runs only while no latitude is stored, so a later fix skips this block and
                    // the values stored earlier stay as they are.
                    if (!Global.storeKeyExist(activity, activity.getResources().getString(R.string.KEY_LATITUDE))) {

                        NamazTimeLibrary prayerTimesContainer = new NamazTimeLibrary();
                        // Coordinates are stored as strings via String.valueOf, so a latitude of
                        // 24.8607 is stored as "24.8607".
                        Global.storeStringValue(activity,
                                activity.getResources().getString(R.string.KEY_LATITUDE),
                                String.valueOf(location.getLatitude()));
                        Global.storeStringValue(activity,
                                activity.getResources().getString(R.string.KEY_LONGITUDE),
                                String.valueOf(location.getLongitude()));
                        // Timezone is taken from a new NamazTimeLibrary's getTimeZone1 and stored
                        // as a string, like the coordinates.
                        Global.storeStringValue(activity,
                                activity.getResources().getString(R.string.KEY_TIMEZONE),
                                String.valueOf(prayerTimesContainer.getTimeZone1()));
                        Global.storeStringValue(activity,
                                activity.getResources().getString(R.string.KEY_CITY), Global.getCityName(location.getLatitude(), location.getLongitude(), activity));
                        // Country and city are both resolved from the same coordinates by Global;
                        // the country name feeds the database lookup below.
                        String countryName = Global.getCountryName(location.getLatitude(), location.getLongitude(), activity);
                        DataBaseHelper dataBaseHelper = new DataBaseHelper(activity);
                        // If the database lookup throws SQLiteException, method 3 and fiqah 0 are
                        // stored instead; method 3 makes populateChangeInPrayerTime show the
                        // muslim_world_league_mwl heading.
                        try {
                            dataBaseHelper.applyMaslakWithCountry(countryName, activity);
                        } catch (SQLiteException ex) {
                            Global.storeIntegerValue(activity,
                                    activity.getResources().getString(R.string.KEY_CALC_METHOD), 3);
                            Global.storeIntegerValue(activity,
                                    activity.getResources().getString(R.string.KEY_FIQAH), 0);
                        }
                    }
                    // Qibla keys sit outside the first-fix block, so they are rewritten on every
                    // fix and follow the latest location.
                    Global.storeStringValue(activity,
                            activity.getResources().getString(R.string.KEY_QIBLA_LATITUDE),
                            String.valueOf(location.getLatitude()));
                    Global.storeStringValue(activity,
                            activity.getResources().getString(R.string.KEY_QIBLA_LONGITUDE),
                            String.valueOf(location.getLongitude()));
                    Global.storeStringValue(activity,
                            activity.getResources().getString(R.string.KEY_QIBLA_CITY), Global.getCityName(location.getLatitude()
                                    , location.getLongitude(), activity));
                    // Redraws after storing, so the labels show the values just written.
                    populateChangeInPrayerTime();
                    // A stored 0 in KEY_FIRST_TIME_ALERT triggers the alarm setup here; afterwards
                    // the key becomes 1 even if setPrayerTimesAlarmNew threw, so this runs once
                    // until the key is reset.
                    if (Global.getStoredIntegerValue(activity, getString(R.string.KEY_FIRST_TIME_ALERT)) == 0) {
                        try {
                            Global.setPrayerTimesAlarmNew(activity);
                        } catch (Exception ex) {

                        }
                        Global.storeIntegerValue(activity, getString(R.string.KEY_FIRST_TIME_ALERT), 1);
                    }
                }
            }
        } catch (IllegalStateException ex) {

        }
    }

    /**
     * Location errors change nothing; the screen keeps showing whatever populateChangeInPrayerTime
     * read from storage.
     */
    @Override
    public void onError(String errorText) {
    }

    /**
     * Builds each prayer moment by joining Global.currentDateOnly() (or currentDateAddOneDayOnly()
     * for tomorrow) with a stored time string, parsing it with convertStringTimeToDate and
     * subtracting the current time in milliseconds. Indices 0, 1, 2, 3, 5 and 6 of each list are
     * used. The first positive difference in the fixed order, today's Fajr through Isha and then
     * tomorrow's, decides the label text.
     */
    private void remainingTimeNextPrayer() {
        try {
            String remainingTimeText = "";
            ArrayList<String> namazTime = Global.changePrayerTime(activity);
            ArrayList<String> namazNextTime = Global.changePrayerTimeAddOneDay(activity);
            // Only namazTime is checked here; any exception from either list or from parsing is
            // absorbed by the catch, which leaves tvTimeLeft showing its previous text.
            if (namazTime != null && namazTime.size() > 0) {
                long diffFajr = Global.convertStringTimeToDate(Global.currentDateOnly() + namazTime.get(0)).getTime() - Global.currentDate().getTime();
                long diffSunrise = Global.convertStringTimeToDate(Global.currentDateOnly() + namazTime.get(1)).getTime() - Global.currentDate().getTime();
                long diffDohar = Global.convertStringTimeToDate(Global.currentDateOnly() + namazTime.get(2)).getTime() - Global.currentDate().getTime();
                long diffAsar = Global.convertStringTimeToDate(Global.currentDateOnly() + namazTime.get(3)).getTime() - Global.currentDate().getTime();
                long diffMagrib = Global.convertStringTimeToDate(Global.currentDateOnly() + namazTime.get(5)).getTime() - Global.currentDate().getTime();
                long diffIsha = Global.convertStringTimeToDate(Global.currentDateOnly() + namazTime.get(6)).getTime() - Global.currentDate().getTime();

                // Tomorrow's six differences are computed on every tick but are only reached once
                // all of today's are zero or negative, that is after today's Isha has passed.
                long diffFajrOneDay = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + namazNextTime.get(0)).getTime() - Global.currentDate().getTime();
                long diffSunriseOneDay = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + namazNextTime.get(1)).getTime() - Global.currentDate().getTime();
                long diffDoharOneDay = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + namazNextTime.get(2)).getTime() - Global.currentDate().getTime();
                long diffAsarOneDay = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + namazNextTime.get(3)).getTime() - Global.currentDate().getTime();
                long diffMagribOneDay = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + namazNextTime.get(5)).getTime() - Global.currentDate().getTime();
                long diffIshaOneDay = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + namazNextTime.get(6)).getTime() - Global.currentDate().getTime();

                // Example: at 13:00 with Dohar at 13:25, diffFajr and diffSunrise are negative and
                // diffDohar is 1,500,000 ms, which is 25 minutes, so the text becomes Dohar -
                // After 0 hours 25 mins.
                if (diffFajr > 0) {
                    // toMinutes truncates, so 59 seconds left shows 0 hours 0 mins, and 135
                    // minutes splits into 2 hours and 15 mins.
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(diffFajr);
                    long hour = minutes / 60;
                    long minutesnew = minutes % 60;
                    remainingTimeText = "Fajr - After " + hour + " hours " + minutesnew + " mins";
                } else if (diffSunrise > 0) {
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(diffSunrise);
                    long hour = minutes / 60;
                    long minutesnew = minutes % 60;
                    remainingTimeText = "Sunrise - After " + hour + " hours " + minutesnew + " mins";
                } else if (diffDohar > 0) {
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(diffDohar);
                    long hour = minutes / 60;
                    long minutesnew = minutes % 60;
                    remainingTimeText = "Dohar - After " + hour + " hours " + minutesnew + " mins";
                } else if (diffAsar > 0) {
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(diffAsar);
                    long hour = minutes / 60;
                    long minutesnew = minutes % 60;
                    remainingTimeText = "Asr - After " + hour + " hours " + minutesnew + " mins";
                } else if (diffMagrib > 0) {
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(diffMagrib);
                    long hour = minutes / 60;
                    long minutesnew = minutes % 60;
                    remainingTimeText = "Magrib - After " + hour + " hours " + minutesnew + " mins";
                } else if (diffIsha > 0) {
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(diffIsha);
                    long hour = minutes / 60;
                    long minutesnew = minutes % 60;
                    remainingTimeText = "Isha - After " + hour + " hours " + minutesnew + " mins";
                } else if (diffFajrOneDay > 0) {
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(diffFajrOneDay);
                    long hour = minutes / 60;
                    long minutesnew = minutes % 60;
                    remainingTimeText = "Fajar - After " + hour + " hours " + minutesnew + " mins";
                } else if (diffSunriseOneDay > 0) {
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(diffSunriseOneDay);
                    long hour = minutes / 60;
                    long minutesnew = minutes % 60;
                    remainingTimeText = "Sunrise - After " + hour + " hours " + minutesnew + " mins";
                } else if (diffDoharOneDay > 0) {
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(diffDoharOneDay);
                    long hour = minutes / 60;
                    long minutesnew = minutes % 60;
                    remainingTimeText = "Dohar - After " + hour + " hours " + minutesnew + " mins";
                } else if (diffAsarOneDay > 0) {
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(diffAsarOneDay);
                    long hour = minutes / 60;
                    long minutesnew = minutes % 60;
                    remainingTimeText = "Asr - After " + hour + " hours " + minutesnew + " mins";
                } else if (diffMagribOneDay > 0) {
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(diffMagribOneDay);
                    long hour = minutes / 60;
                    long minutesnew = minutes % 60;
                    remainingTimeText = "Magrib - After " + hour + " hours " + minutesnew + " mins";
                } else if (diffIshaOneDay > 0) {
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(diffIshaOneDay);
                    long hour = minutes / 60;
                    long minutesnew = minutes % 60;
                    remainingTimeText = "Isha - After " + hour + " hours " + minutesnew + " mins";
                }
                // When no difference is positive, remainingTimeText is still empty and the label
                // is cleared.
                tvTimeLeft.setText(remainingTimeText);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Starts the one-second countdown each time the screen becomes visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        scheduleRemainingTimeCounter();

    }

    /**
     * Stops the countdown so no ticks reach the views while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        cancelRemainingTimeCounter();
    }

    /**
     * Creates a new Timer on each call, so calls must stay paired with cancelRemainingTimeCounter.
     * The task fires at once (delay 0) and then every 1000 ms at a fixed rate. Each tick runs on
     * the Timer's background thread and moves to the UI thread with runOnUiThread, because
     * remainingTimeNextPrayer writes to tvTimeLeft.
     */
    private void scheduleRemainingTimeCounter() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // getActivity returns null once the fragment is detached, in which case that tick
                // is skipped.
                final FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                remainingTimeNextPrayer();
                            } catch (Exception ex) {

                            }
                        }
                    });
                }
            }
        };
        timer.scheduleAtFixedRate(timerTask, 0, 1 * 1000);
    }

    private void cancelRemainingTimeCounter() {
        if (timer != null) {
            // Timer.cancel discards all scheduled executions and has no effect on a second call;
            // purge then drops cancelled tasks from the queue.
            timer.cancel();
            timer.purge();
        }
        // The task is cancelled on its own only when scheduledExecutionTime reports a positive
        // time, which is after it has started at least one run.
        if (timerTask != null && timerTask.scheduledExecutionTime() > 0) {
            timerTask.cancel();
        }
    }

    /**
     * Reads calculation method, fiqah and city from storage and writes the city and six prayer
     * times, using indices 0, 1, 2, 3, 5 and 6 of Global.changePrayerTime. If anything in the
     * first block throws, the method returns before the fiqah and method labels, so
     * calculationType and fiqah are only used once both were read. An empty or null time list
     * leaves the time labels as they were.
     */
    private void populateChangeInPrayerTime() {
        int calculationType;
        int fiqah;
        try {
            calculationType = Global.getStoredIntegerValue(activity, activity.getResources().getString(R.string.KEY_CALC_METHOD));
            fiqah = Global.getStoredIntegerValue(activity, activity.getResources().getString(R.string.KEY_FIQAH));
            String city = Global.getStoredStringValue(activity, activity.getResources().getString(R.string.KEY_CITY));
            tvCity.setText(city);
            ArrayList<String> namazTime = Global.changePrayerTime(activity);
            if (namazTime != null && namazTime.size() > 0) {
                tvFajarTime.setText(namazTime.get(0));
                tvSunRiseTime.setText(namazTime.get(1));
                tvDoharTime.setText(namazTime.get(2));
                tvAsrTime.setText(namazTime.get(3));
                tvMagribTime.setText(namazTime.get(5));
                tvIshaTime.setText(namazTime.get(6));
            }
        } catch (Exception ex) {
            return;
        }
        try {
            // Only PrayerTimeConstant.Hanfi shows the hanfi label; any other stored value shows
            // shafi.
            if (fiqah == PrayerTimeConstant.Hanfi) {
                tvFiqah.setText(getString(R.string.hanfi));
            } else {
                tvFiqah.setText(getString(R.string.shafi));
            }
        } catch (Exception ex) {

        }
        // Values 0 to 6 each pick one method name after a fixed prefix; any other value leaves the
        // heading text unchanged.
        switch (calculationType) {
            case 0:
                try {
                    tvCalcMethodHeading.setText("Calc Methods : " + activity.getResources().getString(R.string.ithna_ashari));
                } catch (Exception ex) {

                }

                break;
            // Method 1 alone also replaces the Hijri date with KEY_ISLAMIC_DATE when that stored
            // string is non-empty. setReferenceControls sets the computed date before calling
            // this, so the stored string wins.
            case 1:
                try {
                    tvCalcMethodHeading.setText("Calc Methods : " + activity.getResources().getString(R.string.university_of_islamic_sciences_karachi));
                    if (!Global.getStoredStringValue(activity, activity.getResources().getString(R.string.KEY_ISLAMIC_DATE)).isEmpty()) {
                        tvDateIslamic.setText(Global.getStoredStringValue(activity, activity.getResources().getString(R.string.KEY_ISLAMIC_DATE)));
                    }
                } catch (Exception ex) {

                }

                break;
            case 2:
                try {
                    tvCalcMethodHeading.setText("Calc Methods : " + activity.getResources().getString(R.string.islamic_society_of_north_america_isna));
                } catch (Exception ex) {

                }

                break;
            case 3:
                try {
                    tvCalcMethodHeading.setText("Calc Methods : " + activity.getResources().getString(R.string.muslim_world_league_mwl));
                } catch (Exception ex) {

                }

                break;
            case 4:
                try {
                    tvCalcMethodHeading.setText("Calc Methods : " + activity.getResources().getString(R.string.umm_al_qura_makkah));
                } catch (Exception ex) {

                }

                break;
            case 5:
                try {
                    tvCalcMethodHeading.setText("Calc Methods : " + activity.getResources().getString(R.string.egyptian_general_authority_of_survey));
                } catch (Exception ex) {

                }
                break;
            case 6:
                try {
                    tvCalcMethodHeading.setText("Calc Methods : " + activity.getResources().getString(R.string.institute_of_geophysics_university_of_tehran));
                } catch (Exception ex) {

                }

                break;
        }
    }
}
