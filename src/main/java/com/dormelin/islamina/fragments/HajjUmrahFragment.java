/*
 * Shows either the Hajj guide or the Umrah guide layout, chosen by a stored "hajj_umrah" flag, and
 * lets the user switch between the two or open the Urdu and Madina screens. The Hajj tab, the
 * Umrah tab and the perform-Umrah link each write the flag, restyle the tabs, then detach and
 * reattach the fragment in content_frame, so onCreateView runs again and inflates the layout that
 * matches the new flag. The other links set MainActivity.TAG to the back-allow key and then
 * navigate through Global.moveFromOneFragmentToAnother.
 */
package com.dormelin.islamina.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.utils.Global;

public class HajjUmrahFragment extends Fragment {

    /**
     * Overwritten at the start of every onCreateView, so the initial true only holds until the
     * first view is built.
     */
    boolean isHajj = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Read on each view creation rather than cached, which is what lets the detach/attach
        // refresh show the other layout.
        isHajj = Global.getStoredBooleanValue(getActivity(), "hajj_umrah");
        // Both layouts must contain every view id looked up below, because the results are used
        // without null checks.
        View view = isHajj ? inflater.inflate(R.layout.activity_hajj_umrah, container, false) : inflater.inflate(R.layout.activity_umrah, container, false);

        Typeface tfText = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");

        TextView tvUrdu = view.findViewById(R.id.tvUrdu);
        TextView tvHajj = view.findViewById(R.id.tvHajj);
        TextView tvUmrah = view.findViewById(R.id.tvUmrah);

        tvUrdu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the back-allow key in the shared static MainActivity.TAG before the
                // switch to the Urdu screen.
                MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                Fragment fragment = new HajjUrduFragment();
                Bundle args = new Bundle();
                Global.moveFromOneFragmentToAnother(getActivity(), fragment, args);
            }
        });


        tvUmrah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Global.storeBooleanValue(getActivity(), "hajj_umrah", false);
                tvHajj.setBackgroundColor(Color.parseColor("#595858"));
                tvUmrah.setBackgroundColor(Color.parseColor("#000000"));
                // Assumes this fragment is the one hosted in content_frame; any other fragment
                // type there would make the cast throw.
                HajjUmrahFragment fragment = (HajjUmrahFragment) getFragmentManager().findFragmentById(R.id.content_frame);
                // Detaching and reattaching destroys and rebuilds the view, so the colours set
                // just above only last until the new layout is inflated and styled by the block at
                // the end of onCreateView.
                getFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();


            }
        });
        tvHajj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Global.storeBooleanValue(getActivity(), "hajj_umrah", true);
                tvUmrah.setBackgroundColor(Color.parseColor("#595858"));
                tvHajj.setBackgroundColor(Color.parseColor("#000000"));
                HajjUmrahFragment fragment = (HajjUmrahFragment) getFragmentManager().findFragmentById(R.id.content_frame);
                getFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();

            }
        });

        final TextView tvMadina = view.findViewById(R.id.tvMadina);
        tvMadina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any exception during navigation is swallowed, so a failure just leaves the user
                // on this screen.
                try {
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                    Fragment fragment = new MadinaFragment();
                    Bundle args = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), fragment, args);
                } catch (Exception e) {

                }
            }
        });
        final TextView tvMadinaUrdu = view.findViewById(R.id.tvMadinaUrdu);
        tvMadinaUrdu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                    Fragment fragment = new MadinaUrduFragment();
                    Bundle args = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), fragment, args);
                } catch (Exception e) {

                }
            }
        });

        final TextView tvPerformUmrah = view.findViewById(R.id.tvPerformUmrah);
        tvPerformUmrah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same effect as tapping the Umrah tab: store false, restyle, and rebuild into the
                // Umrah layout.
                Global.storeBooleanValue(getActivity(), "hajj_umrah", false);
                tvHajj.setBackgroundColor(Color.parseColor("#595858"));
                tvUmrah.setBackgroundColor(Color.parseColor("#000000"));
                HajjUmrahFragment fragment = (HajjUmrahFragment) getFragmentManager().findFragmentById(R.id.content_frame);
                getFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();


            }
        });

        // The selected tab gets a black background and the other a grey one, mirroring the stored
        // flag.
        if (isHajj) {
            tvUmrah.setBackgroundColor(Color.parseColor("#595858"));
            tvHajj.setBackgroundColor(Color.parseColor("#000000"));
        } else {
            tvHajj.setBackgroundColor(Color.parseColor("#595858"));
            tvUmrah.setBackgroundColor(Color.parseColor("#000000"));

        }

        return view;
    }
}
