/*
 * Builds the settings menu: three text rows in the droid_sans font. One row starts the
 * SettingNamazPrayer activity; the other two show the azan alert or pre-azan alert settings
 * through Global.moveFromOneFragmentToAnother. Before each of those two moves, the static
 * MainActivity.TAG is set to the KEY_BACK_ALLOW string.
 */
package com.dormelin.islamina.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.activities.SettingNamazPrayer;
import com.dormelin.islamina.utils.Global;

/**
 * The settings screen (drawer position 11): prayer time settings, azan alert and pre-azan alert.
 */
public class SettingFragment extends Fragment {

    public SettingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_setting, container, false);
        // The font is loaded from assets once per view creation and shared by all three rows.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");

        TextView tvPrayerTimeSettings = view.findViewById(R.id.main_tvPrayerTimeSettings);
        tvPrayerTimeSettings.setTypeface(typeface);
        tvPrayerTimeSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After Save, SettingNamazPrayer restarts MainActivity on this screen (position 11).
                Intent intent = new Intent(getActivity(), SettingNamazPrayer.class);
                intent.putExtra("screen_move", 11);
                // This row starts a new activity rather than moving to another fragment, so
                // MainActivity.TAG is not set on this path.
                startActivity(intent);
            }
        });

        TextView tvAzanAlert = view.findViewById(R.id.main_tvAzanAlert);
        tvAzanAlert.setTypeface(typeface);
        tvAzanAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TAG is a static field shared across screens, so it is written on every tap;
                // otherwise it would keep whatever value the last screen set.
                MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                // An empty Bundle is passed, so the alert screen receives no arguments.
                Global.moveFromOneFragmentToAnother(getActivity(), new SettingAlertFragment(), new Bundle());
            }
        });

        TextView tvPreAzanAlert = view.findViewById(R.id.main_tvPreAzanAlert);
        tvPreAzanAlert.setTypeface(typeface);
        tvPreAzanAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the azan row: the shared TAG is set before the pre-azan alert
                // fragment is shown.
                MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                Global.moveFromOneFragmentToAnother(getActivity(), new SettingPreAzanAlertFragment(), new Bundle());
            }
        });
        return view;
    }
}
