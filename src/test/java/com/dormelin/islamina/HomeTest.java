/*
 * Tests the home screen and the features reached from it, using a server that AppTestSupport
 * starts before each test and stops after it. Home fetches the dua of the day, keeps it for a time
 * stored in preferences, and shows the next prayer from coordinates stored through Global. Other
 * tests cover a first run that takes a location fix through a replaced Geocoder, the tiles that
 * open their screens, the network check before Qibla, the feature banners in the chosen language,
 * and sharing a banner image behind the media permission. The daily notification is followed from
 * the saved choice to a repeating alarm, then to its receiver, then to a WorkManager worker that
 * starts a service, which posts a notification whose tap opens the item. Tests share state only
 * through Global's preferences on the application. The helpers read those preferences, pump the
 * main looper while waiting, and drain the activities that were started.
 */
package com.dormelin.islamina;

import static com.dormelin.islamina.AppTestSupport.launchMain;
import static com.dormelin.islamina.AppTestSupport.lastToast;
import static com.dormelin.islamina.AppTestSupport.open;
import static com.dormelin.islamina.AppTestSupport.settle;
import static com.dormelin.islamina.AppTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerInitializer;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import androidx.work.Configuration;

import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.alaramservices.DailyNotificationReceiver;
import com.dormelin.islamina.alaramservices.DailyNotificationServicePre;
import com.dormelin.islamina.fragments.*;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;
import com.dormelin.islamina.workers.DailyNotificationReceiverWorker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** Home, the feature banners and the daily notification. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Preferences are written and read through this application, so values stored before
     * launchMain are seen by the activity it builds.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's geocoder: every place is in Karachi, Pakistan. */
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

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    private String pref(int key) {
        // Keys are string resources, so the resource id is turned into the key text before the
        // lookup.
        return Global.getStoredStringValue(app, app.getString(key));
    }

    private int prefInt(int key) {
        return Global.getStoredIntegerValue(app, app.getString(key));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void storeKarachi() {
        // Coordinates and time zone are stored as strings, so home can work out prayer times
        // without waiting for a location fix.
        Global.storeStringValue(app, app.getString(R.string.KEY_LATITUDE), "24.8607");
        Global.storeStringValue(app, app.getString(R.string.KEY_LONGITUDE), "67.0011");
        Global.storeStringValue(app, app.getString(R.string.KEY_TIMEZONE), "5.0");
    }

    /** The server stand-in's dua of the day, read as any client would. */
    private static JSONObject duaOfTheDay() throws Exception {
        // Reads the same URL the app uses and takes the first element of the JSON array, so
        // expected values follow whatever the server returns.
        try (InputStream in = new URL(Constants.BASE_URL + Constants.GET_DUA_OF_THE_DAY).openStream()) {
            return new org.json.JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject(0);
        }
    }

    private static String hoursAgo(int hours) {
        // Formats a time that many hours back in the form "dd MMM yyyy HH:mm", in the US locale.
        // For example, 4 gives now minus 14,400,000 ms. The long factor keeps the product in long
        // arithmetic.
        return new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US).format(new Date(System.currentTimeMillis() - hours * 3600000L));
    }

    /** Runs the main looper until the condition holds (answers from the server stand-in), at most 5 s. */
    private static void await(BooleanSupplier condition) {
        // Runs up to 100 rounds of 50 ms, about 5 s. It does not fail on timeout, so the asserts
        // that follow are what catch a condition that never held.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            settle(50);
    }

    /** The share chooser the activity started, if any. */
    private static Intent chooser(MainActivity main) {
        // Takes started intents off the activity's queue until one is a chooser, and returns it.
        // Non-chooser intents are consumed along the way, and null comes back once the queue is
        // empty.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; )
            if (Intent.ACTION_CHOOSER.equals(started.getAction()))
                return started;
        return null;
    }

    @Test
    public void homeShowsTheDuaOfTheDayAndTheNextPrayerAndTappingTheDuaOpensIt() throws Exception {
        storeKarachi();
        JSONObject dua = duaOfTheDay();
        MainActivity main = launchMain();
        await(() -> !text(main, R.id.tvAyatOfDay).isEmpty());

        assertEquals(dua.getString("Title"), text(main, R.id.tvAyatOfDay));
        assertEquals(dua.getString("RomanTitle"), text(main, R.id.tvEnglish));
        // The id, Islamic date and audio path from the response are stored in preferences as well
        // as shown.
        assertEquals(dua.getInt("DuaId"), prefInt(R.string.KEY_AYAT_ID_MAIN));
        assertEquals(dua.getString("TodayDate"), pref(R.string.KEY_ISLAMIC_DATE));
        assertEquals(dua.getString("HWPath"), pref(R.string.KEY_NAAT_URL));

        List<String> today = Global.changePrayerTime(main), tomorrow = Global.changePrayerTimeAddOneDay(main);
        String time = text(main, R.id.tvTime);
        // After the day's last prayer the next one is tomorrow's, so the shown time may come from
        // either list.
        assertTrue(time, today.contains(time) || tomorrow.contains(time));
        // The prayer label must be one of the six names followed by something in parentheses.
        assertTrue(text(main, R.id.tvNamaz).matches("(Fajar|Sunrise|Dohar|Asr|Magrib|Isha) \\(.+\\)"));

        main.findViewById(R.id.tvAyatOfDay).performClick();
        Fragment detail = shown(main);
        assertEquals(MasnoonDuaDetailsFragment.class, detail.getClass());
        // Tapping the dua opens its details, with the response's DuaId passed as the "duaID"
        // argument.
        assertEquals(dua.getInt("DuaId"), detail.getArguments().getInt("duaID"));
    }

    @Test
    public void theDuaIsKeptFiveHoursThenFetchedAgain() throws Exception {
        storeKarachi();
        Global.storeStringValue(app, app.getString(R.string.KEY_AYAT_MAIN), "Cached dua");
        Global.storeStringValue(app, app.getString(R.string.KEY_AYAT_MAIN_ENGLISH), "Cached roman");
        // A dua fetched four hours ago is still fresh, so the cached texts are shown as they are.
        Global.storeStringValue(app, app.getString(R.string.KEY_AYAT_OF_THE_DAY_TIME), hoursAgo(4));
        MainActivity main = launchMain();
        assertEquals("Cached dua", text(main, R.id.tvAyatOfDay));
        assertEquals("Cached roman", text(main, R.id.tvEnglish));

        // At five hours the cache counts as stale, and opening home again replaces the cached
        // title with the server's.
        Global.storeStringValue(app, app.getString(R.string.KEY_AYAT_OF_THE_DAY_TIME), hoursAgo(5));
        open(main, new HomeFragment(), new Bundle());
        await(() -> !text(main, R.id.tvAyatOfDay).equals("Cached dua"));
        assertEquals(duaOfTheDay().getString("Title"), text(main, R.id.tvAyatOfDay));
    }

    @Test
    public void homeWithoutTheServerSaysTryLater() {
        storeKarachi();
        // The server is down before launch, and nothing is cached, so home shows the try-later
        // toast and an empty dua.
        AppTestSupport.stopServer();
        MainActivity main = launchMain();
        await(() -> lastToast() != null);
        assertEquals(app.getString(R.string.try_later_sometime), lastToast());
        assertEquals("", text(main, R.id.tvAyatOfDay));
    }

    @Test
    @Config(shadows = KarachiGeocoder.class)
    public void firstRunStoresThePlaceFromTheFirstFixAndSetsTheAlarmsOnce() {
        // Both location permissions are granted, and a GPS fix is set as the last known location
        // before setup, so it is there when the activity first asks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(24.8607);
        fix.setLongitude(67.0011);
        ActivityController<MainActivity> launch = Robolectric.buildActivity(MainActivity.class);
        // The LocationManager comes from the activity that is built but not yet created, so the
        // fix is in place before onCreate runs.
        LocationManager locations = (LocationManager) launch.get().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity main = launch.setup().get();
        settle(200);

        assertEquals("24.8607", pref(R.string.KEY_LATITUDE));
        assertEquals("67.0011", pref(R.string.KEY_LONGITUDE));
        // Only presence is checked for the time zone, because its value depends on the test
        // machine's clock settings.
        assertFalse(pref(R.string.KEY_TIMEZONE).isEmpty());
        assertEquals("Karachi", pref(R.string.KEY_CITY));
        assertEquals("24.8607", pref(R.string.KEY_QIBLA_LATITUDE));
        assertEquals("67.0011", pref(R.string.KEY_QIBLA_LONGITUDE));
        assertEquals("Karachi", pref(R.string.KEY_QIBLA_CITY));
        assertEquals(1, prefInt(R.string.KEY_CALC_METHOD)); // Pakistan's row of prayer_time_default
        assertEquals(1, prefInt(R.string.KEY_FIQAH));
        assertEquals(1, prefInt(R.string.KEY_FIRST_TIME_ALERT));
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // A first run schedules at least one alarm, and KEY_FIRST_TIME_ALERT set to 1 records that
        // this was done.
        assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertFalse(text(main, R.id.tvTime).isEmpty());
    }

    @Test
    public void homeTilesOpenTheirScreensAndQiblaNeedsTheNetwork() {
        storeKarachi();
        MainActivity main = launchMain();
        int[] tiles = {R.id.llTime, R.id.llPrayerTime, R.id.llIslamicCalender, R.id.llNaat, R.id.llAsmaUlHusna,
                R.id.llAzanAlert, R.id.llQuran, R.id.llQibla, R.id.llSehro, R.id.llMasnoon, R.id.llSixKalma};
        Class<?>[] screens = {PrayerTimeFragment.class, PrayerTimeFragment.class, IslamicCalendarFragment.class,
                PopularNaatFragment.class, AsmaUlHusnaFragment.class, SettingAlertFragment.class, QuranFragment.class,
                QiblaDirectionFragment.class, SehroIftarFragment.class, MasnoonDuaFragment.class, SixKalmaFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            // Home is put back before each tap, so every tile is looked up on a home screen and
            // not on the screen the last tap opened.
            Global.moveFromOneFragmentToAnother(main, new HomeFragment(), new Bundle());
            shown(main);
            main.findViewById(tiles[i]).performClick();
            assertEquals(screens[i], shown(main).getClass());
        }

        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection. Qibla then stays on home and shows the No
        // Internet Connection dialog instead of opening.
        shadowOf(network).setActiveNetworkInfo(null);
        open(main, new HomeFragment(), new Bundle());
        main.findViewById(R.id.llQibla).performClick();
        assertEquals(HomeFragment.class, shown(main).getClass());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle().toString());
    }

    private static int rows(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.rvMoreBanner);
        // Gives -1 while the banner list is not on screen, so a wait for rows above zero also
        // waits for the screen itself.
        return list == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void bannersComeInTheChosenLanguageAndASliderBannerOpensItsDetail() {
        MainActivity main = launchMain();
        Bundle item = new Bundle();
        item.putString("title", "Kindness");
        open(main, new DailyNotificationDetailFragment(), item);
        // The banners are reached from the daily notification detail's link, opened here with a
        // "title" argument.
        main.findViewById(R.id.tvMoreIslamicStuff).performClick();
        await(() -> rows(main) > 0);
        assertEquals(FeatureBannerMainScreenFragment.class, shown(main).getClass());
        // With no language stored yet, the Urdu banners show: 2 rows, and 2 pages in the slider.
        assertEquals(2, rows(main)); // no choice stored yet: Urdu
        ViewGroup slider = main.findViewById(R.id.bsPromotion);
        assertEquals(2, slider.getChildCount());

        // Choosing English stores true under "banner_language" and reloads with 3 banners.
        main.findViewById(R.id.tvEnglish).performClick();
        await(() -> rows(main) == 3);
        assertTrue(Global.getStoredBooleanValue(app, "banner_language"));
        assertEquals(3, rows(main));
        slider = main.findViewById(R.id.bsPromotion);
        assertEquals(3, slider.getChildCount());

        // Tapping the slider opens the detail of its current banner, and that detail screen also
        // lists the same 3 banners.
        slider.performClick();
        settle(100);
        assertEquals(FeatureBannerFragment.class, shown(main).getClass());
        assertEquals("Ramadan timetable", text(main, R.id.tvTitle));
        assertEquals(3, rows(main));
    }

    /** Opens a banner's detail on its image file, taps share and answers the media permission request. */
    private MainActivity shareBanner(File image, int answer) {
        MainActivity main = launchMain();
        Bundle banner = new Bundle();
        banner.putString("title", "Qibla direction");
        // A file Uri points the banner at a local image, so sharing does not depend on the server.
        banner.putString("imgUrl", Uri.fromFile(image).toString());
        open(main, new FeatureBannerFragment(), banner);
        main.findViewById(R.id.ivShare).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Share must request exactly the permissions in Global.PERMISSIONS_MEDIA, in the same
        // order.
        assertEquals(Arrays.asList(Global.PERMISSIONS_MEDIA), Arrays.asList(asked.requestedPermissions));
        // The PackageManager constant is turned into the allow or refuse answer for the request.
        AppTestSupport.answerPermissions(main, answer == PackageManager.PERMISSION_GRANTED);
        return main;
    }

    @Test
    public void sharingABannerImageNeedsTheMediaPermission() throws Exception {
        File image = new File(app.getFilesDir(), "banner.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Writes a real 8x8 PNG so that the share has a readable image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity main = shareBanner(image, PackageManager.PERMISSION_GRANTED);
        Intent[] shared = new Intent[1];
        // A one-element array carries the chooser out of the lambda.
        await(() -> (shared[0] = chooser(main)) != null);
        Intent share = shared[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text begins with the image's file Uri.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(Uri.fromFile(image).toString()));

        MainActivity refused = shareBanner(image, PackageManager.PERMISSION_DENIED);
        assertEquals("Media Permission required for store and share images", lastToast());
        // After a refusal, the short settle gives any late share the time to appear before
        // checking that no chooser was started.
        settle(300);
        assertNull(chooser(refused));
    }

    @Test
    public void savingTheDailyNotificationChoiceSchedulesOrCancelsTheDailyAlarm() {
        MainActivity main = launchMain();
        open(main, new DailyNotificationDetailFragment(), new Bundle());
        main.findViewById(R.id.tvNotificationSetting).performClick();
        assertEquals(DailyNotificationFragment.class, shown(main).getClass());
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);

        ((RadioButton) main.findViewById(R.id.rbDuaofDayUr)).setChecked(true);
        main.findViewById(R.id.btnSave).performClick();
        // Dua of the day in Urdu is stored as 5, and saving it schedules an alarm that repeats
        // daily with ACTION_DAILY_NOTIFICATION.
        assertEquals(5, prefInt(R.string.KEY_DAILY_NOTIFICATION));
        assertEquals(app.getString(R.string.setting_saved), lastToast());
        ShadowAlarmManager.ScheduledAlarm daily = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
        assertEquals(Global.ACTION_DAILY_NOTIFICATION, shadowOf(daily.operation).getSavedIntent().getAction());

        ((RadioButton) main.findViewById(R.id.rbNoNotification)).setChecked(true);
        main.findViewById(R.id.btnSave).performClick();
        // No notification is stored as 6, and saving it leaves no alarm scheduled.
        assertEquals(6, prefInt(R.string.KEY_DAILY_NOTIFICATION));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    /** WorkManager as the app's manifest starts it; a fresh one for this test's application when a test before set one up. */
    private void startWorkManager() {
        // When no WorkManager exists yet, it is set up through the manifest's initializer
        // provider. Otherwise, one left by an earlier test is bound to that test's application, so
        // a new instance for this application is set as the delegate.
        if (WorkManagerImpl.getInstance() == null) {
            Robolectric.setupContentProvider(WorkManagerInitializer.class, "com.dormelin.islamina.workmanager-init");
            return;
        }
        Configuration config = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
    }

    @Test
    public void dailyAlarmPostsTheItemOfTheDayWhoseTapOpensItsDetail() throws InterruptedException {
        startWorkManager();
        // Storing the choice and then enabling schedules the daily alarm, whose saved intent is
        // delivered to the receiver by hand.
        Global.storeIntegerValue(app, app.getString(R.string.KEY_DAILY_NOTIFICATION), 3); // hadith, Urdu
        Global.setDailyNotification(app, true);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        new DailyNotificationReceiver().onReceive(app, alarm);
        Intent item = null;
        // If no service is started within the 100 rounds, item stays null and the asserts below
        // throw.
        for (int i = 0; i < 100 && item == null; i++) { // the worker runs on WorkManager's threads
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            item = shadowOf(app).getNextStartedService();
        }
        assertEquals("Hadith", item.getStringExtra("category"));
        assertEquals("Urdu", item.getStringExtra("language"));

        // The service is built and its onHandleIntent is called directly, so the notification is
        // posted before the next line.
        Robolectric.buildService(DailyNotificationServicePre.class, item).create().get().onHandleIntent(item);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under id 11, on a channel that exists.
        Notification posted = shadowOf(manager).getNotification(11);
        assertNotNull(manager.getNotificationChannel(posted.getChannelId()));

        // Launching with the notification's content intent opens the detail screen with the same
        // item's title.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(posted.contentIntent).getSavedIntent()).setup().get();
        assertEquals(DailyNotificationDetailFragment.class, shown(main).getClass());
        assertEquals(item.getStringExtra("title"), ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());

        // the next day's notification opens its own item, not the first one's
        Intent nextDay = new Intent(item).putExtra("id", 99).putExtra("title", "Patience");
        // Posting again under id 11 replaces the notification, and its content intent carries the
        // new item's id and title.
        Robolectric.buildService(DailyNotificationServicePre.class, nextDay).create().get().onHandleIntent(nextDay);
        Intent tap = shadowOf(shadowOf(manager).getNotification(11).contentIntent).getSavedIntent();
        assertEquals("Patience", tap.getStringExtra("title"));
        assertEquals(99, tap.getIntExtra("id", 0));
    }

    /** Runs the daily alarm's work to its end (or its first retry) and returns what it started. */
    private Intent runDailyWork() throws Exception {
        // The receiver is given a bare intent with the daily action, as the alarm would send.
        new DailyNotificationReceiver().onReceive(app, new Intent(Global.ACTION_DAILY_NOTIFICATION));
        String tag = DailyNotificationReceiverWorker.class.getName();
        for (int i = 0; i < 100; i++) {
            List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
            // Stops once every work item tagged with the worker's class name has finished or has
            // run at least once, or after 100 rounds of 50 ms.
            if (!work.isEmpty() && work.stream().allMatch(w -> w.getState().isFinished() || w.getRunAttemptCount() > 0))
                break;
            settle(50);
        }
        // Gives the service the work started, or null when it started none.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void theDailyWorkPostsNothingForNoNotificationOrWithoutTheServer() throws Exception {
        startWorkManager();
        Global.storeIntegerValue(app, app.getString(R.string.KEY_DAILY_NOTIFICATION), 6);
        // With choice 6 (no notification) the work starts no service.
        assertNull(runDailyWork());

        Global.storeIntegerValue(app, app.getString(R.string.KEY_DAILY_NOTIFICATION), 0);
        AppTestSupport.stopServer();
        // With a real choice but no server, nothing is started, and the work is queued again with
        // at least one attempt behind it.
        assertNull(runDailyWork());
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(DailyNotificationReceiverWorker.class.getName()).get();
        assertTrue(work.stream().anyMatch(w -> w.getState() == WorkInfo.State.ENQUEUED && w.getRunAttemptCount() > 0)); // retried later
    }
}
