package com.dormelin.islamina;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.utils.Global;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Shared by the job tests: the server stand-in, the main window, and waiting for answers. */
final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the server stand-in on a free loopback port and points Constants at it. */
    static void startServer() {
        StandInServer.pointAppAt(StandInServer.start(0));
    }

    static void stopServer() {
        StandInServer.stop();
    }

    static MainActivity launchMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(200);
        return main;
    }

    /** Opens a drawer position, as a user tapping it, and returns the screen shown. */
    static Fragment openDrawer(MainActivity main, int position) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, position, position);
        settle(200);
        return shown(main);
    }

    /** Puts a screen that has no menu entry into the main window, as the app's own screens do. */
    static <T extends Fragment> T open(MainActivity main, T fragment, Bundle args) {
        Global.moveFromOneFragmentToAnother(main, fragment, args);
        settle(200);
        return fragment;
    }

    static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Runs the main looper for a while so that answers from background requests arrive. */
    static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    static void until(BooleanSupplier condition) {
        until(condition, 5000);
    }

    /** Runs the main looper until the condition holds or the time is up; tells whether it holds. */
    static boolean until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
            settle(50);
        return condition.getAsBoolean();
    }

    /** The list laid out on a phone-sized screen, so that its rows exist. */
    static RecyclerView rows(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv;
    }

    static View row(View root, int id, int position) {
        return rows(root, id).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Answers the activity's pending permission request through its own path, as the system's dialog would. */
    static void answerPermissions(Activity activity, boolean allow) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        if (allow)
            shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Intent request;
        do
            request = shadow.getNextStartedActivity();
        while (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction()));
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
