package com.dormelin.islamina;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.utils.Global;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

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

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
