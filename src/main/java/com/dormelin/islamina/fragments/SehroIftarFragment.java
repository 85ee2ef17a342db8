/*
 * Shows a fasting screen with today's Gregorian and Hijri dates, the stored city and fiqah, sehr
 * and iftar times computed from stored location settings, and a live countdown to the next of
 * those two times. All views are found and filled once in onCreateView through
 * setReferenceControls, which ends by calling changeSehrIftarTime to compute and write the two
 * times. Sehr and iftar each have a sound icon and an alert switch backed by stored integer
 * preferences, where 0 means on and 1 means off. The switches keep sound and alert in step and
 * re-run the alarm scheduling in Global. Between onResume and onPause a Timer calls remainingTime
 * once a second on the UI thread to refresh the countdown.
 */
package com.dormelin.islamina.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.SettingNamazPrayer;
import com.dormelin.islamina.customlibraries.HijriCalendar;
import com.dormelin.islamina.customlibraries.NamazTimeLibrary;
import com.dormelin.islamina.customlibraries.PrayerTimeConstant;
import com.dormelin.islamina.utils.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Keeps its view references in fields so the click and switch listeners, the timer and the time
 * methods can update them after setup.
 */
public class SehroIftarFragment extends Fragment{

    /**
     * The listener of each sound icon calls setChecked on the matching switch, so these fields
     * must be assigned before a user can click; setReferenceControls assigns them before the view
     * is returned.
     */
    Switch switchIftar, switchSehar;
    ImageView ivSoundIftar, ivSoundSehar;
    TextView tvCity, tvCityChange, tvFiqah, tvDateToday, tvDateIslamic, tvChangeFiqah, tvSehrTime, tvIftarTime, tvTimeLeft;
    /**
     * A new Timer and TimerTask are created on every resume and cancelled on pause; a cancelled
     * Timer cannot be scheduled again, so neither is reused.
     */
    private Timer timer;
    private TimerTask timerTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; the view must be fully wired before it is returned, since nothing else
        // here looks these views up later.
        View view = inflater.inflate(R.layout.activity_seharoiftar_time, container, false);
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

    private void setReferenceControls(View view)
    {
        // Both typefaces are loaded from the app assets each time the view is created: the first
        // goes on Latin-script labels and values, the second on headings and dua texts.
        Typeface typefaceEnglish = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface typefaceArabic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/alqalam.ttf");

        TextView heading1 = (TextView)view.findViewById(R.id.heading1);
        heading1.setTypeface(typefaceArabic);
        TextView heading2 = (TextView)view.findViewById(R.id.heading2);
        heading2.setTypeface(typefaceEnglish);

        TextView tvTiming = (TextView)view.findViewById(R.id.tvTiming);
        tvTiming.setTypeface(typefaceEnglish);
        TextView tvSound = (TextView)view.findViewById(R.id.tvSound);
        tvSound.setTypeface(typefaceEnglish);
        TextView tvAlert = (TextView)view.findViewById(R.id.tvAlert);
        tvAlert.setTypeface(typefaceEnglish);
        TextView tvSoundOn = (TextView)view.findViewById(R.id.tvSoundOn);
        tvSoundOn.setTypeface(typefaceEnglish);
        TextView tvAlertOn = (TextView)view.findViewById(R.id.tvAlertOn);
        tvAlertOn.setTypeface(typefaceEnglish);

        TextView tvDuaIftarRoman = (TextView)view.findViewById(R.id.tvDuaIftarRoman);
        tvDuaIftarRoman.setTypeface(typefaceEnglish);
        TextView tvDuaIftar = (TextView)view.findViewById(R.id.tvDuaIftar);
        tvDuaIftar.setTypeface(typefaceArabic);
        TextView tvDuaIftarHeading = (TextView)view.findViewById(R.id.tvDuaIftarHeading);
        tvDuaIftarHeading.setTypeface(typefaceArabic);

        TextView tvDuaSehrRoman = (TextView)view.findViewById(R.id.tvDuaSehrRoman);
        tvDuaSehrRoman.setTypeface(typefaceEnglish);
        TextView tvDuaSehr = (TextView)view.findViewById(R.id.tvDuaSehr);
        tvDuaSehr.setTypeface(typefaceArabic);
        TextView tvDuaSehrHeading = (TextView)view.findViewById(R.id.tvDuaSehrHeading);
        tvDuaSehrHeading.setTypeface(typefaceArabic);


        TextView tvMethod = (TextView)view.findViewById(R.id.tvMethod);
        tvMethod.setTypeface(typefaceEnglish);

        TextView tvIftarArabic = (TextView)view.findViewById(R.id.tvIftarArabic);
        tvIftarArabic.setTypeface(typefaceArabic);
        TextView tvIftarEnglish = (TextView)view.findViewById(R.id.tvIftarEnglish);
        tvIftarEnglish.setTypeface(typefaceEnglish);
        TextView tvSehrArabic = (TextView)view.findViewById(R.id.tvSehrArabic);
        tvSehrArabic.setTypeface(typefaceArabic);
        TextView tvSehrEnglish = (TextView)view.findViewById(R.id.tvSehrEnglish);
        tvSehrEnglish.setTypeface(typefaceEnglish);


        tvCity = (TextView)view.findViewById(R.id.tvCity);
        tvCity.setTypeface(typefaceEnglish);

        tvDateToday = (TextView)view.findViewById(R.id.tvDateToday);
        tvDateToday.setTypeface(typefaceEnglish);

        tvDateIslamic = (TextView)view.findViewById(R.id.tvDateIslamic);
        tvDateIslamic.setTypeface(typefaceEnglish);

        tvCityChange = (TextView)view.findViewById(R.id.tvCityChange);
        tvCityChange.setTypeface(typefaceEnglish);

        tvFiqah = (TextView)view.findViewById(R.id.tvFiqah);
        tvFiqah.setTypeface(typefaceEnglish);

        //Date Today
        String date = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US)
                .format(Calendar.getInstance().getTime());
        // Locale.US keeps the day and month names in English whatever the device language; the
        // pattern gives a three-letter day, two-digit day of month, three-letter month and
        // four-digit year.
        tvDateToday.setText(date);

