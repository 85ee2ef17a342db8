/*
 * Drives MainActivity under Robolectric through language restarts, screen_move hand-offs, back
 * navigation, the audio bar for surahs and naats, offline behaviour and the settings, contact and
 * about screens. Every test runs between startServer and stopServer and moves the paused main
 * looper itself: play advances the clock so media time passes, while prepared waits in real time
 * without moving it. Rows are reached through laidOut, which lays a RecyclerView out so view
 * holders exist before a click. Playback needs ShadowMediaPlayer media info registered for each
 * address first.
 */
package com.dormelin.islamina;

import static com.dormelin.islamina.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.activities.SettingNamazPrayer;
import com.dormelin.islamina.activities.WelcomeActivity;
import com.dormelin.islamina.fragments.*;
import com.dormelin.islamina.models.PopularNaat;
import com.dormelin.islamina.models.Surah;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The main window's jobs beyond first run and the drawer positions (StartTest). */
@RunWith(RobolectricTestRunner.class)
public class MainWindowTest {

    @Before
    public void setUp() {
        // Paired with stopServer in tearDown, which JUnit runs even after a failure.
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /**
     * Runs the activity through create, start and resume with the given intent, then calls
     * settle(200) so startup work has run before the caller reads views.
     */
    private static MainActivity launch(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle(200);
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The bar's elapsed time ("m:ss") in seconds. */
    private static int seconds(MainActivity main) {
        // For example "2:30" splits into "2" and "30", giving 2 * 60 + 30 = 150.
        String[] minutesSeconds = text(main, R.id.tvStartTimeAudio).split(":");
        return Integer.parseInt(minutesSeconds[0]) * 60 + Integer.parseInt(minutesSeconds[1]);
    }

    /** Lets the media clock run (the bar's progress loop ticks once a second). */
    private static void play(long millis) {
        // idleFor advances the main looper's clock and runs every task falling due, so the bar's
        // ticks and the shadow player's track end both fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets background answers arrive until the condition holds (at most a few seconds). */
    /** Waits, without moving the clock, while the bar's loading dialog shows: the source is prepared on a background task. */
    private static void prepared() {
        // At most 300 rounds of a real 10 ms sleep, about three seconds; the sleep gives the
        // background task time while idle() runs what it posts back.
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * RecyclerView creates view holders only during layout, so the list is scrolled, measured and
     * laid out in a fixed 1080 by 1920 area before findViewHolderForAdapterPosition can return the
     * row.
     */
    private static RecyclerView laidOut(MainActivity main, int id, int position) {
        RecyclerView rv = main.findViewById(id);
        rv.scrollToPosition(position);
        for (int pass = 0; pass < 2; pass++) { // lay the list out so that the row has its views
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return rv;
    }

    /** Taps the Arabic audio button on a surah row of the Quran screen (drawer 1). */
    private static void playSurah(MainActivity main, int position) {
        // The Arabic audio button starts the bar; tapping the row itself opens the surah's details
        // instead, as the back test shows.
        laidOut(main, R.id.rvSurahList, position).findViewHolderForAdapterPosition(position)
                .itemView.findViewById(R.id.quranSurahAudioArabic).performClick();
        prepared();
    }

    @Test
    public void languageChoiceRestartsMainInThatLocaleWithItsTextsRightToLeft() {
        // radios[i] pairs with shownTexts[i]: the expected locale code, then the two labels that
        // must appear in that language.
        int[] radios = {R.id.rbArabic, R.id.rbUrdu};
        String[][] shownTexts = {{"ar", "الرئيسية", "الموقع"}, {"ur", "ہوم", "مقام"}}; // drawer's Home, settings' Location
        for (int i = 0; i < radios.length; i++) {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ((RadioButton) welcome.findViewById(radios[i])).setChecked(true);
            welcome.findViewById(R.id.btnContinue).performClick();

            // Continue must start MainActivity with FLAG_ACTIVITY_CLEAR_TASK; that same intent is
            // launched to get the window the user would see.
            Intent restart = shadowOf(welcome).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
            assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            MainActivity main = launch(restart);
            assertEquals(shownTexts[i][0], main.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertEquals(HomeFragment.class, shown(main).getClass());
            ListView drawer = main.findViewById(R.id.left_drawer);
            assertEquals(shownTexts[i][1], AppTestSupport.text(drawer.getAdapter().getView(0, null, drawer), R.id.main_drawer_title));
            // Arabic and Urdu both read right to left, so the decor view must lay out RTL.
            assertEquals(View.LAYOUT_DIRECTION_RTL, main.getWindow().getDecorView().getLayoutDirection());

            // Drawer position 11 is the settings screen, whose prayer-time link starts
            // SettingNamazPrayer; the started intent is built into a real activity to read its
            // label.
            openDrawer(main, 11);
            main.findViewById(R.id.main_tvPrayerTimeSettings).performClick();
            SettingNamazPrayer settings = Robolectric.buildActivity(SettingNamazPrayer.class, shadowOf(main).getNextStartedActivity()).setup().get();
            assertEquals(shownTexts[i][2], AppTestSupport.text(settings.findViewById(android.R.id.content), R.id.tvSelectLocation));

            // the welcome screen opened again shows the stored choice
            welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(((RadioButton) welcome.findViewById(radios[i])).isChecked());
        }
    }

    @Test
    public void everyScreenMoveTheCodeSendsLandsOnItsScreen() {
        // A screen's change-city or change-fiqah link opens prayer settings with a screen_move, and the
        // settings' Save restarts the main window with it (the settings test runs that hand-back; 8 is
        // also the Ramadan alarms'). Each value must land on the screen that sent it. 0 (language,
        // alert settings) is the language test's, 11 the settings test's, 171 HomeTest's daily alarm.
        int[] moves = {2, 3, 8, 16, 18, 19};
        // moves[i] pairs with screens[i], and each value is tried on a fresh main window.
        Class<?>[] screens = {PrayerTimeFragment.class, QiblaDirectionFragment.class, SehroIftarFragment.class,
                NextPrayerTimeFragment.class, NafilTimeFragment.class, NextSehroIftarTimeFragment.class};
        Context app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < moves.length; i++) {
            MainActivity main = launch(new Intent(app, MainActivity.class).putExtra("screen_move", moves[i]));
            assertEquals("screen_move " + moves[i], screens[i], shown(main).getClass());
            // The Qibla screen (move 3) offers a change-city link, the others change-fiqah; either
            // must pass its own move on to prayer settings, read back with -1 as the default when
            // the extra is missing.
            main.findViewById(moves[i] == 3 ? R.id.tvCityChange : R.id.tvChangeFiqah).performClick();
            Intent settings = shadowOf(main).getNextStartedActivity();
            assertEquals(SettingNamazPrayer.class.getName(), settings.getComponent().getClassName());
            assertEquals(screens[i].getSimpleName(), moves[i], settings.getIntExtra("screen_move", -1));
        }
    }

    @Test
    public void backPopsAnAllowedScreenOtherScreensGoHomeAndHomeAsksTwice() {
        MainActivity main = launchMain();
        openDrawer(main, 1);
        // The row itself, not its audio button, opens the surah's details.
        laidOut(main, R.id.rvSurahList, 0).findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(200);
        assertEquals(SurahDetailsFragment.class, shown(main).getClass()); // opened with KEY_BACK_ALLOW

        // Back from details pops to the Quran list; back from the Quran list, a drawer screen,
        // goes straight Home.
        main.onBackPressed();
        assertEquals(QuranFragment.class, shown(main).getClass());
        main.onBackPressed();
        assertEquals(HomeFragment.class, shown(main).getClass());

        // The first press on Home only toasts and keeps Home; the second, made in
        // exitStatusOfBackPress, must exit with status 0.
        main.onBackPressed();
        assertEquals("Please click back once again to exit.", lastToast());
        assertEquals(HomeFragment.class, shown(main).getClass());
        assertEquals(0, exitStatusOfBackPress(main));
    }

    /** The second press on Home ends the process (System.exit): caught here, its status returned. */
    @SuppressWarnings("removal")
    private static int exitStatusOfBackPress(MainActivity main) {
        // A one-element array lets the anonymous class write the code back; -1 remains if no exit
        // is attempted, failing the caller's check against 0.
        int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // All permission checks pass, so only exit is intercepted and putting back the
            // previous manager in finally is allowed.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops System.exit before the JVM ends, so the test runner survives the
                // press.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            main.onBackPressed();
        } finally {
            System.setSecurityManager(before);
        }
        return status[0];
    }

    @Test
    public void aSurahPlaysInTheBarWhichPausesStepsSeeksAndCloses() {
        MainActivity main = launchMain();
        // The shadow player only plays addresses with registered MediaInfo; each surah's Arabic
        // audio becomes a 300,000 ms (5:00) track with no preparation delay.
        for (Surah surah : new DataBaseHelper(main).getAllSurah(true))
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(surah.getArabicAudio()), new ShadowMediaPlayer.MediaInfo(300_000, 0));
        openDrawer(main, 1);
        View bar = main.findViewById(R.id.rlAudio);
        assertEquals(View.GONE, bar.getVisibility());

        playSurah(main, 0);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Al-Fatihah (Arabic)", text(main, R.id.tvTitleAudio));
        play(10_000);
        int elapsed = seconds(main); // the bar ticks once a second
        // Ten seconds of clock should read about 10; the range allows for where the first tick
        // falls.
        assertTrue("" + elapsed, elapsed >= 9 && elapsed <= 11);

        ImageView playButton = main.findViewById(R.id.ivAudioPlay);
        playButton.performClick(); // pause
        // The drawable is checked by resource id: p while paused, pa while playing.
        assertEquals(R.drawable.p, shadowOf(playButton.getDrawable()).getCreatedFromResId());
        play(60_000);
        playButton.performClick(); // resume where it stopped
        assertEquals(R.drawable.pa, shadowOf(playButton.getDrawable()).getCreatedFromResId());
        // The minute spent paused must not count: the time differs from the paused value by at
        // most one tick.
        assertTrue(seconds(main) - elapsed <= 1);

        SeekBar seekBar = main.findViewById(R.id.sbAudio);
        seekBar.setProgress(50);
        long now = SystemClock.uptimeMillis();
        // After setProgress, ACTION_UP is dispatched to the bar as at the end of a drag; one
        // second of clock then lets the label show the new position.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        play(1_000);
        assertTrue(Math.abs(seconds(main) - 150) <= 1); // half of 5:00

        // Each step loads a new source and so waits in prepared(); backward from the first surah
        // only toasts.
        main.findViewById(R.id.ivAudioForward).performClick();
        prepared();
        assertEquals("Al-Baqarah (Arabic)", text(main, R.id.tvTitleAudio));
        main.findViewById(R.id.ivAudioBackward).performClick();
        prepared();
        assertEquals("Al-Fatihah (Arabic)", text(main, R.id.tvTitleAudio));
        main.findViewById(R.id.ivAudioBackward).performClick();
        prepared();
        assertEquals("No more previous", lastToast());

        // Position 113 is the 114th and last row, An-Nas.
        playSurah(main, 113); // the last surah wraps forward to the first
        assertEquals("An-Nas (Arabic)", text(main, R.id.tvTitleAudio));
        main.findViewById(R.id.ivAudioForward).performClick();
        prepared();
        assertEquals("Al-Fatihah (Arabic)", text(main, R.id.tvTitleAudio));

        main.findViewById(R.id.tvCloseAudio).performClick();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void aPopularNaatPlaysOnThroughTheQueueAndWraps() {
        MainActivity main = launchMain();
        String key = main.getString(R.string.KEY_NAAT_URL); // Home stores it from the server's answer
        // The stored base address arrives from the server in the background, so the test waits for
        // it to be non-empty.
        until(() -> !Global.getStoredStringValue(main, key).isEmpty());
        String base = Global.getStoredStringValue(main, key);
        // Each suggested naat's full address, base plus path, becomes a 5,000 ms track short
        // enough to end during the test.
        for (PopularNaat naat : new DataBaseHelper(main).getSuggestionNaatList(""))
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + naat.getPath()), new ShadowMediaPlayer.MediaInfo(5_000, 0));
        openDrawer(main, 6);
        until(() -> ((RecyclerView) main.findViewById(R.id.rvPopularNaat)).getAdapter().getItemCount() > 0);
        RecyclerView rows = laidOut(main, R.id.rvPopularNaat, 0);
        int count = rows.getAdapter().getItemCount();
        String[] titles = new String[count];
        for (int i = 0; i < count; i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            String title = ((TextView) row.findViewById(R.id.s5_tvNaatTitle)).getText().toString();
            // Rebuilds the bar's expected title: a title over 20 characters keeps its first 20
            // plus "...", then the reciter follows in brackets, so a 25-character title shows as
            // 20 characters, "...", " (reciter)".
            titles[i] = (title.length() > 20 ? title.substring(0, 20) + "..." : title)
                    + " (" + ((TextView) row.findViewById(R.id.s5_tvNaatKhwanName)).getText() + ")";
        }
        assertTrue(count >= 2);

        // Starting at the second-to-last row covers both the automatic move to the last row and
        // the wrap from it.
        rows.findViewHolderForAdapterPosition(count - 2).itemView.performClick();
        prepared();
        assertEquals(titles[count - 2], text(main, R.id.tvTitleAudio));
        // Six seconds exceed the 5,000 ms duration, so the completion fires.
        play(6_000); // the track ends and the next one starts
        prepared();
        assertEquals(titles[count - 1], text(main, R.id.tvTitleAudio));
        main.findViewById(R.id.ivAudioForward).performClick();
        prepared();
        assertEquals(titles[0], text(main, R.id.tvTitleAudio));
        play(1_000);
        // A label past 0:00 after one second shows the wrapped track is actually playing.
        assertNotEquals("0:00", text(main, R.id.tvStartTimeAudio));
    }

    @Test
    public void withoutNetworkNothingPlaysAndQiblaStaysHome() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the shadow ConnectivityManager report no connection from
        // launch on.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // screen_move 3 would open the Qibla screen, yet without a network Home stays shown.
        MainActivity main = launch(new Intent(app, MainActivity.class).putExtra("screen_move", 3));
        assertEquals(HomeFragment.class, shown(main).getClass());
        int notices = noInternetNotices();
        assertTrue(notices >= 1);

        openDrawer(main, 1);
        playSurah(main, 0);
        assertEquals(View.GONE, main.findViewById(R.id.rlAudio).getVisibility());
        // The tap adds exactly one notice to those counted after launch, and the bar stays hidden.
        assertEquals(notices + 1, noInternetNotices());
    }

    /**
     * Counts every AlertDialog shown during the test, dismissed or not, whose message is the
     * no-internet text; String.valueOf turns a missing message into "null", which never matches.
     */
    private static int noInternetNotices() {
        int count = 0;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && "Please connect to the Internet.".equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())))
                count++;
        return count;
    }

    @Test
    public void settingsOpensPrayerSettingsWhoseSaveReturnsHereAndBothAlerts() {
        MainActivity main = launchMain();
        openDrawer(main, 11);
        main.findViewById(R.id.main_tvPrayerTimeSettings).performClick();
        Intent prayerSettings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingNamazPrayer.class.getName(), prayerSettings.getComponent().getClassName());
        // Save starts the main window again; launching that intent must land on the settings
        // screen.
        SettingNamazPrayer settings = Robolectric.buildActivity(SettingNamazPrayer.class, prayerSettings).setup().get();
        settings.findViewById(R.id.btnSave).performClick();
        MainActivity back = launch(shadowOf(settings).getNextStartedActivity());
        assertEquals(SettingFragment.class, shown(back).getClass());

        // The remaining clicks use the first main window, still on its settings screen; back from
        // an alert screen pops to settings instead of going Home.
        main.findViewById(R.id.main_tvAzanAlert).performClick();
        assertEquals(SettingAlertFragment.class, shown(main).getClass());
        main.onBackPressed();
        assertEquals(SettingFragment.class, shown(main).getClass());
        main.findViewById(R.id.main_tvPreAzanAlert).performClick();
        assertEquals(SettingPreAzanAlertFragment.class, shown(main).getClass());
    }

    @Test
    public void contactOffersTheAppsEmailAndAboutShowsTheVersion() {
        MainActivity main = launchMain();
        // Position 12 is the contact screen; its button must start ACTION_SENDTO to a mailto
        // address built from the contact string.
        openDrawer(main, 12);
        main.findViewById(R.id.main_btnSendEmail).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + main.getString(R.string.main_contact_email), mail.getDataString());

        openDrawer(main, 13);
        assertEquals("Version 1.0", text(main, R.id.main_tvVersion));
    }
}
