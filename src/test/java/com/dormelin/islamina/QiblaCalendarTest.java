/*
 * Robolectric tests open the app's main activity and use its drawer to reach the Qibla screen
 * (entry 3) and the Islamic calendar screen (entry 4). They check the map, compass rotation driven
 * by fake sensor events, the Hijri month grid, the date-adjustment dialog and the events loaded
 * from the server. Before each test a local server starts through AppTestSupport, and after each
 * test it stops. The tests share state through values stored with Global and through the mutable
 * static event address in Constants. Helpers only wait, find views, or feed input, leaving all
 * assertions to the tests.
 */
package com.dormelin.islamina;

import static com.dormelin.islamina.AppTestSupport.launchMain;
import static com.dormelin.islamina.AppTestSupport.openDrawer;
import static com.dormelin.islamina.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.customlibraries.HijriCalendar;
import com.dormelin.islamina.fragments.IslamicCalendarFragment;
import com.dormelin.islamina.fragments.QiblaDirectionFragment;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;
import com.drasania.hijri.caldroid.CaldroidFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** The Qibla map and compass, the Hijri month grid, its date adjustment, and the Islamic events. */
@RunWith(RobolectricTestRunner.class)
public class QiblaCalendarTest {

    /**
     * Global stores and reads values through this application context, so the tests see exactly
     * what the app saved.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Captured once when the class loads, so tearDown can put back the event address that the
     * failure test rewrites.
     */
    private static final String EVENTS = Constants.GET_ISLAMIC_EVENT;

    @Before
    public void startServer() {
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
        // Constants.GET_ISLAMIC_EVENT is static and survives between tests, so without this
        // restore one test's 404 address would leak into later ones.
        Constants.GET_ISLAMIC_EVENT = EVENTS;
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if it is
     * absent, which fails the test at that lookup.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String key(int id) {
        // Stored values are keyed by string resources, so the tests read and write the same keys
        // the app uses.
        return app.getString(id);
    }

    /** Launches the app and waits for Home's answer from the server (today's Hijri date, which sets the Default adjustment). */
    private MainActivity launch() {
        // The stored Hijri date starts empty and becomes non-empty once Home's server answer is
        // saved, which is what the wait below detects.
        MainActivity main = launchMain();
        waitFor(() -> !Global.getStoredStringValue(app, key(R.string.KEY_ISLAMIC_DATE)).isEmpty());
        return main;
    }

    private static void waitFor(BooleanSupplier condition) {
        // Runs settle(100) up to 50 times and stops as soon as the condition holds; if it never
        // holds, the loop ends silently and the caller's own assertion reports the failure.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            settle(100);
        }
    }

    private int pakistanAddition() {
        // The offset, in days, that the Default and South-East Asia choices apply to the Hijri
        // grid.
        return Global.getStoredIntegerValue(app, key(R.string.KEY_CALENDAR_ADDITION_PAKISTAN));
    }

    // ------------------------------------------------------------------ Qibla