        //Date islamic
        final Calendar calendar = Calendar.getInstance();
        // The Hijri text computed here from the current calendar is a fallback that the stored
        // Islamic date may replace further down.
        tvDateIslamic.setText(HijriCalendar.getSimpleDate(calendar));

        tvChangeFiqah = (TextView)view.findViewById(R.id.tvChangeFiqah);

        // The fiqah link and the city link both open the same settings activity with the extra
        // screen_move set to 8; no other data is passed.
        tvChangeFiqah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingNamazPrayer.class);
                intent.putExtra("screen_move", 8);
                startActivity(intent);
            }
        });

        tvCityChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingNamazPrayer.class);
                intent.putExtra("screen_move", 8);
                startActivity(intent);
            }
        });

        // These values are read once here, so changes made in the settings activity appear only
        // when the view is created again.
        int fiqah = Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_FIQAH));
        String city = Global.getStoredStringValue(getActivity(), getString(R.string.KEY_CITY));
        tvCity.setText(city);


        // Only PrayerTimeConstant.Hanfi selects the hanfi label; any other stored value, including
        // whatever is returned when nothing is stored, shows the shafi label.
        if(fiqah == PrayerTimeConstant.Hanfi)
            tvFiqah.setText(getString(R.string.hanfi));
        else
            tvFiqah.setText(getString(R.string.shafi));


        // Calculation method 1 uses the stored Islamic date if one is available
        int calcMethod = Global.getStoredIntegerValue(getActivity(), getActivity().getString(R.string.KEY_CALC_METHOD));
        if(calcMethod == 1) {
            if (!Global.getStoredStringValue(getActivity(), getActivity().getString(R.string.KEY_ISLAMIC_DATE)).isEmpty()) {
                tvDateIslamic.setText(Global.getStoredStringValue(getActivity(), getActivity().getString(R.string.KEY_ISLAMIC_DATE)));
            }
        }

        tvSehrTime = (TextView)view.findViewById(R.id.tvSehrTime);
        tvSehrTime.setTypeface(typefaceEnglish);
        tvIftarTime = (TextView)view.findViewById(R.id.tvIftarTime);
        tvIftarTime.setTypeface(typefaceEnglish);

        tvTimeLeft = (TextView)view.findViewById(R.id.tvTimeLeft);
        tvTimeLeft.setTypeface(typefaceEnglish);

        ivSoundSehar = (ImageView)view.findViewById(R.id.ivSoundSehar);
        // Clicking toggles the stored sehr sound between 0 (on) and 1 (off) and swaps the icon to
        // match. Muting leaves the switch and alarms untouched. Unmuting also checks the switch,
        // which fires the switch listener only if it was unchecked; that listener stores both
        // flags as 0 and reschedules the alarms. If the switch was already checked, no listener
        // runs and the alarms are not rescheduled here.
        ivSoundSehar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int fajarSound = Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_SEHAR_SOUND));// get fajar sound on or off
                if(fajarSound == 0) // on
                {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_SEHAR_SOUND), 1);
                    ivSoundSehar.setImageResource(R.mipmap.icon_sound_off);
                }
                else // off
                {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_SEHAR_SOUND), 0);
                    ivSoundSehar.setImageResource(R.mipmap.icon_sound_on);

                    // turning the sound on also turns the notification on
                    switchSehar.setChecked(true);
                    // This store covers the case where setChecked(true) changed nothing and so ran
                    // no listener.
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_SEHAR_NOTIFICATION), 0);
                }
            }
        });

        // Assigned after the icon listener above refers to it; that works because the listener
        // only runs on a later click, after this method has finished.
        switchSehar = (Switch)view.findViewById(R.id.switchSehar);

        // Attached before the stored state is applied further down. The layout starts the switch
        // checked, as alerts are on by default, so restoring an enabled alert leaves a muted sound
        // as it is; only restoring a disabled one runs this listener during setup.
        switchSehar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Turning the alert off also mutes the sound (both flags 1), and turning it on
                // also unmutes it (both flags 0), so after any switch change sound and alert
                // match; the alarms are then rebuilt from the new flags.
                if(b == false){
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_SEHAR_SOUND), 1); // mean off
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_SEHAR_NOTIFICATION), 1); // mean off
                    ivSoundSehar.setImageResource(R.mipmap.icon_sound_off);
                }
                else // on
                {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_SEHAR_SOUND), 0); // mean on
                    ivSoundSehar.setImageResource(R.mipmap.icon_sound_on);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_SEHAR_NOTIFICATION), 0); // mean on
                }
                // Called in both directions, including when the listener fires during setup while
                // a disabled alert is being restored.
                Global.setPrayerTimesAlarmNew(getActivity());
            }
        });

        ivSoundIftar = (ImageView)view.findViewById(R.id.ivSoundIftar);
        // Mirrors the sehr icon listener with the iftar keys: it toggles the stored iftar sound
        // between 0 and 1, and unmuting also checks switchIftar and stores the iftar alert as on.
        ivSoundIftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int magribSound = Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_IFTAR_SOUND));// get magrib sound on or off
                if(magribSound == 0) // on
                {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_IFTAR_SOUND), 1);
                    ivSoundIftar.setImageResource(R.mipmap.icon_sound_off);
                }
                else // off
                {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_IFTAR_SOUND), 0);
                    ivSoundIftar.setImageResource(R.mipmap.icon_sound_on);

                    // turning the sound on also turns the notification on
                    switchIftar.setChecked(true);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_IFTAR_NOTIFICATION), 0);

                }
            }
        });




        switchIftar = (Switch)view.findViewById(R.id.switchIftar);
        // Same logic as the sehr switch with the iftar keys; it is also attached before the stored
        // state is restored below, so restoring a disabled iftar alert runs it once during setup.
        switchIftar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if(b == false){
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_IFTAR_SOUND), 1); // mean off
                    ivSoundIftar.setImageResource(R.mipmap.icon_sound_off);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_IFTAR_NOTIFICATION), 1); // mean off
                }
                else // on
                {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_IFTAR_SOUND), 0); // mean on
                    ivSoundIftar.setImageResource(R.mipmap.icon_sound_on);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_IFTAR_NOTIFICATION), 0); // mean on
                }
                Global.setPrayerTimesAlarmNew(getActivity());
            }
        });

        // Setup screen
        // Fajar sound
        if(Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_SEHAR_SOUND)) == 0)
            ivSoundSehar.setImageResource(R.mipmap.icon_sound_on);
        else
            ivSoundSehar.setImageResource(R.mipmap.icon_sound_off);

        // Magrib sound
        if(Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_IFTAR_SOUND)) == 0)
            ivSoundIftar.setImageResource(R.mipmap.icon_sound_on);
        else
            ivSoundIftar.setImageResource(R.mipmap.icon_sound_off);


        // Fajar Notification
        if(Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_SEHAR_NOTIFICATION)) == 0)
            switchSehar.setChecked(true);
        else
            switchSehar.setChecked(false);

        // Magrib Notification
        if(Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_IFTAR_NOTIFICATION)) == 0)
            switchIftar.setChecked(true);
        else
            switchIftar.setChecked(false);

        // Runs after tvSehrTime and tvIftarTime are assigned above, since it writes to them. It is
        // called only from view creation, so the shown times are not recomputed on resume or when
        // the day changes while the screen stays open.
        changeSehrIftarTime();
    }

    /**
     * Computes today's prayer times with NamazTimeLibrary from the stored calculation method,
     * fiqah, location, time zone and day-light setting. It shows the time at index 0, passed
     * through Global.addMinute with -2, as sehr, and the time at index 5, passed with +2, as
     * iftar. Any exception, such as a stored coordinate that Double.parseDouble rejects, is
     * swallowed, and both texts keep what the layout gave them.
     */
    private void changeSehrIftarTime()
    {
        try{
            ArrayList<String> prayerTimesDayLight = new ArrayList<String>();

            NamazTimeLibrary prayers = new NamazTimeLibrary();
            // Time12 selects 12-hour output strings, which are then handed as text to
            // Global.addMinute and Global.addHour.
            prayers.setTimeFormat(prayers.Time12);
            int calcMethod = Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_CALC_METHOD));
            int fiqah = Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_FIQAH));
            prayers.setCalcMethod(calcMethod);
            // The stored fiqah value is passed straight in as the Asr juristic setting, so the
            // stored numbers must match those the library expects.
            prayers.setAsrJuristic(fiqah);
            prayers.setAdjustHighLats(prayers.AngleBased);
            // All-zero offsets leave every computed time as calculated; the minute offsets seen on
            // screen are applied afterwards instead.
            int[] offsets = {0, 0, 0, 0, 0, 0, 0};
            prayers.tune(offsets);

            Date now = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(now);

            String getLat = Global.getStoredStringValue(getActivity(), getString(R.string.KEY_LATITUDE));
            // Empty stored strings fall back to these fixed coordinates and time zone, so the
            // screen still shows times before any location is saved; all three strings are parsed
            // as doubles below.
            if(getLat.isEmpty())
                getLat = "23.8859";// default latitude

            String getLong = Global.getStoredStringValue(getActivity(), getString(R.string.KEY_LONGITUDE));
            if(getLong.isEmpty())
                getLong = "45.0792";// default longitude

            String timeZone = Global.getStoredStringValue(getActivity(), getString(R.string.KEY_TIMEZONE));
            if(timeZone.isEmpty())
                timeZone = "3";// default timezone

            // dayLight is both a flag and an amount: 0 means no shift, and any other stored value
            // is passed as the hour count to Global.addHour for every time.
            int dayLight = Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_DAY_LIGHT));

            // Prayer count start
            ArrayList<String> prayerTimes = prayers.getPrayerTimes(cal,
                    Double.parseDouble(getLat), Double.parseDouble(getLong),
                    Double.parseDouble(timeZone));

            if( dayLight == 0)// 0 = false mean no day light
            {

                // These are -2 and +2 minutes, while the countdown in remainingTime uses -1 and
                // +1, so the shown times and the countdown targets differ by one minute.
                tvSehrTime.setText(Global.addMinute(prayerTimes.get(0), -2));
                tvIftarTime.setText(Global.addMinute(prayerTimes.get(5), 2));
            }
            else /// day light
            {
                // If the list is empty, prayerTimesDayLight stays empty; get(0) below then throws
                // IndexOutOfBoundsException, and the catch leaves both texts unchanged.
                if(prayerTimes != null && prayerTimes.size() > 0 ) {
                    for (int i = 0; i < prayerTimes.size(); i++) {
                        prayerTimesDayLight.add(Global.addHour(prayerTimes.get(i), dayLight));
                    }
                }

                tvSehrTime.setText(Global.addMinute(prayerTimesDayLight.get(0), -2));
                tvIftarTime.setText(Global.addMinute(prayerTimesDayLight.get(5), 2));
            }

        } catch (Exception ex)
        {
        }




    }

    /**
     * Builds four candidate targets: today's index 0 time with -1 minute, today's index 5 time
     * with +1, and the same two from the next day's list prefixed with tomorrow's date. It shows
     * the first one still in the future, checked in that order. It is called every second from the
     * timer, and exceptions are swallowed, so a failing tick leaves the previous text.
     */
    private void remainingTime()
    {
        try{
            String timeLeft = "";

            // Both lists come from Global rather than from changeSehrIftarTime, so the countdown
            // follows whatever settings Global applies; only the first list is checked for null
            // and size.
            ArrayList<String> prayerTimes = Global.changePrayerTime(getActivity());
            ArrayList<String> prayerTimesAddOneDay = Global.changePrayerTimeAddOneDay(getActivity());

            if(prayerTimes != null && prayerTimes.size() > 0 ) {

                // Start for today and tomorrow date
                Date dateNextAdhanFajarToday = Global.convertStringTimeToDate(Global.currentDateOnly() + Global.addMinute(prayerTimes.get(0), -1));
                Date dateNextAdhanIftarToday = Global.convertStringTimeToDate(Global.currentDateOnly() + Global.addMinute(prayerTimes.get(5), 1));

                // Each string is the date prefix from Global joined directly to the shifted time
                // and then parsed by Global.convertStringTimeToDate, so together the two parts
                // must form the format that parser accepts.
                Date dateNextAdhanFajarTomorrow = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + Global.addMinute(prayerTimesAddOneDay.get(0), -1));
                Date dateNextAdhanIftarTomorrow = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + Global.addMinute(prayerTimesAddOneDay.get(5), 1));

                // Each difference is in milliseconds against a fresh Global.currentDate() call; a
                // positive value means the target has not arrived yet.
                long diffFajrToday = dateNextAdhanFajarToday.getTime() - Global.currentDate().getTime();
                long diffMagribToday = dateNextAdhanIftarToday.getTime() - Global.currentDate().getTime();

                long diffFajrTomorrow = dateNextAdhanFajarTomorrow.getTime() - Global.currentDate().getTime();
                long diffMagribTomorrow = dateNextAdhanIftarTomorrow.getTime() - Global.currentDate().getTime();

                // The order decides the result. Before today's sehr target the first branch wins;
                // between it and today's iftar target the second wins; after iftar the third wins.
                // If no difference is positive, timeLeft stays empty and the view is cleared.
                if(diffFajrToday > 0) {
                    // Worked example: 5,430,000 ms gives toMinutes 90, then 90 / 60 = 1 and 90 %
                    // 60 = 30, shown as "Sehr - After 1 hours 30 mins". The conversion truncates,
                    // so 90 minutes 59 seconds also shows 30 mins.
                    long diffM = TimeUnit.MILLISECONDS.toMinutes(diffFajrToday);
                    long diffH = diffM / 60;
                    diffM = diffM % 60;
                    timeLeft = "Sehr - After " + diffH + " hours " + diffM + " mins";
                }
                else if(diffMagribToday > 0) {
                    long diffM = TimeUnit.MILLISECONDS.toMinutes(diffMagribToday);
                    long diffH = diffM / 60;
                    diffM = diffM % 60;
                    timeLeft =  "Iftar - After " + diffH + " hours " + diffM + " mins";
                }
                else if(diffFajrTomorrow > 0) {
                    long diffM = TimeUnit.MILLISECONDS.toMinutes(diffFajrTomorrow);
                    long diffH = diffM / 60;
                    diffM = diffM % 60;
                    timeLeft =  "Sehr - After " + diffH + " hours " + diffM + " mins";
                }
                else if(diffMagribTomorrow > 0) {
                    long diffM = TimeUnit.MILLISECONDS.toMinutes(diffMagribTomorrow);
                    long diffH = diffM / 60;
                    diffM = diffM % 60;
                    timeLeft =  "Iftar - After " + diffH + " hours " + diffM + " mins";
                }
                // End for today and tomorrow date

                tvTimeLeft.setText(timeLeft);
            }
        } catch (Exception ex) {
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The countdown runs only while the fragment is resumed; onPause stops it, so the timer
        // does not keep running behind a hidden screen.
        try{
            scheduleRemainingTimeCounter();
        } catch (Exception ex){}

    }

    @Override
    public void onPause() {
        super.onPause();
        try{
            cancelRemainingTimeCounter();
        } catch (Exception ex){}
    }


    private void scheduleRemainingTimeCounter()
    {
        timer = new Timer();

        // refresh the remaining time every second on the UI thread
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's own background thread, so views are only
                // touched through runOnUiThread. getActivity returns null once the fragment is
                // detached, and this check skips that tick instead of throwing.
                final FragmentActivity activity = getActivity();
                if(activity != null)
                {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try
                            {
                                remainingTime();
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    });
                }
            }
        };
        // A delay of 0 gives an immediate first update, and the 1000 ms period repeats it every
        // second; fixed-rate scheduling runs missed ticks in quick succession after a stall.
        timer.scheduleAtFixedRate(timerTask,0,1000);
    }

    /**
     * Timer.cancel stops the timer thread and drops its scheduled tasks, and purge then removes
     * cancelled tasks from its queue. The task itself is cancelled as well only when
     * scheduledExecutionTime returns a value above zero.
     */
    private void cancelRemainingTimeCounter()
    {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }

        if (timerTask != null && timerTask.scheduledExecutionTime() > 0) {
            //cancel timer task
            timerTask.cancel();
        }

    }

}
