/*
 * Robolectric tests of the app's calculation helpers, run without an activity. They check
 * NamazTimeLibrary prayer times against two published timetables, HijriCalendar dates with a day
 * offset, Global's 12-hour time arithmetic and its age check, and the prayer alarms that Global
 * schedules from stored settings. times sets up the library the same way for every day, and
 * assertNear compares six of the seven outputs within two minutes.
 */
package com.dormelin.islamina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;

import com.dormelin.islamina.customlibraries.HijriCalendar;
import com.dormelin.islamina.customlibraries.NamazTimeLibrary;
import com.dormelin.islamina.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FoundationsTest {

    /**
     * Converts "hh:mm am/pm" text to minutes since midnight. Only digits and the colon are kept,
     * the hour is taken modulo 12, and 12 is added for pm, so 12:05 am gives 5 and 12:05 pm gives
     * 725.
     */
    private static int minutes(String time) {
        String[] hm = time.replaceAll("[^0-9:]", "").split(":");
        int h = Integer.parseInt(hm[0]) % 12 + (time.endsWith("pm") ? 12 : 0);
        return h * 60 + Integer.parseInt(hm[1]);
    }

    /** The app's settings (12-hour output, angle-based high latitudes, no tuning) for one day. */
    private static ArrayList<String> times(int method, int fiqah, int y, int m, int d, double lat, double lng, double tz) {
        NamazTimeLibrary prayers = new NamazTimeLibrary();
        prayers.setTimeFormat(prayers.Time12);
        prayers.setCalcMethod(method);
        prayers.setAsrJuristic(fiqah);
        prayers.setAdjustHighLats(prayers.AngleBased);
        prayers.tune(new int[]{0, 0, 0, 0, 0, 0, 0});
        Calendar day = Calendar.getInstance();
        // clear() removes the current time of day, so only the given date is set. The month
        // argument counts from 1 and is shifted to Calendar's 0-based month.
        day.clear();
        day.set(y, m - 1, d);
        return prayers.getPrayerTimes(day, lat, lng, tz);
    }

    private static void assertNear(String[] expected24, ArrayList<String> got) {
        // The output at index 4 is skipped; the other six entries are compared with the expected
        // timetable in this order.
        int[] index = {0, 1, 2, 3, 5, 6}; // Fajr, Sunrise, Dhuhr, Asr, Maghrib, Isha
        for (int i = 0; i < index.length; i++) {
            String[] hm = expected24[i].split(":");
            int want = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
            int have = minutes(got.get(index[i]));
            // Each computed time may differ from the published one by at most two minutes either
            // way.
            assertTrue(expected24[i] + " vs " + got.get(index[i]), Math.abs(want - have) <= 2);
        }
    }

    @Test
    public void prayerTimesMatchPublishedTimetables() {
        // Makkah, Umm al-Qura, 1 March 2024 (UTC+3): published 05:25 06:41 12:33 15:54 18:25 19:55.
        ArrayList<String> makkah = times(4, 0, 2024, 3, 1, 21.4225, 39.8262, 3);
        // The result holds seven entries, and the 12-hour format gives two-digit hours and minutes
        // followed by am or pm.
        assertEquals(7, makkah.size());
        assertTrue(makkah.get(0), makkah.get(0).matches("\\d\\d:\\d\\d (am|pm)"));
        assertNear(new String[]{"05:25", "06:41", "12:33", "15:54", "18:25", "19:55"}, makkah);
        // Cairo, Egyptian General Authority, 15 March 2024 (UTC+2): 04:38 06:05 12:04 15:28 18:04 19:21.
        assertNear(new String[]{"04:38", "06:05", "12:04", "15:28", "18:04", "19:21"},
                times(5, 0, 2024, 3, 15, 30.0444, 31.2357, 2));
        // Hanafi Asr comes later than Shafi Asr.
        assertTrue(minutes(times(4, 1, 2024, 3, 1, 21.4225, 39.8262, 3).get(3)) > minutes(makkah.get(3)) + 30);
    }

    @Test
    public void hijriDatesFollowTheTabularCalendarAndTheOffset() {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2024, Calendar.MARCH, 11);
        assertEquals("1 Ramadan 1445", HijriCalendar.getSimpleDate(day));
        // An offset of -1 moves the Hijri date back one day, across the month boundary.
        assertEquals("29 Shaban 1445", new HijriCalendar(day, -1).getSimpleDate());
        day.set(2023, Calendar.JULY, 19);
        assertEquals("1 Muharram 1445", HijriCalendar.getSimpleDate(day));
        day.set(2024, Calendar.APRIL, 9);
        // With offset 0 this day falls on day 30 of month 9, and offset 1 rolls it over into the
        // next month.
        HijriCalendar lastOfRamadan = new HijriCalendar(day, 0);
        assertEquals(9, lastOfRamadan.getHijriMonth());
        assertEquals(30, lastOfRamadan.getHijriDay());
        assertEquals("1 Shawwal 1445", new HijriCalendar(day, 1).getSimpleDate());
    }

    @Test
    public void timeArithmeticCrossesNoonAndMidnight() {
        // addMinute and addHour wrap across noon and midnight in 12-hour text; for example, 12:01
        // am minus two minutes gives 11:59 pm.
        assertEquals("12:03 pm", Global.addMinute("11:58 am", 5));
        assertEquals("11:59 pm", Global.addMinute("12:01 am", -2));
        assertEquals("05:08 am", Global.addMinute("05:10 am", -2));
        assertEquals("12:15 pm", Global.addHour("11:15 am", 1));
        assertEquals("12:30 am", Global.addHour("11:30 pm", 1));

        Date lateTonight = Global.convertStringTimeToDate(Global.currentDateOnly() + "11:30 pm");
        // The hour after 11:30 pm is read on the next day's date, so the two instants are exactly
        // 60 minutes apart.
        Date afterMidnight = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + Global.addHour("11:30 pm", 1));
        assertEquals(60 * 60 * 1000L, afterMidnight.getTime() - lateTonight.getTime());

        SimpleDateFormat stamp = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US);
        long now = System.currentTimeMillis();
        // checkTiming holds for a stamp inside the given number of minutes, such as 30 minutes old
        // against a 60-minute limit, and fails for a stamp 13 hours old.
        assertTrue(Global.checkTiming(Global.currentDateTimeOnly(), Global.TV_MINUTE));
        assertTrue(Global.checkTiming(stamp.format(new Date(now - 30 * 60000L)), 60));
        assertFalse(Global.checkTiming(stamp.format(new Date(now - 13 * 3600000L)), 60));
        assertFalse(Global.checkTiming("", 60));
    }

    @Test
    public void prayerAlarmsAreScheduledFromTheStoredSettings() {
        Context app = RuntimeEnvironment.getApplication();
        // The settings go into the application's stored values before scheduling starts.
        Global.storeStringValue(app, app.getString(R.string.KEY_LATITUDE), "24.8607");
        Global.storeStringValue(app, app.getString(R.string.KEY_LONGITUDE), "67.0011");
        Global.storeStringValue(app, app.getString(R.string.KEY_TIMEZONE), "5");
        Global.storeIntegerValue(app, app.getString(R.string.KEY_CALC_METHOD), 1);
        Global.storeIntegerValue(app, app.getString(R.string.KEY_FIQAH), 1);
        Global.storeIntegerValue(app, app.getString(R.string.KEY_ISHA_NOTIFICATION), 1);
        Global.storeIntegerValue(app, app.getString(R.string.KEY_SEHAR_NOTIFICATION), 1);
        Global.storeIntegerValue(app, app.getString(R.string.KEY_IFTAR_NOTIFICATION), 1);

        Global.setPrayerTimesAlarmNew(app);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Fajr, Sunrise, Dhuhr, Asr and Maghrib are on; Isha, Sehri and Iftar are off.
        assertEquals(5, scheduled.size());
        long now = System.currentTimeMillis();
        // Every alarm must fall after now and within the next 24 hours, plus one minute of slack.
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            assertTrue(alarm.getTriggerAtMs() > now);
            assertTrue(alarm.getTriggerAtMs() < now + 24 * 3600000L + 60000L);
        }
    }
}