    private GoogleMap mapOf(Fragment qibla) {
        // A one-element array lets the map callback lambda hand back its result, because a lambda
        // may only capture effectively final locals.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) qibla.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The async callback runs only when the main looper is idled; if it never fires, this
        // returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    @Test
    public void qiblaMapMarksTheStoredPlaceAndTheKaabaJoinedByALineAroundTheUser() {
        // Stored before launch so the Qibla fragment reads these values when it is created.
        Global.storeStringValue(app, key(R.string.KEY_QIBLA_LATITUDE), "24.8607");
        Global.storeStringValue(app, key(R.string.KEY_QIBLA_LONGITUDE), "67.0011");
        Global.storeStringValue(app, key(R.string.KEY_QIBLA_CITY), "Karachi");
        MainActivity main = launch();
        Fragment qibla = openDrawer(main, 3);
        assertTrue(qibla instanceof QiblaDirectionFragment);

        GoogleMap map = mapOf(qibla);
        // The first marker is the stored place and the second is the fixed point the map shows for
        // the Kaaba; the single polyline runs from the first to the second.
        assertEquals(2, map.getMarkers().size());
        assertEquals(24.8607, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(67.0011, map.getMarkers().get(0).getPosition().longitude, 1e-9);
        assertEquals(21.4225, map.getMarkers().get(1).getPosition().latitude, 1e-9);
        assertEquals(39.8262, map.getMarkers().get(1).getPosition().longitude, 1e-9);
        assertEquals(1, map.getPolylines().size());
        assertEquals(map.getMarkers().get(0).getPosition(), map.getPolylines().get(0).getPoints().get(0));
        assertEquals(map.getMarkers().get(1).getPosition(), map.getPolylines().get(0).getPoints().get(1));
        // assertSame rather than assertEquals: the camera must target the very LatLng object of
        // the user's marker.
        assertSame(map.getMarkers().get(0).getPosition(), map.getCameraTarget());

        View root = qibla.getView();
        assertEquals("24.8607", text(root, R.id.tvLatitude));
        assertEquals("67.0011", text(root, R.id.tvLongitude));
        assertEquals("Karachi", text(root, R.id.tvCity));
        // Today's date is formatted with a US locale, so the expected text matches the fragment's
        // English day and month names.
        assertEquals(new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US).format(Calendar.getInstance().getTime()),
                text(root, R.id.tvDateToday));
        assertEquals(HijriCalendar.getSimpleDate(Calendar.getInstance()), text(root, R.id.tvDateIslamic));
    }

    @Test
    public void qiblaWithNothingStoredUsesTheDefaultPlaceAndWithoutNetworkShowsTheNoInternetDialog() {
        MainActivity main = launch();
        Fragment qibla = openDrawer(main, 3);
        mapOf(qibla);
        // Nothing was stored, so the screen falls back to a built-in default latitude and
        // longitude.
        assertEquals("23.8859", text(qibla.getView(), R.id.tvLatitude));
        assertEquals("45.0792", text(qibla.getView(), R.id.tvLongitude));

        // Calculation method 1 (Karachi) shows the server's Hijri date instead of the computed one.
        Global.storeIntegerValue(app, key(R.string.KEY_CALC_METHOD), 1);
        // Reopening the drawer entry rebuilds the fragment, so the newly stored calculation method
        // takes effect.
        qibla = openDrawer(main, 3);
        assertEquals(Global.getStoredStringValue(app, key(R.string.KEY_ISLAMIC_DATE)), text(qibla.getView(), R.id.tvDateIslamic));

        // Switching to entry 0 first makes the next selection of entry 3 a fresh navigation that
        // runs the connectivity check.
        openDrawer(main, 0);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline, so it shows the dialog
        // instead of opening the Qibla screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        Fragment shown = openDrawer(main, 3);
        assertTrue(!(shown instanceof QiblaDirectionFragment));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle().toString());
    }

    // ------------------------------------------------------------------ compass

    private Sensor accelerometer, magnetometer;

