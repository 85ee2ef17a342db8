/*
 * Lets the user choose the app language from three radio buttons and then relaunches MainActivity.
 * The stored integer language_selection preselects a button: 0 English, 1 Arabic, 2 Urdu. On the
 * button tap, the choice is saved as a language code under KEY_MULTI_LANGUAGE and as that same
 * integer.
 */
package com.dormelin.islamina.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.utils.Global;

public class LanguageFragment  extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_welcome_slide0, container, false);

        RadioButton rbArabic = (RadioButton) view.findViewById(R.id.rbArabic);
        RadioButton rbUrdu = (RadioButton) view.findViewById(R.id.rbUrdu);
        RadioButton rbEng = (RadioButton) view.findViewById(R.id.rbEng);

        // A value other than 0, 1 or 2 leaves every button unchecked; the click handler would then
        // save English.
        int value = Global.getStoredIntegerValue(getActivity(),"language_selection");
        if(value==0)
            rbEng.setChecked(true);
        else if(value==1)
            rbArabic.setChecked(true);
        else if(value==2)
            rbUrdu.setChecked(true);


        Button btnContinue = (Button) view.findViewById(R.id.btnContinue);
        // The button's label is set to the same setting_saved string that the toast shows after
        // saving.
        btnContinue.setText(getActivity().getString(R.string.setting_saved));
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Arabic is tested first, then Urdu, and anything else, including no selection, is
                // saved as code en with index 0. The two stored values must stay in step, because
                // the index is what preselects the button next time.
                if (rbArabic.isChecked()) {
                    Global.storeStringValue(getActivity(), getActivity().getString(R.string.KEY_MULTI_LANGUAGE),"ar");
                    Global.storeIntegerValue(getActivity(),"language_selection",1);

                } else if (rbUrdu.isChecked() ) {
                    Global.storeStringValue(getActivity(), getActivity().getString(R.string.KEY_MULTI_LANGUAGE),"ur");
                    Global.storeIntegerValue(getActivity(),"language_selection",2);

                } else{
                    Global.storeStringValue(getActivity(), getActivity().getString(R.string.KEY_MULTI_LANGUAGE),"en");
                    Global.storeIntegerValue(getActivity(),"language_selection",0);
                }
                Toast.makeText(getActivity(), getActivity().getString(R.string.setting_saved), Toast.LENGTH_SHORT).show();


                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("screen_move",0);
                // NEW_TASK with CLEAR_TASK clears the existing task, so MainActivity starts fresh
                // with screen_move set to 0 in its extras.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);


            }
        });

        return view;
    }
}
