/*
 * Lets the user pick, for six prayer-related times, an alert offset from -25 to +25 minutes in
 * steps of 5, and saves the choices. onCreateView inflates the layout and passes the root to
 * setReferenceControls. That method looks up the views, applies one asset font, ties each seek bar
 * to its minute label, and loads the stored offsets into bars and labels. Two lookup methods
 * convert between a bar position (0..100, in multiples of ten) and minutes. The save button snaps
 * and converts each bar, writes six integer preferences, reschedules alarms through Global and
 * restarts MainActivity.
 */
package com.dormelin.islamina.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.R;
import com.dormelin.islamina.utils.Global;

public class SettingPreAzanAlertFragment extends Fragment {

    Context context;

    TextView tvPreAzanAlert;
    TextView tvFajar, tvSunrise, tvDohar, tvAsr, tvMagrib, tvIsha;
    TextView tvFajarMinute, tvSunriseMinute, tvDoharMinute, tvAsrMinute, tvMagribMinute, tvIshaMinute;
    /**
     * Each bar spans 0..100 but is read only in multiples of ten, which gives eleven positions
     * mapped to -25..+25 minutes. sbAsar is bound to the R.id.sbAsr view.
     */
    SeekBar sbFajar, sbSunrise, sbDohar, sbAsar, sbMagrib, sbIsha;
    Button btnSave;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.activity_change_pre_azan_alert, container, false);

        context = getActivity();
        setReferenceControls(rootView);

        return rootView;
    }

    private void setReferenceControls(View rootView)
    {
        // One typeface loaded from the APK assets is shared by every label and by the save button.
        // getActivity() is non-null here because this runs from onCreateView.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");

        tvPreAzanAlert = (TextView) rootView.findViewById(R.id.tvPreAzanAlert);
        tvPreAzanAlert.setTypeface(tf);

        sbFajar = (SeekBar) rootView.findViewById(R.id.sbFajar);
        sbSunrise = (SeekBar) rootView.findViewById(R.id.sbSunrise);
        sbDohar = (SeekBar) rootView.findViewById(R.id.sbDohar);
        sbAsar = (SeekBar) rootView.findViewById(R.id.sbAsr);
        sbMagrib = (SeekBar) rootView.findViewById(R.id.sbMagrib);
        sbIsha = (SeekBar) rootView.findViewById(R.id.sbIsha);

        // Every bar starts at the midpoint, 50, which maps to 0 minutes. No listener is attached
        // yet, so these calls leave the minute labels as they are.
        sbFajar.setMax(100);
        sbFajar.setProgress(50);

        sbSunrise.setMax(100);
        sbSunrise.setProgress(50);

        sbDohar.setMax(100);
        sbDohar.setProgress(50);

        sbAsar.setMax(100);
        sbAsar.setProgress(50);

        sbMagrib.setMax(100);
        sbMagrib.setProgress(50);

        sbIsha.setMax(100);
        sbIsha.setProgress(50);

        tvFajarMinute = (TextView) rootView.findViewById(R.id.tvFajarMinute);
        tvFajarMinute.setTypeface(tf);

        tvSunriseMinute = (TextView) rootView.findViewById(R.id.tvSunriseMinute);
        tvSunriseMinute.setTypeface(tf);

        tvDoharMinute = (TextView) rootView.findViewById(R.id.tvDoharMinute);
        tvDoharMinute.setTypeface(tf);

        tvAsrMinute = (TextView) rootView.findViewById(R.id.tvAsrMinute);
        tvAsrMinute.setTypeface(tf);

        tvMagribMinute = (TextView) rootView.findViewById(R.id.tvMagribMinute);
        tvMagribMinute.setTypeface(tf);

        tvIshaMinute = (TextView) rootView.findViewById(R.id.tvIshaMinute);
        tvIshaMinute.setTypeface(tf);

        tvFajar = (TextView) rootView.findViewById(R.id.tvFajar);
        tvFajar.setTypeface(tf);

        tvSunrise = (TextView) rootView.findViewById(R.id.tvSunrise);
        tvSunrise.setTypeface(tf);

        tvDohar = (TextView) rootView.findViewById(R.id.tvDohar);
        tvDohar.setTypeface(tf);

        tvAsr = (TextView) rootView.findViewById(R.id.tvAsr);
        tvAsr.setTypeface(tf);

        tvMagrib = (TextView) rootView.findViewById(R.id.tvMagrib);
        tvMagrib.setTypeface(tf);

        tvIsha = (TextView) rootView.findViewById(R.id.tvIsha);
        tvIsha.setTypeface(tf);

        sbFajar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Integer division followed by multiplication snaps the raw position down to a
                // multiple of ten: 57 becomes 50 (0 minutes) and 83 becomes 80 (15 minutes). The
                // label therefore moves in 5-minute steps while the bar moves in single units.
                int tmp = i/10;
                tmp = tmp*10;

                // The label shows the snapped offset, not the raw position. It also updates when
                // setProgress is called from code, because the listener fires on any change of
                // progress, with b (fromUser) false in that case.
                tvFajarMinute.setText(getMinutesFromProgressSeekbar(tmp) + " minutes");
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        // The same snapping and label update as the Fajar listener, applied to the sunrise bar and
        // its label; the four listeners below repeat the pattern for their own bar and label.
        sbSunrise.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                int tmp = i/10;
                tmp = tmp*10;

                tvSunriseMinute.setText(getMinutesFromProgressSeekbar(tmp) + " minutes");
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        sbDohar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                int tmp = i/10;
                tmp = tmp*10;

                tvDoharMinute.setText(getMinutesFromProgressSeekbar(tmp) + " minutes");
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        sbAsar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                int tmp = i/10;
                tmp = tmp*10;

                tvAsrMinute.setText(getMinutesFromProgressSeekbar(tmp) + " minutes");
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        sbMagrib.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                int tmp = i/10;
                tmp = tmp*10;

                tvMagribMinute.setText(getMinutesFromProgressSeekbar(tmp) + " minutes");

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        sbIsha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                int tmp = i/10;
                tmp = tmp*10;

                tvIshaMinute.setText(getMinutesFromProgressSeekbar(tmp) + " minutes");
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        // The listeners are already attached, so setProgress here refreshes the label through
        // onProgressChanged when the value differs from 50. The explicit setText that follows
        // covers a stored value that maps to 50, where no callback fires.
        int minuteFajar = Global.getStoredIntegerValue(getActivity(),getString(R.string.KEY_PRE_FAJAR_NOTIFICATION));
        sbFajar.setProgress(getProgressFromMinute(minuteFajar));
        // The label shows the stored minutes exactly as read, while the bar position comes from
        // getProgressFromMinute. A stored value outside the -25..25 step-of-5 set leaves the bar
        // at 0 and the label showing that number.
        tvFajarMinute.setText(minuteFajar + " minutes");

        int minuteSunrise = Global.getStoredIntegerValue(getActivity(),getString(R.string.KEY_PRE_SUNRISE_NOTIFICATION));
        sbSunrise.setProgress(getProgressFromMinute(minuteSunrise));
        tvSunriseMinute.setText(minuteSunrise + " minutes");

        int minuteDohar = Global.getStoredIntegerValue(getActivity(),getString(R.string.KEY_PRE_DOHAR_NOTIFICATION));
        sbDohar.setProgress(getProgressFromMinute(minuteDohar));
        tvDoharMinute.setText(minuteDohar + " minutes");

        int minuteAsar = Global.getStoredIntegerValue(getActivity(),getString(R.string.KEY_PRE_ASAR_NOTIFICATION));
        sbAsar.setProgress(getProgressFromMinute(minuteAsar));
        tvAsrMinute.setText(minuteAsar + " minutes");

        int minuteMagrib = Global.getStoredIntegerValue(getActivity(),getString(R.string.KEY_PRE_MAGRIB_NOTIFICATION));
        sbMagrib.setProgress(getProgressFromMinute(minuteMagrib));
        tvMagribMinute.setText(minuteMagrib + " minutes");

        int minuteIsha = Global.getStoredIntegerValue(getActivity(),getString(R.string.KEY_PRE_ISHA_NOTIFICATION));
        sbIsha.setProgress(getProgressFromMinute(minuteIsha));
        tvIshaMinute.setText(minuteIsha + " minutes");

        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        btnSave.setTypeface(tf);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each bar is snapped to a multiple of ten just as in its listener, so the saved
                // minutes equal what the label showed: position 34 becomes 30, which is -10
                // minutes.
                int progressFajar = sbFajar.getProgress();
                progressFajar = progressFajar/10;
                progressFajar = progressFajar*10;
                Global.storeIntegerValue(getActivity(),getString(R.string.KEY_PRE_FAJAR_NOTIFICATION),
                        getMinutesFromProgressSeekbar(progressFajar));

                int progressSunrise = sbSunrise.getProgress();
                progressSunrise = progressSunrise/10;
                progressSunrise = progressSunrise*10;
                Global.storeIntegerValue(getActivity(),getString(R.string.KEY_PRE_SUNRISE_NOTIFICATION),
                        getMinutesFromProgressSeekbar(progressSunrise));

                int progressDohar = sbDohar.getProgress();
                progressDohar = progressDohar/10;
                progressDohar = progressDohar*10;
                Global.storeIntegerValue(getActivity(),getString(R.string.KEY_PRE_DOHAR_NOTIFICATION),
                        getMinutesFromProgressSeekbar(progressDohar));

                int progressAsar = sbAsar.getProgress();
                progressAsar = progressAsar/10;
                progressAsar = progressAsar*10;
                Global.storeIntegerValue(getActivity(),getString(R.string.KEY_PRE_ASAR_NOTIFICATION),
                        getMinutesFromProgressSeekbar(progressAsar));

                int progressMagrib = sbMagrib.getProgress();
                progressMagrib = progressMagrib/10;
                progressMagrib = progressMagrib*10;
                Global.storeIntegerValue(getActivity(),getString(R.string.KEY_PRE_MAGRIB_NOTIFICATION),
                        getMinutesFromProgressSeekbar(progressMagrib));

                int progressIsha = sbIsha.getProgress();
                progressIsha = progressIsha/10;
                progressIsha = progressIsha*10;
                Global.storeIntegerValue(getActivity(),getString(R.string.KEY_PRE_ISHA_NOTIFICATION),
                        getMinutesFromProgressSeekbar(progressIsha));

                // This runs only after all six offsets are stored. It writes 0 for the
                // first-time-alert key and then asks Global to set the prayer alarms again.
                Global.storeIntegerValue(getActivity(),getString(R.string.KEY_FIRST_TIME_ALERT), 0);
                Global.setPrayerTimesAlarmNew(getActivity());

                Toast.makeText(getActivity(), getString(R.string.setting_saved), Toast.LENGTH_LONG).show();

                // NEW_TASK together with CLEAR_TASK clears the existing task, so MainActivity
                // starts as its new root and this settings screen is not left on the back stack.
                // The intent carries 0 under the "screen_move" extra.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("screen_move", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Maps a snapped bar position to minutes. Each step of 10 adds 5, starting at -25 for 0, so
     * minutes = progress/2 - 25; for example, 70 gives 10. Any input that is not a multiple of ten
     * in 0..100 falls through to the default 0. Callers in this class always snap first.
     */
    private int getMinutesFromProgressSeekbar(int progress)
    {
        int value = 0;

        if(progress == 0) {
            value = -25;
        }
        else if(progress == 10) {
            value = -20;
        }
        else if(progress == 20) {
            value = -15;
        }
        else if(progress == 30) {
            value = -10;
        }
        else if(progress == 40) {
            value = -5;
        }
        else if(progress == 50) {
            value = 0;
        }
        else if(progress == 60) {
            value = 5;
        }
        else if(progress == 70) {
            value = 10;
        }
        else if(progress == 80) {
            value = 15;
        }
        else if(progress == 90) {
            value = 20;
        }
        else if(progress == 100) {
            value = 25;
        }

        return value;
    }

    /**
     * The inverse of getMinutesFromProgressSeekbar: progress = (minute + 25) * 2, so -10 gives 30.
     * Any minute outside the eleven listed values returns 0, which is the leftmost bar position,
     * the same one as -25.
     */
    private int getProgressFromMinute(int minute)
    {
        int value = 0;

        if(minute == -25) {
            value = 0;
        }
        else if(minute == -20) {
            value = 10;
        }
        else if(minute == -15) {
            value = 20;
        }
        else if(minute == -10) {
            value = 30;
        }
        else if(minute == -5) {
            value = 40;
        }
        else if(minute == 0) {
            value = 50;
        }
        else if(minute == 5) {
            value = 60;
        }
        else if(minute == 10) {
            value = 70;
        }
        else if(minute == 15) {
            value = 80;
        }
        else if(minute == 20) {
            value = 90;
        }
        else if(minute == 25) {
            value = 100;
        }

        return value;
    }
}
