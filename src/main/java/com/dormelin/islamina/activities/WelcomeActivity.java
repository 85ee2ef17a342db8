package com.dormelin.islamina.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dormelin.islamina.R;
import com.dormelin.islamina.fragments.LanguageFragment;
import com.dormelin.islamina.utils.Global;

/**
 * First-run screen, opened by SplashScreen while KEY_WELCOM_SCREEN is unset. It shows the
 * language choice (LanguageFragment); once the user continues to MainActivity, the welcome screen
 * is marked as seen, so later starts go straight to MainActivity.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new LanguageFragment()).commit();
        }
    }

    /**
     * LanguageFragment's Continue stores the language and starts MainActivity; every start of an
     * activity from here (the fragment's included) passes through this method.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (intent.getComponent() != null && MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
            Global.storeBooleanValue(getApplicationContext(), getString(R.string.KEY_WELCOM_SCREEN), true);
        }
        super.startActivityForResult(intent, requestCode, options);
    }
}
