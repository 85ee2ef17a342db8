/*
 * Robolectric tests that drive the prayer screens, Sehr and Iftar, alerts and prayer settings
 * through real activities and fragments, and then check the views, the stored preferences, the
 * scheduled alarms and the posted notifications. Most tests first write a place into the app's
 * store (storeKarachi) and then open a screen, either by clicking a drawer row or by launching
 * MainActivity with a "screen_move" extra. Expected times mostly come from
 * Global.changePrayerTime, so the checks follow the same calculation the screens use. The London
 * and transit checks instead compare against fixed clock figures. The two tests that use
 * AppTestSupport's server stop it in a finally block.
 */
package com.dormelin.islamina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.islamina.activities.SettingNamazPrayer;
import com.dormelin.islamina.alaramservices.AlarmServiceNewRamadan;
import com.dormelin.islamina.alaramservices.AlarmServiceRamadan;
import com.dormelin.islamina.customlibraries.NamazTimeLibrary;
import com.dormelin.islamina.fragments.NafilTimeFragment;
import com.dormelin.islamina.fragments.NextPrayerTimeFragment;
import com.dormelin.islamina.fragments.NextSehroIftarTimeFragment;
import com.dormelin.islamina.fragments.SehroIftarFragment;
import com.dormelin.islamina.fragments.SettingAlertFragment;
import com.dormelin.islamina.fragments.SettingPreAzanAlertFragment;
import com.dormelin.islamina.utils.Constants;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Instant;
import java.time.ZoneId;
import java.time.zone.ZoneRules;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.customlibraries.HijriCalendar;
import com.dormelin.islamina.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** Prayer times, Sehr and Iftar, alerts and prayer settings. */
@RunWith(RobolectricTestRunner.class)
public class PrayerTest {

    /**
     * Builds and sets up a fresh MainActivity, then clicks the drawer row at this position. The
     * row's view comes from the adapter, and the position is passed as both position and id.
     * Idling the main looper lets the resulting fragment transaction and any posted work finish
     * before the caller reads views.
     */
    private static MainActivity openFromDrawer(int position) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = activity.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView, and with a NullPointerException
     * if the id is not under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String key(int id) {
        return app().getString(id);
    }

    /**
     * Reads through the same key strings the app uses, so a renamed resource key is followed
     * automatically.
     */
    private static int stored(int keyId) {
        return Global.getStoredIntegerValue(app(), key(keyId));
    }

    /** Karachi, Karachi method and Hanafi fiqah, as the prayer settings would store them. */
    private static void storeKarachi() {
        // Coordinates, zone and city are stored as strings, and method and fiqah as integers.
        // Other tests read them back with the matching typed getter.
        Global.storeStringValue(app(), key(R.string.KEY_LATITUDE), "24.8607");
        Global.storeStringValue(app(), key(R.string.KEY_LONGITUDE), "67.0011");
        Global.storeStringValue(app(), key(R.string.KEY_TIMEZONE), "5.0");
        Global.storeStringValue(app(), key(R.string.KEY_CITY), "Karachi");
        Global.storeIntegerValue(app(), key(R.string.KEY_CALC_METHOD), 1);
        Global.storeIntegerValue(app(), key(R.string.KEY_FIQAH), 1);
    }

    /**
     * Idles the main looper after the click so listeners that post work have run before the caller
     * asserts. The clicked view is returned so callers can check its drawable.
     */
    private static View click(View root, int id) {
        View view = root.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** Minutes since midnight of a shown time ("01:02 pm"). */
    private static int minutesOf(String time12) {
        // Expects a fixed "hh:mm am|pm" layout: the hour is in chars 0-1 and the minutes in chars
        // 3-4. For example, "01:02 pm" gives 1%12*60 + 720 + 2 = 782, and "12:30 am" gives 0 + 0 +
        // 30 = 30.
        return Integer.parseInt(time12.substring(0, 2)) % 12 * 60 + (time12.endsWith("pm") ? 12 * 60 : 0)
                + Integer.parseInt(time12.substring(3, 5));
    }

    /** Runs the main looper until the server's answer has done what is checked (at most 5 s). */
    private static void waitFor(BooleanSupplier done) {
        // The deadline is measured in wall-clock milliseconds, so a slow answer simply ends the
        // loop.
        long end = System.currentTimeMillis() + 5000;
        // Returns on the first check that holds or once the deadline passes, without failing
        // itself. The caller's following assertions report a timeout.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            AppTestSupport.settle(50);
        }
    }

    /** The text of one view of a row of a list, bound as the list binds it. */
    private static String row(RecyclerView list, int position, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creating and binding a new holder works for any position, including rows that were never
        // attached or scrolled into view. Only the adapter's binding logic is exercised, not the
        // RecyclerView's layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return text(holder.itemView, id);
    }

