/*
 * Routes the app at launch to the welcome, main or prayer-settings screen. onCreate constructs a
 * DataBaseHelper, loads ads and schedules the daily notification. It then branches on the stored
 * welcome-screen flag: if the flag is unset the welcome screen follows; if it is set, a stored
 * city leads straight to the main screen, and an empty city triggers a permission request. The
 * permission result either opens the main screen, shows a location-off alert, or falls back to
 * prayer settings. Each route posts its activity start after delayMillis and finishes the splash,
 * so the splash always stays on screen for that delay.
 */
package com.dormelin.islamina.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dormelin.islamina.R;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

public class SplashScreen extends AppCompatActivity {

    /**
     * Milliseconds waited before every handoff to the next screen.
     */
    int delayMillis = 1000;

    ProgressBar progressBar;

    AppCompatActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        progressBar = findViewById(R.id.progressBar);
        activity = this;
        try {
            // The helper is only constructed here; an OutOfMemoryError is caught so the splash
            // still goes on to route.
            DataBaseHelper mDbHelper = new DataBaseHelper(getApplicationContext());
        } catch (OutOfMemoryError e) {

        }

        Global.loadAds(this);
        Global.setDailyNotification(getApplicationContext(), false);

        // A missing or false welcome flag sends the user to the welcome screen, skipping the
        // location checks.
        if (Global.getStoredBooleanValue(getApplicationContext(), activity.getString(R.string.KEY_WELCOM_SCREEN))) {
            checkLocationModeOnAndPermission();
        } else {
            startWelcomeScreen();
        }
    }

    private void checkLocationModeOnAndPermission() {
        String location = Global.getStoredStringValue(getApplicationContext(), activity.getString(R.string.KEY_CITY));
        // An empty stored city means no location is known yet; the answer to the permission
        // request arrives in onRequestPermissionsResult.
        if (location.isEmpty()) {
            ActivityCompat.requestPermissions(activity, Global.PERMISSIONS, Global.PERMISSION_ALL);
        } else {
            startMainScreen();
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case Global.PERMISSION_ALL:
                // Requires entries 0, 2 and 3 to be granted; the result at index 1 does not affect
                // which branch runs.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED
                        && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                    // Permissions granted but location services off shows an alert whose action
                    // leads to the prayer-settings screen.
                    if (Global.isLocationEnabled(getApplicationContext())) {
                        startMainScreen();
                    } else {
                        Global.showDialogAlertGeneric("", getString(R.string.location_turn_off), SplashScreen.this, locationDialogAction);
                    }
                } else {
                    // On denial the spinner is hidden and prayer settings open with screen_move 0
                    // after the usual delay.
                    progressBar.setVisibility(View.GONE);
                    try {
                        DataBaseHelper mDbHelper = new DataBaseHelper(getApplicationContext());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(SplashScreen.this, SettingNamazPrayer.class).putExtra("screen_move", 0));
                                finish();
                            }
                        }, delayMillis);
                    } catch (OutOfMemoryError e) {

                    }
                }
                break;
        }
    }

    /**
     * Gives the same route as a permission denial: prayer settings with screen_move 0 after
     * delayMillis.
     */
    IItemClickedPosition locationDialogAction = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            try {

            DataBaseHelper mDbHelper = new DataBaseHelper(getApplicationContext());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(SplashScreen.this, SettingNamazPrayer.class).putExtra("screen_move", 0));
                    finish();
                }
            }, delayMillis);

            } catch (OutOfMemoryError e) {

            }
        }
    };

    /**
     * Closes the splash without starting any other screen.
     */
    IItemClickedPosition appExitAction = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            finish();
        }
    };

    public void startMainScreen() {
        try {


            DataBaseHelper mDbHelper = new DataBaseHelper(getApplicationContext());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Finishing right after starting MainActivity removes the splash from the back
                    // stack.
                    startActivity(new Intent(SplashScreen.this, MainActivity.class).putExtra("topic", 0));
                    finish();
                }
            }, delayMillis);

        } catch (OutOfMemoryError e) {

        }
    }

    /**
     * Unlike the other routes, this one starts its timer without constructing a DataBaseHelper
     * first.
     */
    public void startWelcomeScreen() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashScreen.this, WelcomeActivity.class).putExtra("topic", 0));
                finish();
            }
        }, delayMillis);
    }

}
