package com.dormelin.islamina;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dormelin.islamina.activities.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import server.StandInServer;

/**
 * The start command (README): starts the server stand-in, launches SplashScreen under Robolectric,
 * follows it to the screen it opens and prints what that screen shows; on the welcome screen it
 * presses Continue (English) and prints the main window it opens. Run by name only:
 * mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer.pointAppAt(StandInServer.start(0));
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        print("SplashScreen", splash);
        Activity next = follow(splash);
        print(next.getClass().getSimpleName(), next);
        Button cont = next.findViewById(R.id.btnContinue);
        if (cont != null) {
            cont.performClick();
            Activity main = follow(next);
            print(main.getClass().getSimpleName(), main);
        }
        StandInServer.stop();
    }

    private static Activity follow(Activity from) throws Exception {
        AppTestSupport.settle(1500);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        AppTestSupport.settle(3000);
        return next;
    }

    private static void print(String title, Activity activity) {
        System.out.println("=== " + title);
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
