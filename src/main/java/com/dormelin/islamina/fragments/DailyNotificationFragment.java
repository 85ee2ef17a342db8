/*
 * Lets the user choose which daily notification to receive. Seven radio buttons stand for the
 * codes 0 to 6, which are stored as one integer under KEY_DAILY_NOTIFICATION through Global. When
 * the view is built, the stored code is read back and its button is checked. The Save button
 * writes the code of the checked button, switches daily notifications on through
 * Global.setDailyNotification and confirms with a toast. The code-to-button mapping appears both
 * in setCheckedRadioButton and in the Save handler, and the two must stay in step.
 */
package com.dormelin.islamina.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.utils.Global;

public class DailyNotificationFragment extends Fragment {
    /**
     * Filled in setReferenceControls; setCheckedRadioButton and the Save handler rely on them
     * being set first.
     */
    RadioButton ayatDayEngRadio, ayatDayUrRadio, hadithDayEngRadio, hadithDayUrRadio, duaDayEngRadio, duaDayUrRadio, noNotificationRadio;
    Button saveButton;

    /**
     * Maps a stored code to its button: 0 and 1 are the two ayat-of-the-day buttons, 2 and 3 the
     * hadith ones, 4 and 5 the dua ones, and 6 the no-notification button.
     */
    private void setCheckedRadioButton(int getValue) {
        RadioButton checkRadioButton = null;
        switch (getValue) {
            case 0:
                checkRadioButton = ayatDayEngRadio;
                break;
            case 1:
                checkRadioButton = ayatDayUrRadio;
                break;
            case 2:
                checkRadioButton = hadithDayEngRadio;
                break;
            case 3:
                checkRadioButton = hadithDayUrRadio;
                break;
            case 4:
                checkRadioButton = duaDayEngRadio;
                break;
            case 5:
                checkRadioButton = duaDayUrRadio;
                break;
            case 6:
                checkRadioButton = noNotificationRadio;
                break;
        }
        // Any other value matches no case and leaves every button as the layout set it.
        if (checkRadioButton != null)
            checkRadioButton.setChecked(true);
    }

    private void setReferenceControls(View mView) {
        MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
        Typeface droid_sans = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");

        ayatDayEngRadio = mView.findViewById(R.id.rbAyatofDayEng);
        ayatDayEngRadio.setTypeface(droid_sans);

        ayatDayUrRadio = mView.findViewById(R.id.rbAyatofDayUr);
        ayatDayUrRadio.setTypeface(droid_sans);

        hadithDayEngRadio = mView.findViewById(R.id.rbHadithofDayEng);
        hadithDayEngRadio.setTypeface(droid_sans);

        hadithDayUrRadio = mView.findViewById(R.id.rbHadithofDayUr);
        hadithDayUrRadio.setTypeface(droid_sans);

        duaDayEngRadio = mView.findViewById(R.id.rbDuaofDayEng);
        duaDayEngRadio.setTypeface(droid_sans);

        duaDayUrRadio = mView.findViewById(R.id.rbDuaofDayUr);
        duaDayUrRadio.setTypeface(droid_sans);

        noNotificationRadio = mView.findViewById(R.id.rbNoNotification);
        noNotificationRadio.setTypeface(droid_sans);

        // The stored code is read before the Save listener is attached, so the screen opens
        // showing the saved choice.
        int getValue = Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_DAILY_NOTIFICATION));
        setCheckedRadioButton(getValue);

        saveButton = mView.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first checked button in this order decides the code; for example, with
                // hadithDayUrRadio checked the chain stores 3. If none is checked, nothing is
                // stored.
                if (ayatDayEngRadio.isChecked())
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_DAILY_NOTIFICATION), 0);
                else if (ayatDayUrRadio.isChecked())
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_DAILY_NOTIFICATION), 1);
                else if (hadithDayEngRadio.isChecked())
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_DAILY_NOTIFICATION), 2);
                else if (hadithDayUrRadio.isChecked())
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_DAILY_NOTIFICATION), 3);
                else if (duaDayEngRadio.isChecked())
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_DAILY_NOTIFICATION), 4);
                else if (duaDayUrRadio.isChecked())
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_DAILY_NOTIFICATION), 5);
                else if (noNotificationRadio.isChecked())
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_DAILY_NOTIFICATION), 6);
                // Called with true after every Save, including when code 6 was chosen or when no
                // button was checked and nothing was written.
                Global.setDailyNotification(getActivity(), true);
                Toast.makeText(getActivity(), R.string.setting_saved, Toast.LENGTH_LONG).show();
            }
        });

        TextView tvViewAzan = mView.findViewById(R.id.tvViewAzan);
        tvViewAzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle box = new Bundle();
                Fragment settingAlertFragment = new SettingAlertFragment();
                Global.moveFromOneFragmentToAnother(getActivity(), settingAlertFragment, box);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_notification, container, false);
        // All wiring, including reading the stored choice, happens before the view is returned.
        setReferenceControls(view);
        return view;
    }
}
