package com.dormelin.islamina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.customlibraries.HijriCalendar;
import com.dormelin.islamina.utils.Global;
import com.drasania.hijri.caldroid.CaldroidFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** Issue 8: today's prayer times for the stored place, and the Hijri calendar grid. */
@RunWith(RobolectricTestRunner.class)
public class PrayerTest {

    private static MainActivity openFromDrawer(int position) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = activity.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void prayerTimeShowsTodaysSixTimesForTheStoredPlaceMethodAndFiqah() {
        Context app = RuntimeEnvironment.getApplication();
        Global.storeStringValue(app, app.getString(R.string.KEY_LATITUDE), "24.8607");
        Global.storeStringValue(app, app.getString(R.string.KEY_LONGITUDE), "67.0011");
        Global.storeStringValue(app, app.getString(R.string.KEY_TIMEZONE), "5.0");
        Global.storeStringValue(app, app.getString(R.string.KEY_CITY), "Karachi");
        Global.storeIntegerValue(app, app.getString(R.string.KEY_CALC_METHOD), 1);
        Global.storeIntegerValue(app, app.getString(R.string.KEY_FIQAH), 1);

        MainActivity activity = openFromDrawer(2);
        View root = activity.findViewById(R.id.tvFajarTime).getRootView();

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
        assertEquals(app.getString(R.string.hanfi), text(root, R.id.tvFiqah));
        assertTrue(text(root, R.id.heading3).contains(app.getString(R.string.university_of_islamic_sciences_karachi)));
    }

    /** The grid of the pager page that shows the given month. */
    private static GridView gridOf(ViewPager pager, Calendar month) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            Calendar mid = (Calendar) grid.getAdapter().getItem(15);
            if (mid.get(Calendar.MONTH) == month.get(Calendar.MONTH) && mid.get(Calendar.YEAR) == month.get(Calendar.YEAR)) {
                return grid;
            }
        }
        return null;
    }

    @Test
    public void islamicCalendarShowsTheMonthWithHijriDaysAndTheNextArrowMovesAMonth() {
        MainActivity activity = openFromDrawer(4);
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        CaldroidFragment calendar = (CaldroidFragment) screen.getChildFragmentManager().findFragmentById(R.id.calendar1);
        View view = calendar.getView();
        Calendar month = Calendar.getInstance();
        SimpleDateFormat title = new SimpleDateFormat("MMMM yyyy", Locale.US);
        assertEquals(title.format(month.getTime()).toUpperCase(Locale.US),
                text(view, com.drasania.hijrical.R.id.calendar_month_year_textview));

        ViewPager pager = view.findViewById(com.drasania.hijrical.R.id.months_infinite_pager);
        GridView grid = gridOf(pager, month);
        assertNotNull(grid);
        assertEquals(42, grid.getAdapter().getCount());
        // Each day of the month shows its Gregorian day and its Hijri day.
        for (int i = 0; i < 42; i++) {
            Calendar day = (Calendar) grid.getAdapter().getItem(i);
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), text(cell, com.drasania.hijrical.R.id.calendar_tv));
            assertEquals(String.valueOf(new HijriCalendar(day, 0).getHijriDay()), text(cell, com.drasania.hijrical.R.id.tv1));
        }

        view.findViewById(com.drasania.hijrical.R.id.calendar_right_arrow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        month.add(Calendar.MONTH, 1);
        assertEquals(title.format(month.getTime()).toUpperCase(Locale.US),
                text(view, com.drasania.hijrical.R.id.calendar_month_year_textview));
        assertNotNull(gridOf(pager, month));
    }
}
