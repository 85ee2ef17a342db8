/*
 * Shows a static screen of six texts, each in several forms (title, Arabic script, romanised,
 * English, meaning), and only sets fonts on its views. onCreateView inflates the layout and passes
 * the root to setReferenceControls, which looks up each TextView and gives it one of two typefaces
 * loaded from assets. No setText is called, so everything displayed comes from the layout. The
 * fragment keeps no state and uses no listeners.
 */
package com.dormelin.islamina.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormelin.islamina.R;

public class SixKalmaFragment extends Fragment {

    /**
     * An empty public constructor, which the fragment framework calls when it re-creates this
     * fragment after a configuration change or a process restart.
     */
    public SixKalmaFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it, because the fragment manager adds the
        // returned root to container.
        View rootView = inflater.inflate(R.layout.activity_six_kalma, container, false);

        setReferenceControls(rootView);
        return rootView;
    }

    private void setReferenceControls(View rootView)
    {
        // Both typefaces are created again on every onCreateView. tf goes to the tvSixKalma,
        // title, meaning, roman and English views. tfArabic goes to heading2 and the six tvArabic
        // views.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface tfArabic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/alqalam.ttf");

        TextView heading2 = (TextView) rootView.findViewById(R.id.heading2);
        heading2.setTypeface(tfArabic);

        TextView tvSixKalma = (TextView) rootView.findViewById(R.id.tvSixKalma);
        tvSixKalma.setTypeface(tf);

        TextView tvTitle1 = (TextView) rootView.findViewById(R.id.tvTitle1);
        tvTitle1.setTypeface(tf);

        TextView tvTitle2 = (TextView) rootView.findViewById(R.id.tvTitle2);
        tvTitle2.setTypeface(tf);

        TextView tvTitle3 = (TextView) rootView.findViewById(R.id.tvTitle3);
        tvTitle3.setTypeface(tf);

        TextView tvTitle4 = (TextView) rootView.findViewById(R.id.tvTitle4);
        tvTitle4.setTypeface(tf);

        TextView tvTitle5 = (TextView) rootView.findViewById(R.id.tvTitle5);
        tvTitle5.setTypeface(tf);

        TextView tvTitle6 = (TextView) rootView.findViewById(R.id.tvTitle6);
        tvTitle6.setTypeface(tf);

        TextView tvMeaning1 = (TextView) rootView.findViewById(R.id.tvMeaning1);
        tvMeaning1.setTypeface(tf);

        TextView tvMeaning2 = (TextView) rootView.findViewById(R.id.tvMeaning2);
        tvMeaning2.setTypeface(tf);

        TextView tvMeaning3 = (TextView) rootView.findViewById(R.id.tvMeaning3);
        tvMeaning3.setTypeface(tf);

        TextView tvMeaning4 = (TextView) rootView.findViewById(R.id.tvMeaning4);
        tvMeaning4.setTypeface(tf);

        TextView tvMeaning5 = (TextView) rootView.findViewById(R.id.tvMeaning5);
        tvMeaning5.setTypeface(tf);

        TextView tvMeaning6 = (TextView) rootView.findViewById(R.id.tvMeaning6);
        tvMeaning6.setTypeface(tf);

        TextView tvRoman1 = (TextView) rootView.findViewById(R.id.tvRoman1);
        tvRoman1.setTypeface(tf);

        TextView tvRoman2 = (TextView) rootView.findViewById(R.id.tvRoman2);
        tvRoman2.setTypeface(tf);

        TextView tvRoman3 = (TextView) rootView.findViewById(R.id.tvRoman3);
        tvRoman3.setTypeface(tf);

        TextView tvRoman4 = (TextView) rootView.findViewById(R.id.tvRoman4);
        tvRoman4.setTypeface(tf);

        TextView tvRoman5 = (TextView) rootView.findViewById(R.id.tvRoman5);
        tvRoman5.setTypeface(tf);

        TextView tvRoman6 = (TextView) rootView.findViewById(R.id.tvRoman6);
        tvRoman6.setTypeface(tf);

        // Each lookup assumes the id exists in activity_six_kalma; if it does not, findViewById
        // returns null and setTypeface throws a NullPointerException.
        TextView tvArabic1 = (TextView) rootView.findViewById(R.id.tvArabic1);
        tvArabic1.setTypeface(tfArabic);

        TextView tvArabic2 = (TextView) rootView.findViewById(R.id.tvArabic2);
        tvArabic2.setTypeface(tfArabic);

        TextView tvArabic3 = (TextView) rootView.findViewById(R.id.tvArabic3);
        tvArabic3.setTypeface(tfArabic);

        TextView tvArabic4 = (TextView) rootView.findViewById(R.id.tvArabic4);
        tvArabic4.setTypeface(tfArabic);

        TextView tvArabic5 = (TextView) rootView.findViewById(R.id.tvArabic5);
        tvArabic5.setTypeface(tfArabic);

        TextView tvArabic6 = (TextView) rootView.findViewById(R.id.tvArabic6);
        tvArabic6.setTypeface(tfArabic);

        TextView tvEnglish1 = (TextView) rootView.findViewById(R.id.tvEnglish1);
        tvEnglish1.setTypeface(tf);

        TextView tvEnglish2 = (TextView) rootView.findViewById(R.id.tvEnglish2);
        tvEnglish2.setTypeface(tf);

        TextView tvEnglish3 = (TextView) rootView.findViewById(R.id.tvEnglish3);
        tvEnglish3.setTypeface(tf);

        TextView tvEnglish4 = (TextView) rootView.findViewById(R.id.tvEnglish4);
        tvEnglish4.setTypeface(tf);

        TextView tvEnglish5 = (TextView) rootView.findViewById(R.id.tvEnglish5);
        tvEnglish5.setTypeface(tf);

        TextView tvEnglish6 = (TextView) rootView.findViewById(R.id.tvEnglish6);
        tvEnglish6.setTypeface(tf);
    }
}
