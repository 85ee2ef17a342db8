/*
 * Inflates the method-of-prayer layout and restyles its text: each time the view is created, one
 * typeface is loaded from the bundled font asset and set on the two heading views kept as fields
 * and on nineteen further TextViews looked up by id. No data is read or bound, since the layout
 * resource supplies all content, and the fragment keeps no state beyond the two heading
 * references.
 */
package com.dormelin.islamina.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormelin.islamina.R;

public class MethodofPrayerFragment extends Fragment {

    /**
     * Assigned in setRefereceControls on every view creation, so they point only at the views of
     * the latest inflated layout.
     */
    TextView tvHeading2, tvHeadingMethodPrayer;

    public MethodofPrayerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; attaching here as well would add it twice.
        View view = inflater.inflate(R.layout.activity_method_of_prayer, container, false);

        // Styling needs the inflated view and the host activity's assets, so it runs here rather
        // than in onCreate.
        setRefereceControls(view);

        return view;
    }

    private void setRefereceControls(View view) {

        tvHeading2 = (TextView) view.findViewById(R.id.heading2);
        tvHeadingMethodPrayer = (TextView) view.findViewById(R.id.tvHeadingMethodPrayer);

        // Loaded once per call and shared by every view below; getActivity() must be non-null,
        // which holds during onCreateView while the fragment is attached.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");

        tvHeading2.setTypeface(typeface);
        tvHeadingMethodPrayer.setTypeface(typeface);

        // Each lookup assumes the layout defines the id; a missing id gives null, the setTypeface
        // call then throws, and view creation is aborted.
        TextView tvPrayerMethod = (TextView) view.findViewById(R.id.tvPrayerMethod);
        tvPrayerMethod.setTypeface(typeface);

        TextView tvPracticlePrayer = (TextView) view.findViewById(R.id.tvPracticlePrayer);
        tvPracticlePrayer.setTypeface(typeface);

        TextView tvFariazWajibat = (TextView) view.findViewById(R.id.tvFariazWajibat);
        tvFariazWajibat.setTypeface(typeface);

        TextView tvPracticlePrayerForMale = (TextView) view.findViewById(R.id.tvPracticlePrayerForMale);
        tvPracticlePrayerForMale.setTypeface(typeface);

        TextView tvPracticlePrayerForFemale = (TextView) view.findViewById(R.id.tvPracticlePrayerForFemale);
        tvPracticlePrayerForFemale.setTypeface(typeface);

        TextView tvP1 = (TextView) view.findViewById(R.id.tvP1);
        tvP1.setTypeface(typeface);

        TextView tvP2 = (TextView) view.findViewById(R.id.tvP2);
        tvP2.setTypeface(typeface);

        TextView tvP3 = (TextView) view.findViewById(R.id.tvP3);
        tvP3.setTypeface(typeface);

        TextView tvP4 = (TextView) view.findViewById(R.id.tvP4);
        tvP4.setTypeface(typeface);

        TextView tvP5 = (TextView) view.findViewById(R.id.tvP5);
        tvP5.setTypeface(typeface);

        TextView tvP6 = (TextView) view.findViewById(R.id.tvP6);
        tvP6.setTypeface(typeface);

        TextView tvP7 = (TextView) view.findViewById(R.id.tvP7);
        tvP7.setTypeface(typeface);

        TextView tvP8 = (TextView) view.findViewById(R.id.tvP8);
        tvP8.setTypeface(typeface);

        TextView tvPW1 = (TextView) view.findViewById(R.id.tvPW1);
        tvPW1.setTypeface(typeface);

        TextView tvPW2 = (TextView) view.findViewById(R.id.tvPW2);
        tvPW2.setTypeface(typeface);

        TextView tvPW3 = (TextView) view.findViewById(R.id.tvPW3);
        tvPW3.setTypeface(typeface);

        TextView tvPW4 = (TextView) view.findViewById(R.id.tvPW4);
        tvPW4.setTypeface(typeface);

        TextView tvPW5 = (TextView) view.findViewById(R.id.tvPW5);
        tvPW5.setTypeface(typeface);

        TextView tvPW6 = (TextView) view.findViewById(R.id.tvPW6);
        tvPW6.setTypeface(typeface);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