    /**
     * Robolectric's sensor manager starts with no sensors, so both are registered before launch
     * for the fragment to find and listen to.
     */
    private ShadowSensorManager addSensors() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sm);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadow.addSensor(accelerometer);
        shadow.addSensor(magnetometer);
        return shadow;
    }

    /** A flat phone whose top points {@code heading} degrees east of magnetic north. */
    private void feed(ShadowSensorManager sensors, double heading) {
        // Worked example: heading 90 gives east = -20 and north ≈ 0, and heading 0 gives east = 0
        // and north = 20; the -40 vertical part and gravity on z describe a phone lying flat.
        float east = (float) (-20 * Math.sin(Math.toRadians(heading)));
        float north = (float) (20 * Math.cos(Math.toRadians(heading)));
        // The magnetometer reading is sent before the accelerometer one, and the looper is then
        // idled so the UI updates posted from the events run before any assertion.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer)
                .setValues(new float[]{east, north, -40f}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0f, 0f, 9.81f}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static float degrees(View image) {
        RotateAnimation animation = (RotateAnimation) image.getAnimation();
        Transformation t = new Transformation();
        // Samples the rotate animation at the current time; the 2x2 part of the matrix is [cos,
        // -sin; sin, cos], so atan2(m[3], m[0]) recovers the angle in degrees whatever the pivot.
        animation.getTransformation(SystemClock.uptimeMillis(), t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        return (float) Math.toDegrees(Math.atan2(m[3], m[0]));
    }

    @Test
    public void compassTurnsTheFaceAndNeedleAndShowsTheHeading() {
        ShadowSensorManager sensors = addSensors();
        MainActivity main = launch();
        Fragment qibla = openDrawer(main, 3);
        // Proves the fragment itself registered as the sensor listener while it is shown.
        assertTrue(sensors.hasListener((QiblaDirectionFragment) qibla));
        View root = qibla.getView();

        feed(sensors, 0);
        assertEquals("0", text(root, R.id.tvDirection));
        // Waits past the 300 ms throttle so the next reading is drawn instead of being dropped.
        settle(350);
        // Facing east: heading 90, the compass face and the needle turned back by 90 degrees.
        feed(sensors, 90);
        assertEquals("90", text(root, R.id.tvDirection));
        assertEquals(-90f, degrees(root.findViewById(R.id.ivCompass)), 0.5f);
        // Face and needle share one animation object, so they always turn together.
        assertSame(root.findViewById(R.id.ivCompass).getAnimation(), root.findViewById(R.id.ivNiddle).getAnimation());
    }

    @Test
    public void compassDrawsOnceIn300msAndHoldsStillForTurnsOfUpTo5Degrees() {
        ShadowSensorManager sensors = addSensors();
        View root = openDrawer(launch(), 3).getView();
        feed(sensors, 90);
        // Within 300 ms a new reading is not drawn.
        feed(sensors, 180);
        assertEquals("90", text(root, R.id.tvDirection));
        // 3.5 degrees on: the heading shows it, the compass stays where it was.
        settle(350);
        feed(sensors, 93.5);
        // 93.5 is shown truncated as 93; since it is only 3.5 degrees from 90, the compass keeps
        // its -90 rotation.
        assertEquals("93", text(root, R.id.tvDirection));
        assertEquals(-90f, degrees(root.findViewById(R.id.ivCompass)), 0.5f);
        settle(350);
        feed(sensors, 180);
        assertEquals("180", text(root, R.id.tvDirection));
        // A 90-degree turn is redrawn; ±180 describe the same rotation, so only the absolute value
        // is checked.
        assertEquals(180f, Math.abs(degrees(root.findViewById(R.id.ivCompass))), 0.5f);
    }

    // ------------------------------------------------------------------ Hijri month grid

    /** The grid of the pager page that shows the given month. */
    private static GridView gridOf(ViewPager pager, Calendar month) {
        // Each pager child is one month's GridView; a null return means the month's page is not
        // laid out.
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            // Cell 15 falls in the third row of the 42-cell grid; the first of the month sits in
            // cells 0 to 6, so cell 15 is always day 9 to 16 of the shown month.
            Calendar mid = (Calendar) grid.getAdapter().getItem(15);
            if (mid.get(Calendar.MONTH) == month.get(Calendar.MONTH) && mid.get(Calendar.YEAR) == month.get(Calendar.YEAR)) {
                return grid;
            }
        }
        return null;
    }

    private static CaldroidFragment calendarOf(Fragment screen) {
        // Idling lets the child fragment transaction commit before the calendar is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (CaldroidFragment) screen.getChildFragmentManager().findFragmentById(R.id.calendar1);
    }

    /** Every cell of the month's grid shows its Gregorian day and its Hijri day moved by offset. */
    private static void assertMonthShown(View calendar, Calendar month, int offset) {
        SimpleDateFormat title = new SimpleDateFormat("MMMM yyyy", Locale.US);
        // The month header is upper-cased, so the expected title is upper-cased the same way.
        assertEquals(title.format(month.getTime()).toUpperCase(Locale.US),
                text(calendar, com.drasania.hijrical.R.id.calendar_month_year_textview));
        Calendar first = (Calendar) month.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The Hijri header is checked only for its leading month name, taken from the first
        // Gregorian day shifted by the offset.
        assertTrue(text(calendar, com.drasania.hijrical.R.id.hijri_month_year_textview)
                .startsWith(new HijriCalendar(first, offset).getHijriMonthName()));
        GridView grid = gridOf((ViewPager) calendar.findViewById(com.drasania.hijrical.R.id.months_infinite_pager), month);
        assertNotNull(grid);
        // 42 cells means six full weeks; both the adapter and the created child views must cover
        // all of them.
        assertEquals(42, grid.getAdapter().getCount());
        assertEquals(42, grid.getChildCount());
        for (int i = 0; i < 42; i++) {
            Calendar day = (Calendar) grid.getAdapter().getItem(i);
            View cell = grid.getChildAt(i);
            assertEquals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), text(cell, com.drasania.hijrical.R.id.calendar_tv));
            // Each cell's Hijri day must equal the library's day for that Gregorian date moved by
            // offset days.
            assertEquals(String.valueOf(new HijriCalendar(day, offset).getHijriDay()), text(cell, com.drasania.hijrical.R.id.tv1));
        }
    }

    /** Runs the looper for a second, the pager computing its scroll on each frame as a drawn screen would. */
    private static void scrolled(ViewPager pager) {
        for (int i = 0; i < 60; i++) {
            // 60 steps of 16 ms is about 960 ms, enough for the pager's scroll to settle on a
            // page.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    private static void swipe(ViewPager pager, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // One down event, ten evenly spaced moves 10 ms apart, and an up event at 110 ms make a
        // fast fling that the pager takes as a page change.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, y, 0));
        scrolled(pager);
    }

    @Test
    public void islamicCalendarShowsTheMonthWithHijriDaysAndMovesByArrowAndSwipe() {
        MainActivity main = launch();
        Fragment screen = openDrawer(main, 4);
        View view = calendarOf(screen).getView();
        Calendar month = Calendar.getInstance();
        // The Default adjustment: the server's Hijri date against the tabular calendar.
        int offset = pakistanAddition();
        assertMonthShown(view, month, offset);

        ViewPager pager = view.findViewById(com.drasania.hijrical.R.id.months_infinite_pager);
        view.findViewById(com.drasania.hijrical.R.id.calendar_right_arrow).performClick();
        scrolled(pager);
        month.add(Calendar.MONTH, 1);
        assertMonthShown(view, month, offset);

        // Dragging from 80% to 10% of the width moves forward one month.
        swipe(pager, pager.getWidth() * 0.8f, pager.getWidth() * 0.1f);
        month.add(Calendar.MONTH, 1);
        assertMonthShown(view, month, offset);

        // This backward swipe and the left arrow together step back two months from the last shown
        // month.
        swipe(pager, pager.getWidth() * 0.2f, pager.getWidth() * 0.9f);
        view.findViewById(com.drasania.hijrical.R.id.calendar_left_arrow).performClick();
        scrolled(pager);
        month.add(Calendar.MONTH, -2);
        assertMonthShown(view, month, offset);
    }

    // ------------------------------------------------------------------ date adjustment

    private Dialog openAdjustment(Fragment screen) {
        // Clicking the adjustment row opens the dialog; the latest dialog is the one just shown.
        screen.getView().findViewById(R.id.llDateAdjusment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void customAdjustmentRebuildsTheCalendarWithTheOffsetAndIsStored() {
        MainActivity main = launch();
        Fragment screen = openDrawer(main, 4);
        CaldroidFragment before = calendarOf(screen);

        Dialog dialog = openAdjustment(screen);
        // With nothing stored yet, Default is the preselected choice.
        assertTrue(((RadioButton) dialog.findViewById(R.id.rbDefault)).isChecked());
        ((RadioButton) dialog.findViewById(R.id.rbCustomize)).setChecked(true);
        SeekBar seekBar = dialog.findViewById(R.id.sbTimeAdjustment);
        // Worked mapping: progress 9 gives -2 days, 25 gives -1, 47 and 61 give 0, 75 gives 1 and
        // 95 gives 2; the final value, 95, is the one saved.
        int[] progress = {9, 25, 47, 61, 75, 95};
        String[] days = {"-2 Days", "-1 Days", "0 Days", "0 Days", "1 Days", "2 Days"};
        for (int i = 0; i < progress.length; i++) {
            seekBar.setProgress(progress[i]);
            assertEquals(days[i], text(dialog.getWindow().getDecorView(), R.id.tvDays));
        }
        dialog.findViewById(R.id.btnSave).performClick();
        assertTrue(!dialog.isShowing());

        // Saving the custom choice stores method 5 and the chosen 2-day addition.
        assertEquals(5, Global.getStoredIntegerValue(app, key(R.string.KEY_CALENDAR_METHOD)));
        assertEquals(2, Global.getStoredIntegerValue(app, key(R.string.KEY_CALENDAR_ADDITION_CUSTOM)));
        CaldroidFragment after = calendarOf(screen);
        // The fragment is replaced, not updated, so a different CaldroidFragment instance holds
        // the calendar afterwards.
        assertNotEquals(before, after);
        assertMonthShown(after.getView(), Calendar.getInstance(), 2);

        // Reopened, the dialog restores the custom choice and its days.
        dialog = openAdjustment(screen);
        assertTrue(((RadioButton) dialog.findViewById(R.id.rbCustomize)).isChecked());
        assertEquals("2 Days", text(dialog.getWindow().getDecorView(), R.id.tvDays));
    }

    /** The day offset the calendar was last rebuilt with. */
    private static int calendarDays(Fragment screen) {
        // Commits the pending replacement so the lookup finds the rebuilt calendar and not the one
        // it replaced.
        screen.getChildFragmentManager().executePendingTransactions();
        // The rebuilt calendar carries its offset in the "days" argument.
        return calendarOfNow(screen).getArguments().getInt("days");
    }

    private static CaldroidFragment calendarOfNow(Fragment screen) {
        return (CaldroidFragment) screen.getChildFragmentManager().findFragmentById(R.id.calendar1);
    }

    private void choose(Fragment screen, int radioButton, int closeOrSave) {
        Dialog dialog = openAdjustment(screen);
        ((RadioButton) dialog.findViewById(radioButton)).setChecked(true);
        // The dialog button (btnSave) saves the checked choice, and tvClose dismisses without
        // saving.
        dialog.findViewById(closeOrSave).performClick();
    }

    @Test
    public void middleEastMeansNoOffsetWhileDefaultAndSouthEastAsiaUseThePakistanAddition() {
        MainActivity main = launch();
        // As if the server's date were a day behind the tabular calendar.
        Global.storeIntegerValue(app, key(R.string.KEY_CALENDAR_ADDITION_PAKISTAN), -1);
        Fragment screen = openDrawer(main, 4);
        assertEquals(-1, calendarDays(screen));

        choose(screen, R.id.rbMiddleEast, R.id.btnSave);
        assertEquals(1, Global.getStoredIntegerValue(app, key(R.string.KEY_CALENDAR_METHOD)));
        // Middle East stores method 1 and always rebuilds with a zero offset, ignoring the stored
        // addition.
        assertEquals(0, calendarDays(screen));

        choose(screen, R.id.rbSouthEastASIA, R.id.btnSave);
        assertEquals(3, Global.getStoredIntegerValue(app, key(R.string.KEY_CALENDAR_METHOD)));
        // South-East Asia stores method 3 and applies the same -1 addition as Default.
        assertEquals(-1, calendarDays(screen));

        // Close keeps the stored choice and the calendar.
        CaldroidFragment shown = calendarOfNow(screen);
        choose(screen, R.id.rbMiddleEast, R.id.tvClose);
        assertEquals(3, Global.getStoredIntegerValue(app, key(R.string.KEY_CALENDAR_METHOD)));
        // Same instance: closing neither stores the choice nor rebuilds the calendar.
        assertSame(shown, calendarOfNow(screen));

        choose(screen, R.id.rbDefault, R.id.btnSave);
        assertEquals(0, Global.getStoredIntegerValue(app, key(R.string.KEY_CALENDAR_METHOD)));
        assertEquals(-1, calendarDays(screen));
    }

    // ------------------------------------------------------------------ Islamic events

    private static JsonArray serverEvents() throws Exception {
        // Fetches the same address the app uses, so the expected rows match what the app receives.
        try (InputStream in = new URL(Constants.GET_ISLAMIC_EVENT).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
        }
    }

    private static RecyclerView eventRows(Fragment screen) {
        RecyclerView rv = screen.getView().findViewById(R.id.rvIslamicEvents);
        // Laying the list out at 1080 by 4000 pixels makes it bind and attach rows, which
        // findViewHolderForAdapterPosition needs.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    @Test
    public void islamicEventsComeFromTheServer() throws Exception {
        JsonArray expected = serverEvents();
        MainActivity main = launch();
        Fragment screen = openDrawer(main, 4);
        assertTrue(screen instanceof IslamicCalendarFragment);
        // The events arrive asynchronously, so the test waits until the adapter holds rows.
        waitFor(() -> eventRows(screen).getAdapter().getItemCount() > 0);

        RecyclerView rv = eventRows(screen);
        assertTrue(expected.size() > 0);
        assertEquals(expected.size(), rv.getAdapter().getItemCount());
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        // Checks that the first row shows the server's Title, HijriDate and Date fields.
        assertEquals(expected.get(0).getAsJsonObject().get("Title").getAsString(), text(row, R.id.tvPrayerEventTitle));
        assertEquals(expected.get(0).getAsJsonObject().get("HijriDate").getAsString(), text(row, R.id.tvPrayerEventHijriDate));
        assertEquals(expected.get(0).getAsJsonObject().get("Date").getAsString(), text(row, R.id.tvPrayerEventDate));
        // The loading dialog must be dismissed once the events are shown.
        assertTrue(!((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
    }

    @Test
    public void islamicEventsFailureToastsTryLaterWhenTheServerAnswersAnErrorOrIsDown() {
        MainActivity main = launch();
        String tryLater = app.getString(R.string.try_later_sometime);
        // The server answers 404 for an address it does not serve.
        Constants.GET_ISLAMIC_EVENT = Constants.GET_ISLAMIC_EVENT.replace("IslamicEvents.json", "NoEvents.json");
        Fragment screen = openDrawer(main, 4);
        waitFor(() -> tryLater.equals(AppTestSupport.lastToast()));
        assertEquals(tryLater, AppTestSupport.lastToast());
        // A failed load leaves the list empty and still dismisses the loading dialog.
        assertEquals(0, eventRows(screen).getAdapter().getItemCount());
        assertTrue(!((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());

        // Stopping the server covers the case where the connection itself fails.
        AppTestSupport.stopServer();
        // Clearing toasts ensures the wait below matches a new toast and not the one from the 404.
        ShadowToast.reset();
        openDrawer(main, 4);
        waitFor(() -> tryLater.equals(AppTestSupport.lastToast()));
        assertEquals(tryLater, AppTestSupport.lastToast());
    }
}
