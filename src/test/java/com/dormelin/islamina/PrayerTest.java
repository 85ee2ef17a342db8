package com.dormelin.islamina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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

/** Issue 8: today's prayer times for the stored place. */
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
}