    /** The alarms set through this context (each context has its own alarm service here). */
    private static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** The scheduled alarm of the prayer at this index of the prayer-time list, or null. */
    private static ShadowAlarmManager.ScheduledAlarm prayerAlarm(Context context, int index) {
        // Scans every alarm scheduled through this context's service and returns the first one
        // that matches.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms(context).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Requires both the prayer action and the index extra. The -1 default means intents
            // without the extra never match an index of 0 or more.
            if (Global.ACTION_PRAYER_ALARM.equals(intent.getAction())
                    && intent.getIntExtra(Global.EXTRA_PRAYER_INDEX, -1) == index) {
                return alarm;
            }
        }
        return null;
    }

    private static MainActivity launchAt(int screenMove) {
        // The "screen_move" extra picks the screen MainActivity shows at start. In these tests 16
        // is the timetable, 18 the nafl times and 19 the Ramadan calendar. The settle afterwards
        // lets the chosen fragment finish attaching.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("screen_move", screenMove)).setup().get();
        AppTestSupport.settle(200);
        return main;
    }

    /** Today's six times, city, dates, method and fiqah, and the countdown to the next prayer. */
    @Test
    public void prayerTimeShowsTodaysSixTimesForTheStoredPlaceMethodAndFiqah() {
        storeKarachi();
        MainActivity activity = openFromDrawer(2);
        View root = activity.findViewById(R.id.tvFajarTime).getRootView();

        // Index 4 of this list has no view on this screen, so the table of ids maps each view to
        // the list entries 0, 1, 2, 3, 5 and 6 in order.
        ArrayList<String> today = Global.changePrayerTime(activity);
        int[] ids = {R.id.tvFajarTime, R.id.tvSunRiseTime, R.id.tvDoharTime, R.id.tvAsrTime, R.id.tvMagribTime, R.id.tvIshaTime};
        int[] index = {0, 1, 2, 3, 5, 6};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(today.get(index[i]), text(root, ids[i]));
            assertTrue(text(root, ids[i]).matches("\\d\\d:\\d\\d [ap]m"));
        }
        // Karachi (67.0 E, UTC+5): the sun crosses the meridian at about half past noon.
        assertTrue(text(root, R.id.tvDoharTime).startsWith("12:"));
        assertTrue(text(root, R.id.tvFajarTime).endsWith("am"));
        assertTrue(text(root, R.id.tvIshaTime).endsWith("pm"));

        assertEquals("Karachi", text(root, R.id.tvCity));
        assertEquals(new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US).format(Calendar.getInstance().getTime()),
                text(root, R.id.tvDateToday));
        assertEquals(HijriCalendar.getSimpleDate(Calendar.getInstance()), text(root, R.id.tvDateIslamic));
        assertEquals(app().getString(R.string.hanfi), text(root, R.id.tvFiqah));
        assertTrue(text(root, R.id.heading3).contains(app().getString(R.string.university_of_islamic_sciences_karachi)));

        // The countdown text is filled in after the screen appears, so the test waits before
        // matching its "<prayer> - After N hours M mins" form.
        AppTestSupport.settle(300);
        assertTrue(text(root, R.id.tvTimeLeft), text(root, R.id.tvTimeLeft)
                .matches("(Fajr|Fajar|Sunrise|Dohar|Asr|Magrib|Isha) - After \\d+ hours \\d+ mins"));
    }

    /** The timetable (7 days, 30 days, a chosen month) and the nafl times. */
    @Test
    public void timetablesListSevenOrThirtyDaysOrAChosenMonth() {
        storeKarachi();
        MainActivity main = AppTestSupport.launchMain();
        AppTestSupport.openDrawer(main, 2);
        // The calendar icon on Prayer Time replaces the shown fragment with the timetable.
        click(main.findViewById(R.id.content_frame), R.id.ivPrayerCalendar);
        Fragment table = AppTestSupport.shown(main);
        assertTrue(table instanceof NextPrayerTimeFragment);
        RecyclerView list = table.getView().findViewById(R.id.rvNextPrayer);
        ArrayList<String> today = Global.changePrayerTime(main);
        // The timetable starts on seven days, and row 0 is today, so its Fajr and Isha must equal
        // today's list entries 0 and 6.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals(today.get(0), row(list, 0, R.id.tvPrayerRowFajr));
        assertEquals(today.get(6), row(list, 0, R.id.tvPrayerRowIsha));

        click(table.getView(), R.id.tvNextThirtyDay);
        assertEquals(30, list.getAdapter().getItemCount());
        click(table.getView(), R.id.tvMonthly);
        // The month picker is a PopupWindow, so its month rows are found through the most recent
        // popup's content view.
        PopupWindow months = shadowOf(app()).getLatestPopupWindow();
        click(months.getContentView(), R.id.tvFebruary);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The row count follows the month's length in the current year, so a leap year yields 29
        // rows instead of 28.
        assertEquals(Global.getDayParticularMonth(year, "February"), list.getAdapter().getItemCount());
        assertTrue(row(list, 0, R.id.tvPrayerRowDate).endsWith("01 Feb " + year));

        Fragment nafl = AppTestSupport.shown(launchAt(18));
        assertTrue(nafl instanceof NafilTimeFragment);
        RecyclerView nawafil = nafl.getView().findViewById(R.id.rvNextPrayer);
        assertEquals(7, nawafil.getAdapter().getItemCount());
        // Ishraq is derived as sunrise (entry 1) plus 20 minutes.
        assertEquals(Global.addMinute(today.get(1), 20), row(nawafil, 0, R.id.tvPrayerRowIshraq));
        click(nafl.getView(), R.id.tvNextThirtyDay);
        assertEquals(30, nawafil.getAdapter().getItemCount());
    }

    /** Today's Sehr and Iftar with the countdown, and the Ramadan calendar. */
    @Test
    public void sehrAndIftarShowTodayWithCountdownAndTheRamadanCalendar() {
        storeKarachi();
        MainActivity main = AppTestSupport.launchMain();
        // Drawer row 8 is Sehr o Iftar.
        View root = AppTestSupport.openDrawer(main, 8).getView();
        ArrayList<String> today = Global.changePrayerTime(main);
        // Sehr is Fajr (entry 0) minus 2 minutes, and Iftar is Maghrib (entry 5) plus 2 minutes,
        // both formatted by Global.addMinute.
        assertEquals(Global.addMinute(today.get(0), -2), text(root, R.id.tvSehrTime));
        assertEquals(Global.addMinute(today.get(5), 2), text(root, R.id.tvIftarTime));
        AppTestSupport.settle(300);
        assertTrue(text(root, R.id.tvTimeLeft), text(root, R.id.tvTimeLeft).matches("(Sehr|Iftar) - After \\d+ hours \\d+ mins"));

        Fragment ramadan = AppTestSupport.shown(launchAt(19));
        assertTrue(ramadan instanceof NextSehroIftarTimeFragment);
        // The "next" heading row is hidden on the Ramadan calendar, which lists 30 days from the
        // first of Ramadan.
        assertEquals(View.GONE, ramadan.getView().findViewById(R.id.llHeadingNext).getVisibility());
        RecyclerView list = ramadan.getView().findViewById(R.id.rvNextPrayer);
        assertEquals(30, list.getAdapter().getItemCount());
        assertTrue(row(list, 0, R.id.tvPrayerRowIslamicDate).startsWith("1 Ramadan"));
        // Row 29 may fall on the first of Shawwal when Ramadan has only 29 days, so either month
        // name is accepted.
        assertTrue(row(list, 29, R.id.tvPrayerRowIslamicDate).contains("Ramadan") || row(list, 29, R.id.tvPrayerRowIslamicDate).contains("Shawwal"));
        assertTrue(row(list, 0, R.id.tvPrayerRowSehri).matches("\\d\\d:\\d\\d am"));
        assertTrue(row(list, 0, R.id.tvPrayerRowIftar).matches("\\d\\d:\\d\\d pm"));
    }

    /** A prayer's alert off, a prayer's azan muted, Sehr's alert off; stored and rescheduled. */
    @Test
    public void alertSwitchesAndSoundIconsAreStoredAndRescheduleTheAlarms() {
        storeKarachi();
        MainActivity main = AppTestSupport.launchMain();
        // Alarms are scheduled here first, so the later toggles can be seen to remove and restore
        // them.
        Global.setPrayerTimesAlarmNew(main); // as the prayer settings' Save does
        View root = AppTestSupport.openDrawer(main, 2).getView();
        for (int index : new int[]{0, 1, 2, 3, 5, 6}) {
            assertNotNull("alarm of prayer " + index, prayerAlarm(main, index));
        }

        // A stored 1 means off. Switching Fajr's alert off stores 1 for both its alert and its
        // sound, and removes its alarm. Switching it on again stores 0 for the alert and schedules
        // the alarm again.
        click(root, R.id.switchFajar);
        assertEquals(1, stored(R.string.KEY_FAJAR_NOTIFICATION));
        assertEquals(1, stored(R.string.KEY_FAJAR_SOUND));
        assertNull(prayerAlarm(main, 0));
        click(root, R.id.switchFajar);
        assertEquals(0, stored(R.string.KEY_FAJAR_NOTIFICATION));
        assertNotNull(prayerAlarm(main, 0));

        // Muting only the azan sets the sound key to 1 and swaps the icon to sound-off. The alert
        // stays on (0), so Asr's alarm (index 3) remains scheduled.
        ImageView asr = (ImageView) click(root, R.id.ivSoundAsr);
        assertEquals(1, stored(R.string.KEY_ASAR_SOUND));
        assertEquals(0, stored(R.string.KEY_ASAR_NOTIFICATION));
        assertEquals(R.mipmap.icon_sound_off, shadowOf(asr.getDrawable()).getCreatedFromResId());
        assertNotNull(prayerAlarm(main, 3));

        View sehr = AppTestSupport.openDrawer(main, 8).getView();
        // Sehr's switch starts checked when nothing is stored, and one click stores 1 (off) under
        // its alert key.
        assertTrue(((Switch) sehr.findViewById(R.id.switchSehar)).isChecked());
        click(sehr, R.id.switchSehar);
        assertEquals(1, stored(R.string.KEY_SEHAR_NOTIFICATION));
        click(sehr, R.id.ivSoundIftar);
        assertEquals(1, stored(R.string.KEY_IFTAR_SOUND));
    }

    /** A muted azan stays muted when its screen is opened again. */
    @Test
    public void mutedAsrAndIftarStayMutedWhenTheirScreensAreOpenedAgain() {
        storeKarachi();
        MainActivity main = AppTestSupport.launchMain();
        click(AppTestSupport.openDrawer(main, 2).getView(), R.id.ivSoundAsr);
        click(AppTestSupport.openDrawer(main, 8).getView(), R.id.ivSoundIftar);
        // Opening drawer row 0 leaves both screens, so the later openings rebuild their views from
        // the stored keys.
        AppTestSupport.openDrawer(main, 0);

        ImageView asr = AppTestSupport.openDrawer(main, 2).getView().findViewById(R.id.ivSoundAsr);
        assertEquals(1, stored(R.string.KEY_ASAR_SOUND));
        assertEquals(R.mipmap.icon_sound_off, shadowOf(asr.getDrawable()).getCreatedFromResId());
        ImageView iftar = AppTestSupport.openDrawer(main, 8).getView().findViewById(R.id.ivSoundIftar);
        assertEquals(1, stored(R.string.KEY_IFTAR_SOUND));
        assertEquals(R.mipmap.icon_sound_off, shadowOf(iftar.getDrawable()).getCreatedFromResId());
    }

    /**
     * A prayer alarm posts that prayer's notification with the chosen azan, silent when
     * that prayer is muted, and schedules the next alarm; a Sehr/Iftar alarm hands its message to
     * the Ramadan service, whose notification opens Sehr o Iftar.
     */
    @Test
    public void alarmsPostThePrayersNotificationWithTheChosenAzanAndRamadanOpensSehrOIftar() {
        storeKarachi();
        // Sound choice 2 is the third azan, whose channel sound is checked below as
        // R.raw.azan_from_india.
        Global.storeIntegerValue(app(), key(R.string.KEY_AZAN_SOUND), 2);
        MainActivity main = AppTestSupport.launchMain();
        Global.setPrayerTimesAlarmNew(main); // as the prayer settings' Save does
        View root = AppTestSupport.openDrawer(main, 2).getView();
        click(root, R.id.ivSoundAsr);
        ArrayList<String> today = Global.changePrayerTime(main);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);

        ShadowAlarmManager.ScheduledAlarm dhuhr = prayerAlarm(main, 2);
        // Firing Dhuhr's alarm (index 2) runs its receiver. The notification is then looked up
        // under id 22, and Asr's under id 23.
        alarms(main).fireAlarm(dhuhr);
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = notifications.getNotification(22);
        assertNotNull(posted);
        assertTrue(posted.extras.getString(Notification.EXTRA_TITLE).contains("Dhuhr"));
        // The title carries the prayer name and its time, formatted by Global.addMinute with a
        // zero offset.
        assertTrue(posted.extras.getString(Notification.EXTRA_TITLE).contains(Global.addMinute(today.get(2), 0)));
        Uri azan = Uri.parse("android.resource://" + app().getPackageName() + "/" + R.raw.azan_from_india);
        assertEquals(azan, manager.getNotificationChannel(posted.getChannelId()).getSound());
        // Tapping the prayer notification reopens MainActivity on Prayer Time (screen_move 2).
        assertEquals(2, shadowOf(posted.contentIntent).getSavedIntent().getIntExtra("screen_move", 0));
        // A Dhuhr alarm is found again through the application context, showing that handling the
        // alarm scheduled the next one there.
        assertNotNull(prayerAlarm(app(), 2));

        alarms(main).fireAlarm(prayerAlarm(main, 3));
        shadowOf(Looper.getMainLooper()).idle();
        Notification asr = notifications.getNotification(23);
        assertTrue(asr.extras.getString(Notification.EXTRA_TITLE).contains("Asr"));
        // Because Asr was muted above, both its channel and the notification itself carry no
        // sound.
        assertNull(manager.getNotificationChannel(asr.getChannelId()).getSound());
        assertNull(asr.sound);

        String messageKey = key(R.string.KEY_PRAYER_NOTIFICATION);
        // The Ramadan alarm is sent as a package-scoped broadcast carrying the message under
        // KEY_PRAYER_NOTIFICATION. Its receiver is expected to queue a job for
        // AlarmServiceNewRamadan instead of showing anything itself.
        app().sendBroadcast(new Intent(Global.ACTION_RAMADAN_ALARM).setPackage(app().getPackageName())
                .putExtra(messageKey, "Iftar time 05:40 pm"));
        shadowOf(Looper.getMainLooper()).idle();
        JobScheduler jobs = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        boolean queued = false;
        for (JobInfo job : jobs.getAllPendingJobs()) {
            queued |= job.getService().getClassName().equals(AlarmServiceNewRamadan.class.getName());
        }
        assertTrue(queued);
        // The queued work runs the service on the message (the job runner is not simulated here).
        Robolectric.buildService(AlarmServiceRamadan.class).create().get()
                .onHandleIntent(new Intent().putExtra(messageKey, "Iftar time 05:40 pm"));
        // The Ramadan notification uses id 1, shows the message as its title, and opens
        // MainActivity with screen_move 8, which shows SehroIftarFragment.
        Notification ramadan = notifications.getNotification(1);
        assertEquals("Iftar time 05:40 pm", ramadan.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(ramadan.contentIntent).getSavedIntent();
        assertEquals(8, open.getIntExtra("screen_move", 0));
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertTrue(AppTestSupport.shown(opened) instanceof SehroIftarFragment);
    }

    /** The azan sound from the 17, with preview; the pre-azan offsets, which move the alarms. */
    @Test
    public void azanSoundAndPreAzanOffsetsAreChosenInSettings() {
        storeKarachi();
        // Gives every media source a 60-second duration so the shadow player can prepare and play
        // the preview.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainActivity main = AppTestSupport.launchMain();
        View settings = AppTestSupport.openDrawer(main, 11).getView();
        click(settings, R.id.main_tvAzanAlert);
        Fragment alert = AppTestSupport.shown(main);
        assertTrue(alert instanceof SettingAlertFragment);
        // Tapping a preview starts playback and swaps its icon to pause.
        ImageView preview = (ImageView) click(alert.getView(), R.id.ivAzan3);
        assertEquals(R.mipmap.icon_pause, shadowOf(preview.getDrawable()).getCreatedFromResId());
        // The third radio button stores choice 2. Save then shows the saved toast and restarts
        // MainActivity on screen 0.
        click(alert.getView(), R.id.rbAzan3);
        click(alert.getView(), R.id.btnSave);
        assertEquals(2, stored(R.string.KEY_AZAN_SOUND));
        assertEquals(app().getString(R.string.setting_saved), AppTestSupport.lastToast());
        assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("screen_move", -1));

        MainActivity again = AppTestSupport.launchMain();
        click(AppTestSupport.openDrawer(again, 11).getView(), R.id.main_tvPreAzanAlert);
        Fragment preAzan = AppTestSupport.shown(again);
        assertTrue(preAzan instanceof SettingPreAzanAlertFragment);
        ((SeekBar) preAzan.getView().findViewById(R.id.sbDohar)).setProgress(30);
        click(preAzan.getView(), R.id.btnSave);
        assertEquals(-10, stored(R.string.KEY_PRE_DOHAR_NOTIFICATION));
        assertEquals(0, stored(R.string.KEY_PRE_FAJAR_NOTIFICATION));
        // The Dhuhr alarm now rings ten minutes before Dhuhr.
        ArrayList<String> today = Global.changePrayerTime(again);
        ArrayList<String> tomorrow = Global.changePrayerTimeAddOneDay(again);
        // The alarm is set for today when today's Dhuhr minus 10 minutes is still ahead, otherwise
        // for tomorrow. The test therefore accepts either trigger time.
        long triggerAt = prayerAlarm(again, 2).getTriggerAtMs();
        long todays = Global.convertStringTimeToDate(Global.currentDateOnly() + Global.addMinute(today.get(2), -10)).getTime();
        long tomorrows = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + Global.addMinute(tomorrow.get(2), -10)).getTime();
        assertTrue(triggerAt == todays || triggerAt == tomorrows);
    }

    /** Stands in for the device's geocoder: every place is in Karachi, Pakistan. */
    @Implements(Geocoder.class)
    public static class KarachiGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setLocality("Karachi");
            address.setCountryName("Pakistan");
            return Collections.singletonList(address);
        }
    }

    /** The device's last known place, as the location service of this context knows it. */
    private static <T extends Context> T placedAt(T context, double latitude, double longitude) {
        // Both fine and coarse location are granted so whichever one the screen checks is allowed.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix is stamped with the current time.
        location.setTime(System.currentTimeMillis());
        // The fix is placed on both the application's and the given context's location managers,
        // so it is found whichever context the code asks.
        for (Context c : new Context[]{app(), context}) {
            LocationManager manager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(manager).simulateLocation(location);
        }
        return context;
    }

    /**
     * Prayer settings from Prayer Time's "change": a manual city through the places box and
     * the time zone from the server, method and fiqah; Save reschedules and returns to Prayer Time.
     * The place is whichever of London and Sydney keeps daylight saving today: its times must be
     * the clock times there (standard offset stored as the time zone, the DST hour as KEY_DAY_LIGHT).
     */
    @Test
    public void prayerSettingsTakeAManualCityWithItsTimeZoneAndDaylightSaving() {
        AppTestSupport.startServer();
        try {
            storeKarachi();
            // The choice between London and Sydney is made at run time from the zone rules. The
            // expected offsets are also read from those rules instead of being fixed.
            boolean londonSummer = ZoneId.of("Europe/London").getRules().isDaylightSavings(Instant.now());
            String city = londonSummer ? "London" : "Sydney";
            double lat = londonSummer ? 51.5074 : -33.8688;
            double lng = londonSummer ? -0.1278 : 151.2093;
            ZoneRules rules = ZoneId.of(londonSummer ? "Europe/London" : "Australia/Sydney").getRules();

            MainActivity main = AppTestSupport.launchMain();
            click(AppTestSupport.openDrawer(main, 2).getView(), R.id.tvChangeFiqah);
            // The "change" link starts SettingNamazPrayer, which is built here from that same
            // intent so it keeps its extras.
            Intent change = shadowOf(main).getNextStartedActivity();
            SettingNamazPrayer settings = Robolectric.buildActivity(SettingNamazPrayer.class, change).setup().get();
            ((RadioButton) settings.findViewById(R.id.rbManual)).performClick();
            PlaceAutocompleteFragment places = (PlaceAutocompleteFragment) settings.getFragmentManager()
                    .findFragmentById(R.id.place_autocomplete_fragment);
            // Selecting a place through the listener stands in for a user choosing it in the
            // places box.
            places.getOnPlaceSelectedListener().onPlaceSelected(new Place(city, new LatLng(lat, lng)));
            // Storing "5.0" first gives a marker: the wait ends once the stored zone changes,
            // which shows the server's answer has been handled.
            waitFor(() -> !"5.0".equals(Global.getStoredStringValue(app(), key(R.string.KEY_TIMEZONE))));

            // The standard offset in hours, such as 0.0 for London or 10.0 for Sydney, is compared
            // as String.valueOf(double) text. The extra daylight hour is stored separately as 1,
            // and the add-hour radio is checked.
            double raw = rules.getStandardOffset(Instant.now()).getTotalSeconds() / 3600.0;
            assertEquals(String.valueOf(raw), Global.getStoredStringValue(app(), key(R.string.KEY_TIMEZONE)));
            assertEquals(1, stored(R.string.KEY_DAY_LIGHT));
            assertTrue(((RadioButton) settings.findViewById(R.id.rbAddHour)).isChecked());
            assertEquals(city, Global.getStoredStringValue(app(), key(R.string.KEY_CITY)));

            ((RadioButton) settings.findViewById(R.id.rbMwl)).performClick();
            ((RadioButton) settings.findViewById(R.id.rbShafi)).performClick();
            settings.findViewById(R.id.btnSave).performClick();
            // MWL is stored as method 3 and Shafi as fiqah 0. Save also schedules alarms through
            // the settings activity's own context.
            assertEquals(3, stored(R.string.KEY_CALC_METHOD));
            assertEquals(0, stored(R.string.KEY_FIQAH));
            assertEquals(app().getString(R.string.setting_saved), AppTestSupport.lastToast());
            assertNotNull(prayerAlarm(settings, 2));
            Intent back = shadowOf(settings).getNextStartedActivity();
            // Save returns to Prayer Time (screen_move 2), and that screen must show the new city.
            assertEquals(2, back.getIntExtra("screen_move", 0));

            MainActivity returned = Robolectric.buildActivity(MainActivity.class, back).setup().get();
            View root = AppTestSupport.shown(returned).getView();
            assertEquals(city, text(root, R.id.tvCity));
            // Dhuhr is just after the sun's transit: 12:00 UTC - longitude/15 h, moved by the
            // equation of time (at most about 16.5 min), in the place's clock time now.
            double offset = rules.getOffset(Instant.now()).getTotalSeconds() / 3600.0;
            // London gives 12 + 0.0085 + 1 ≈ 13.01 h in summer. The 0.35 h (21 min) tolerance
            // covers the equation of time and Dhuhr falling a little after transit.
            double transit = 12 - lng / 15 + offset;
            String dhuhr = text(root, R.id.tvDoharTime);
            assertTrue(dhuhr + " vs " + transit, Math.abs(minutesOf(dhuhr) / 60.0 - transit) < 0.35);
        } finally {
            AppTestSupport.stopServer();
        }
    }

    /** Prayer settings, automatic location: the last known place, its city, and its country's method and fiqah. */
    @Test
    @Config(shadows = KarachiGeocoder.class)
    public void prayerSettingsTakeTheAutomaticLocationWithTheCountrysDefaults() {
        // A stored place far from the fix shows that the automatic path overwrites it. Location
        // position 1 is the value under which the screen keeps manual chosen.
        Global.storeStringValue(app(), key(R.string.KEY_LATITUDE), "51.5");
        Global.storeStringValue(app(), key(R.string.KEY_LONGITUDE), "0.0");
        Global.storeIntegerValue(app(), key(R.string.KEY_LOCATION_POSITION), 1);
        ActivityController<SettingNamazPrayer> screen = Robolectric.buildActivity(SettingNamazPrayer.class,
                new Intent(app(), SettingNamazPrayer.class).putExtra("screen_move", 11));
        // The fix is placed before setup so it already exists when the activity starts.
        SettingNamazPrayer settings = placedAt(screen.get(), 24.8607, 67.0011);
        screen.setup();
        // location services off: the dialog, and manual stays chosen
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both providers off, choosing automatic must leave manual checked and the stored
        // position unchanged.
        click(settings.getWindow().getDecorView(), R.id.rbAuto);
        assertTrue(((RadioButton) settings.findViewById(R.id.rbManual)).isChecked());
        assertEquals(1, stored(R.string.KEY_LOCATION_POSITION));
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        click(settings.getWindow().getDecorView(), R.id.rbAuto);
        // Once GPS is on, automatic takes the fix's latitude and the geocoder's city. The Pakistan
        // address gives method 1 (rbUok) and fiqah 1 (rbHanfi).
        assertEquals("24.8607", Global.getStoredStringValue(app(), key(R.string.KEY_LATITUDE)));
        assertEquals("Karachi", Global.getStoredStringValue(app(), key(R.string.KEY_CITY)));
        assertEquals("Karachi", ((EditText) settings.findViewById(R.id.etAutomaticLocation)).getText().toString());
        assertEquals(1, stored(R.string.KEY_CALC_METHOD));
        assertEquals(1, stored(R.string.KEY_FIQAH));
        assertTrue(((RadioButton) settings.findViewById(R.id.rbUok)).isChecked());
        assertTrue(((RadioButton) settings.findViewById(R.id.rbHanfi)).isChecked());
        click(settings.getWindow().getDecorView(), R.id.rbAddHour);
        assertEquals(1, stored(R.string.KEY_DAY_LIGHT));
        settings.findViewById(R.id.btnSave).performClick();
        // Save returns to the screen the settings were opened from (screen_move 11).
        assertEquals(11, shadowOf(settings).getNextStartedActivity().getIntExtra("screen_move", 0));
    }

    /** First run with no stored place: the first fix gives place, time zone, city, method and fiqah. */
    @Test
    @Config(shadows = KarachiGeocoder.class)
    public void firstRunTakesTheFirstLocationFixAndTheCountrysMethod() {
        // No fix yet while Home starts; the first fix comes when Prayer Time asks for it.
        MainActivity main = AppTestSupport.launchMain();
        // No latitude key exists before the first fix.
        assertFalse(Global.storeKeyExist(app(), key(R.string.KEY_LATITUDE)));
        // The fix arrives only after Home has started, so the location is picked up when Prayer
        // Time opens.
        View root = AppTestSupport.openDrawer(placedAt(main, 24.8607, 67.0011), 2).getView();
        assertEquals("24.8607", Global.getStoredStringValue(app(), key(R.string.KEY_LATITUDE)));
        assertEquals("67.0011", Global.getStoredStringValue(app(), key(R.string.KEY_LONGITUDE)));
        // The stored zone must equal whatever NamazTimeLibrary's getTimeZone1 reports on this
        // device.
        assertEquals(String.valueOf(new NamazTimeLibrary().getTimeZone1()), Global.getStoredStringValue(app(), key(R.string.KEY_TIMEZONE)));
        assertEquals("Karachi", Global.getStoredStringValue(app(), key(R.string.KEY_CITY)));
        assertEquals(1, stored(R.string.KEY_CALC_METHOD));
        assertEquals(1, stored(R.string.KEY_FIQAH));
        // First-run setup also sets KEY_FIRST_TIME_ALERT to 1 and schedules the prayer alarms.
        assertEquals(1, stored(R.string.KEY_FIRST_TIME_ALERT));
        assertEquals("Karachi", text(root, R.id.tvCity));
        assertEquals(Global.changePrayerTime(main).get(2), text(root, R.id.tvDoharTime));
        assertNotNull(prayerAlarm(main, 0));
    }

    /**
     * The time zone rule the settings rest on: in London in June the manual path stores the
     * standard offset (0.0) as the time zone and the DST hour (1) as KEY_DAY_LIGHT, and every
     * reader adds that hour once. The June timetable then gives London's clock times on 21 June
     * (almanac: sunrise 04:43, transit 13:02, sunset 21:21 BST); storing dst + raw as the zone
     * would put each an hour late.
     */
    @Test
    public void londonInJuneShowsItsSummerClockTimes() {
        Global.storeStringValue(app(), key(R.string.KEY_LATITUDE), "51.5074");
        Global.storeStringValue(app(), key(R.string.KEY_LONGITUDE), "-0.1278");
        Global.storeStringValue(app(), key(R.string.KEY_TIMEZONE), "0.0");
        // Zone 0.0 plus KEY_DAY_LIGHT 1 is the pair the manual path stores for London in summer.
        Global.storeIntegerValue(app(), key(R.string.KEY_DAY_LIGHT), 1);
        Global.storeIntegerValue(app(), key(R.string.KEY_CALC_METHOD), 3);
        MainActivity main = launchAt(16);
        View table = AppTestSupport.shown(main).getView();
        click(table, R.id.tvMonthly);
        click(shadowOf(app()).getLatestPopupWindow().getContentView(), R.id.tvJune);
        RecyclerView list = table.findViewById(R.id.rvNextPrayer);
        // Rows start at the first of the month, so row 20 is the 21st day.
        assertTrue(row(list, 20, R.id.tvPrayerRowDate).contains("21 Jun"));
        // Each time is compared in minutes with a one-minute delta. For example, 4*60+43 = 283 for
        // sunrise and 13*60+2 = 782 for Dhuhr.
        assertEquals(4 * 60 + 43, minutesOf(row(list, 20, R.id.tvPrayerRowSunrise)), 1);
        assertEquals(13 * 60 + 2, minutesOf(row(list, 20, R.id.tvPrayerRowDhuhr)), 1);
        assertEquals(21 * 60 + 22, minutesOf(row(list, 20, R.id.tvPrayerRowMaghrib)), 1);
    }

    /** The time zone server answering an error: the code's message, and the stored zone is kept. */
    @Test
    public void manualCityWhenTheTimeZoneServerFailsGivesTheErrorMessage() {
        AppTestSupport.startServer();
        String timeZoneService = Constants.GOOGLE_TIME_ZONE;
        try {
            storeKarachi();
            // Constants.GOOGLE_TIME_ZONE is a static field, so the changed path lasts for later
            // tests unless it is restored. The finally block restores it.
            Constants.GOOGLE_TIME_ZONE = timeZoneService.replace("/timezone/", "/no-such-service/");
            SettingNamazPrayer settings = Robolectric.buildActivity(SettingNamazPrayer.class,
                    new Intent(app(), SettingNamazPrayer.class).putExtra("screen_move", 2)).setup().get();
            ((RadioButton) settings.findViewById(R.id.rbManual)).performClick();
            PlaceAutocompleteFragment places = (PlaceAutocompleteFragment) settings.getFragmentManager()
                    .findFragmentById(R.id.place_autocomplete_fragment);
            places.getOnPlaceSelectedListener().onPlaceSelected(new Place("Lahore", new LatLng(31.5204, 74.3587)));
            // Waits until some toast appears, then checks it is the web-service error message.
            waitFor(() -> AppTestSupport.lastToast() != null);
            assertEquals(app().getString(R.string.webservice_response_error), AppTestSupport.lastToast());
            // The zone keeps the "5.0" stored by storeKarachi, while the city is still replaced by
            // Lahore even though the zone lookup failed.
            assertEquals("5.0", Global.getStoredStringValue(app(), key(R.string.KEY_TIMEZONE)));
            assertEquals("Lahore", Global.getStoredStringValue(app(), key(R.string.KEY_CITY)));
        } finally {
            Constants.GOOGLE_TIME_ZONE = timeZoneService;
            AppTestSupport.stopServer();
        }
    }
}
