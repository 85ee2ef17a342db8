/*
 * Robolectric tests that put the guide fragments into MainActivity with open and check what their
 * views show. They cover the English Hajj/Umrah guide's tabs, its stored choice and its links, the
 * Urdu guide's two pages, the method of prayer page, and the tasbeeh counter with its stored sound
 * choice. The helpers read from whichever fragment shown returns, so each call sees the screen
 * that is on top after the last tap. The test server runs once for the whole class, and each test
 * launches its own activity.
 */
package com.dormelin.islamina;

import static com.dormelin.islamina.AppTestSupport.launchMain;
import static com.dormelin.islamina.AppTestSupport.open;
import static com.dormelin.islamina.AppTestSupport.settle;
import static com.dormelin.islamina.AppTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.fragments.HajjUmrahFragment;
import com.dormelin.islamina.fragments.HajjUrduFragment;
import com.dormelin.islamina.fragments.MadinaFragment;
import com.dormelin.islamina.fragments.MadinaUrduFragment;
import com.dormelin.islamina.fragments.MethodofPrayerFragment;
import com.dormelin.islamina.fragments.TasbeehFragment;
import com.dormelin.islamina.fragments.UmraUrduFragment;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The Hajj and Umrah guides, the method of prayer and the tasbeeh, put into MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class GuidesTest {

    @BeforeClass
    public static void server() {
        AppTestSupport.startServer();
    }

    @AfterClass
    public static void stop() {
        AppTestSupport.stopServer();
    }

    private static View screen(MainActivity main) {
        return shown(main).getView();
    }

    /**
     * Clicks the view with this id the given number of times, looking it up on the top screen for
     * every click, and settles once at the end.
     */
    private static void tap(MainActivity main, int id, int times) {
        for (int i = 0; i < times; i++)
            screen(main).findViewById(id).performClick();
        settle(0);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) screen(main).findViewById(id)).getText().toString();
    }

    private static boolean showsText(MainActivity main, int stringId) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case, so a
        // longer heading still counts.
        screen(main).findViewsWithText(found, main.getString(stringId), View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static int colour(MainActivity main, int id) {
        // The view's background must be a ColorDrawable, or the cast fails.
        return ((ColorDrawable) screen(main).findViewById(id).getBackground()).getColor();
    }

    private static String page(MainActivity main, int webViewId) {
        WebView web = screen(main).findViewById(webViewId);
        // Returns the HTML last passed to loadDataWithBaseURL, as Robolectric's WebView shadow
        // records it.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void englishGuideTabsSwitchTheLayoutAndLinksOpenTheOtherGuides() {
        MainActivity main = launchMain();
        open(main, new HajjUmrahFragment(), new Bundle());
        // first run: nothing stored, so the Umrah layout with its tab marked
        assertTrue(showsText(main, R.string.s2_umrah_guide));
        // The selected tab has a black background; the test then checks that the other tab turns
        // grey #595858.
        assertEquals(Color.BLACK, colour(main, R.id.tvUmrah));

        tap(main, R.id.tvHajj, 1);
        // The tab choice is stored under the key hajj_umrah: true after the Hajj tab and false
        // after the perform-Umrah link.
        assertTrue(Global.getStoredBooleanValue(main, "hajj_umrah"));
        assertTrue(showsText(main, R.string.s2_hajj_guide));
        assertFalse(showsText(main, R.string.s2_umrah_guide));
        assertEquals(Color.BLACK, colour(main, R.id.tvHajj));
        assertEquals(Color.parseColor("#595858"), colour(main, R.id.tvUmrah));

        tap(main, R.id.tvPerformUmrah, 1);
        assertFalse(Global.getStoredBooleanValue(main, "hajj_umrah"));
        assertTrue(showsText(main, R.string.s2_umrah_guide));
        // Going to Hajj and then back to Umrah shows that the Umrah tab itself restores the Umrah
        // layout.
        tap(main, R.id.tvHajj, 1);
        tap(main, R.id.tvUmrah, 1);
        assertTrue(showsText(main, R.string.s2_umrah_guide));

        // the links, each followed by back
        tap(main, R.id.tvUrdu, 1);
        assertTrue(shown(main) instanceof HajjUrduFragment);
        // Back pops the Urdu guide, so the English guide is on top again.
        main.onBackPressed();
        settle(0);
        assertTrue(shown(main) instanceof HajjUmrahFragment);
        tap(main, R.id.tvMadina, 1);
        assertTrue(shown(main) instanceof MadinaFragment);
        assertTrue(page(main, R.id.wbMadina).contains("Visiting Madina"));
        main.onBackPressed();
        settle(0);
        tap(main, R.id.tvMadinaUrdu, 1);
        assertTrue(shown(main) instanceof MadinaUrduFragment);
        // The Urdu Madina page must contain the phrase written here as escapes.
        assertTrue(page(main, R.id.wbMadinaUrdu).contains("\u0645\u062f\u06cc\u0646\u06c1 \u0637\u06cc\u0628\u06c1"));
    }

    @Test
    public void urduGuideTabsSwapTheHajjAndUmrahPages() {
        MainActivity main = launchMain();
        open(main, new HajjUrduFragment(), new Bundle());
        // The Urdu texts are written as escapes, and each page is recognised by the phrase it
        // contains.
        String hajj = "\u062d\u062c \u06a9\u0627 \u0637\u0631\u06cc\u0642\u06c1";
        String umrah = "\u0639\u0645\u0631\u06c1";
        assertTrue(page(main, R.id.wbHajjUrdu).contains(hajj));

        tap(main, R.id.tvUmrah, 1);
        // The Umrah tab loads different HTML into the same WebView, starting with the
        // right-aligned heading markup.
        assertTrue(page(main, R.id.wbHajjUrdu).startsWith("<p style=\"text-align: right;\"><strong><span style=\"font-size: 26.0pt;"));
        assertTrue(page(main, R.id.wbHajjUrdu).contains(umrah));
        assertEquals(Color.BLACK, colour(main, R.id.tvUmrah));
        assertEquals(Color.parseColor("#595858"), colour(main, R.id.tvHajj));

        tap(main, R.id.tvHajj, 1);
        assertTrue(page(main, R.id.wbHajjUrdu).contains(hajj));
        assertEquals(Color.BLACK, colour(main, R.id.tvHajj));

        // the Urdu Umrah page, which no button opens
        open(main, new UmraUrduFragment(), new Bundle());
        assertTrue(page(main, R.id.wbUmrahUrdu).contains(umrah));
        // The Urdu Umrah WebView must not be long-clickable.
        assertFalse(screen(main).findViewById(R.id.wbUmrahUrdu).isLongClickable());
    }

    @Test
    public void methodOfPrayerShowsItsPage() {
        MainActivity main = launchMain();
        open(main, new MethodofPrayerFragment(), new Bundle());
        assertTrue(shown(main) instanceof MethodofPrayerFragment);
        assertEquals(main.getString(R.string.s2_prayer_heading), text(main, R.id.tvHeadingMethodPrayer));
        assertEquals(main.getString(R.string.s2_prayer_method), text(main, R.id.tvPrayerMethod));
        // isShown is true only if the view and all its parents are visible.
        assertTrue(screen(main).findViewById(R.id.tvPW6).isShown());
    }

    @Test
    public void tasbeehCountsToTheChosenTargetAndStoresTheSoundChoice() {
        // every tick sound "plays" for 100 ms
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // The media info provider is set before the launch, so every sound the counter plays gets
        // a 100 ms duration.
        MainActivity main = launchMain();
        open(main, new TasbeehFragment(), new Bundle());

        // 33: counts up to the target, then wraps to 0; the total keeps rising
        tap(main, R.id.rbThirtyThree, 1);
        // 33 adds reach the target, and one more tap on the counter wraps the digits to 0 while
        // the total reaches 34.
        tap(main, R.id.tvAdd, 33);
        assertEquals("33", text(main, R.id.tvDigits));
        tap(main, R.id.ivCounter, 1);
        assertEquals("0", text(main, R.id.tvDigits));
        assertEquals("TOTAL: 34", text(main, R.id.tvTotal));

        // 100: switching resets the digits, which wrap after 100
        tap(main, R.id.tvAdd, 5);
        // Five adds come first, so the digits showing 0 afterwards prove that switching the target
        // resets them.
        tap(main, R.id.rbHundred, 1);
        assertEquals("0", text(main, R.id.tvDigits));
        tap(main, R.id.ivCounter, 100);
        assertEquals("100", text(main, R.id.tvDigits));
        // The count stops at 100, and the next add wraps it to 0.
        tap(main, R.id.tvAdd, 1);
        assertEquals("0", text(main, R.id.tvDigits));

        // continuous: no wrap at 100
        tap(main, R.id.rbContinue, 1);
        // In continuous mode the count goes past 100 without wrapping.
        tap(main, R.id.tvAdd, 101);
        assertEquals("101", text(main, R.id.tvDigits));

        // reset clears digits and total; counting down stops at zero
        tap(main, R.id.tvReset, 1);
        assertEquals("0", text(main, R.id.tvDigits));
        assertEquals("TOTAL: 0", text(main, R.id.tvTotal));
        tap(main, R.id.tvAdd, 2);
        tap(main, R.id.tvSubtract, 1);
        assertEquals("1", text(main, R.id.tvDigits));
        // After two adds and one subtract, three more subtracts stop at 0, and the total also
        // falls back to 0, so subtract lowers both counts.
        tap(main, R.id.tvSubtract, 3);
        assertEquals("0", text(main, R.id.tvDigits));
        assertEquals("TOTAL: 0", text(main, R.id.tvTotal));

        // the sound toggle is stored at once, and a new visit starts from it
        String soundKey = main.getString(R.string.KEY_TASBEEH_SOUND);
        assertFalse(Global.getStoredBooleanValue(main, soundKey));
        // The sound choice is stored as soon as the icon is tapped.
        tap(main, R.id.ivSound, 1);
        assertTrue(Global.getStoredBooleanValue(main, soundKey));
        // A new TasbeehFragment reads the stored choice and shows the sound-on icon; tapping it
        // again stores false.
        open(main, new TasbeehFragment(), new Bundle());
        assertEquals(R.mipmap.icon_sound_on, shadowOf(((android.widget.ImageView) screen(main).findViewById(R.id.ivSound)).getDrawable()).getCreatedFromResId());
        tap(main, R.id.ivSound, 1);
        assertFalse(Global.getStoredBooleanValue(main, soundKey));
    }
}
