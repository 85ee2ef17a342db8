/*
 * Inflates the contact layout and wires its send button to an ACTION_SENDTO intent whose mailto
 * URI carries the app's contact address and whose subject is the app name.
 */
package com.dormelin.islamina.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.dormelin.islamina.R;

/**
 * Contact screen (drawer position 12): the app's e-mail address and a button that opens a mail
 * app addressed to it.
 */
public class ContactUsFragment extends Fragment {

    public ContactUsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_contact_us, container, false);
        Button btnSendEmail = view.findViewById(R.id.main_btnSendEmail);
        btnSendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto: URI offers only apps that handle mail, not every
                // share target.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.main_contact_email)));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // With no mail app installed, startActivity throws ActivityNotFoundException; it
                // is caught, so the tap simply does nothing.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                }
            }
        });
        return view;
    }
}
