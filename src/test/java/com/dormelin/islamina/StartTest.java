/*
 * Runs two Robolectric tests of the app's start flow and its navigation drawer. Before each test a
 * StandInServer is started and the app is pointed at it, and after each test it is stopped. The
 * first test follows a first run from the splash screen through the welcome screen, then two later
 * starts. The second test opens the drawer and clicks each row in turn, checking which fragment is
 * shown.
 */
package com.dormelin.islamina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.activities.SettingNamazPrayer;
import com.dormelin.islamina.activities.SplashScreen;
import com.dormelin.islamina.activities.WelcomeActivity;
import com.dormelin.islamina.fragments.*;
import com.dormelin.islamina.utils.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void pointAppAtTheServerStandIn() {
        StandInServer.pointAppAt(StandInServer.start(0));
    }

    @After
    public void stopTheServerStandIn() {
        StandInServer.stop();
    }

    /** Launches the splash, waits out its delay and returns the activity it starts. */
    private String splashOpens() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Robolectric's paused main looper runs nothing until it is idled. Advancing its clock by
        // 1000 ms fires the splash's delayed step, so the splash delay must be at most 1000 ms for
        // a started activity to exist below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // getNextStartedActivity gives null when nothing was started, so a splash that opened
        // nothing ends in a NullPointerException here rather than in a failed assertion.
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunShowsWelcomeThenContinueLeadsToMain() {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric resets app state between tests, so this start counts as a first run and the
        // splash opens WelcomeActivity.
        assertEquals(WelcomeActivity.class.getName(), splashOpens());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Runs whatever the welcome screen posted during setup before the button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        welcome.findViewById(R.id.btnContinue).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Global.getStoredBooleanValue(app, app.getString(R.string.KEY_WELCOM_SCREEN)));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent is unwrapped through its shadow to the Intent it was built
        // from. This throws if no alarm was scheduled.
        Intent daily = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(Global.ACTION_DAILY_NOTIFICATION, daily.getAction()); // the start set the daily notification going

        // a returning start with no stored place asks for location; refused, it opens prayer settings
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // List equality compares element by element, so the splash must ask for exactly
        // Global.PERMISSIONS and in the same order.
        assertEquals(Arrays.asList(Global.PERMISSIONS), Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions));
        AppTestSupport.answerPermissions(splash, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(SettingNamazPrayer.class.getName(), settings.getComponent().getClassName());
        // The extra is read with a default of -1, so getting 0 shows that the splash set it to 0
        // rather than leaving it out.
        assertEquals(0, settings.getIntExtra("screen_move", -1));

        // With a city stored, the next start goes straight to MainActivity. splashOpens answers no
        // permission request, so none may block it.
        Global.storeStringValue(app, app.getString(R.string.KEY_CITY), "Karachi");
        assertEquals(MainActivity.class.getName(), splashOpens());
    }

    @Test
    public void drawerOpensEachScreenAndTheStoreLinksReturnHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before any drawer row is clicked, the main screen shows HomeFragment.
        assertEquals(HomeFragment.class, AppTestSupport.shown(main).getClass());

        // screens[i] is the fragment expected after clicking drawer row i. The loop below clicks
        // exactly as many rows as this array holds. Rows 14 and 15 leave HomeFragment shown and
        // are checked for a store link instead.
        Class<?>[] screens = {HomeFragment.class, QuranFragment.class, PrayerTimeFragment.class,
                QiblaDirectionFragment.class, IslamicCalendarFragment.class, MasnoonDuaFragment.class,
                PopularNaatFragment.class, NaatPlaylistFragment.class, SehroIftarFragment.class,
                SixKalmaFragment.class, AsmaUlHusnaFragment.class, SettingFragment.class,
                ContactUsFragment.class, AboutUsFragment.class, HomeFragment.class, HomeFragment.class};
        DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.homebutton).performClick(); // the drawer slides in from the END edge
        // 40 frames of 16 ms give the drawer's slide 640 ms of looper time to finish before it is
        // checked below.
        for (int frame = 0; frame < 40; frame++) { // the slide advances as frames are drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawerLayout.computeScroll();
        }
        assertTrue(drawerLayout.isDrawerOpen(Gravity.END));
        ListView drawer = main.findViewById(R.id.left_drawer);
        for (int position = 0; position < screens.length; position++) {
            // Cleared for each row, so the store check reads the intent started by this click and
            // not one left over from an earlier row.
            shadowOf(main).clearNextStartedActivities();
            // No view is passed; the position and the id are both the row index.
            drawer.performItemClick(null, position, position);
            assertEquals("drawer " + position, screens[position], AppTestSupport.shown(main).getClass());
            // Rows 14 and 15 must each start an ACTION_VIEW intent whose URI uses the market
            // scheme.
            if (position >= 14) {
                Intent store = shadowOf(main).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                assertEquals("market", store.getData().getScheme());
            }
        }
    }
}
