/*
 * Inflates the about layout and fills its version label with the installed package's version name,
 * formatted through the main_version string resource.
 */
package com.dormelin.islamina.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dormelin.islamina.R;

/**
 * About screen (drawer position 13): the app's name and its version.
 */
public class AboutUsFragment extends Fragment {

    public AboutUsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_about_us, container, false);
        TextView tvVersion = view.findViewById(R.id.main_tvVersion);
        // If the package lookup throws NameNotFoundException, the label keeps whatever text the
        // layout gives it and the view is still returned.
        try {
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            tvVersion.setText(getString(R.string.main_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
        }
        return view;
    }
}
