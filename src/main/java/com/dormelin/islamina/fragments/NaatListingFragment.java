/*
 * Shows a searchable list of naats read from the local database for the id and name passed as
 * arguments, and forwards taps to the host activity. onCreate reads the arguments, then
 * onCreateView fills popularNaatList and its working copy temp from DataBaseHelper before building
 * the views and a PopularNaatAdapter over temp. Typing in the search box rebuilds temp in place
 * from popularNaatList. A row tap hands the tapped item and temp to the host through MyInterface,
 * the second row action adds the item to the playlist, and the playlist button replaces this
 * screen with NaatPlaylistFragment.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.R;
import com.dormelin.islamina.adapters.PopularNaatAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.PopularNaat;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class NaatListingFragment extends Fragment {

    DataBaseHelper db;
    Activity activity;
    /**
     * Defaults used when no arguments are supplied; both go to getAllNaatListings, and name also
     * goes to the playlist insert and the host callback.
     */
    int id = 0;
    String name = "";

    /**
     * popularNaatList holds the full unfiltered result while temp is what the adapter shows, so
     * positions coming from the adapter index into temp, not the full list.
     */
    List<PopularNaat> popularNaatList;
    List<PopularNaat> temp;
    PopularNaatAdapter popularNaatAdapter;

    private MyInterface iItemClickedPositionAudioStart;

    /**
     * Builds the stream URL by appending the item's path to the stored base value under
     * KEY_NAAT_URL, passes an empty string as khuwanName and the argument name as audioName, and
     * hands over the filtered temp list too.
     */
    IItemClickedPosition iItemClickedPositionPopularNaatClick = new IItemClickedPosition() {
        @Override
        public void performAction(int postion) {

            iItemClickedPositionAudioStart.onTriggerNaat(postion, temp.get(postion).getNaatTitle(), Global.getStoredStringValue(activity, activity.getString(R.string.KEY_NAAT_URL)) + temp.get(postion).getPath(), "", name,temp);
        }
    };

    IItemClickedPosition iItemClickedPositionPlayList = new IItemClickedPosition() {
        @Override
        public void performAction(int postion) {

            // The boolean from addPlayListNaat picks the toast: true shows the added message,
            // false the already-added one.
            if(db.addPlayListNaat(temp.get(postion),name))
            {
                Toast.makeText(getActivity(),getActivity().getString(R.string.added_to_playlist),Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(getActivity(),getActivity().getString(R.string.already_added_to_playlist),Toast.LENGTH_SHORT).show();
            }
        }
    };

    public NaatListingFragment() {
    }

    /**
     * The host activity must implement this, because onAttach casts the activity to it.
     */
    public interface MyInterface {
        void onTriggerNaat(int position, String title, String url, String khuwanName, String audioName, List<PopularNaat> popularNaats);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            id = getArguments().getInt("id");
            name = getArguments().getString("name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_naat_listing, container, false);

        // Must run before setControlReferences, which builds the adapter over temp.
        setCollections();

        setControlReferences(view);

        return view;
    }

    private void setControlReferences(View view) {

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");

        TextView heading2 = (TextView) view.findViewById(R.id.heading2);
        heading2.setTypeface(typeface);

        TextView tvNaatShareef = (TextView) view.findViewById(R.id.tvNaatShareef);
        tvNaatShareef.setTypeface(typeface);

        LinearLayout llPlayList = (LinearLayout) view.findViewById(R.id.llPlayList);
        llPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // Set before the screen swap; any exception from navigation is swallowed and
                    // the current screen stays.
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);

                    Fragment targetFragment = new NaatPlaylistFragment();

                    Bundle bundle = new Bundle();

                    Global.moveFromOneFragmentToAnother(getActivity(), targetFragment, bundle);
                } catch (Exception ex) {
                }

            }
        });

        EditText etSearchNaat = (EditText) view.findViewById(R.id.etSearchNaat);
        etSearchNaat.setTypeface(typeface);

        etSearchNaat.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                try {
                    // Runs after every edit, deletions included, so clearing the box restores the
                    // full list.
                    filter(s.toString());
                } catch (Exception ex) {

                }
            }
        });

        RecyclerView rvNaatListing = (RecyclerView) view.findViewById(R.id.rvNaatListing);
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity());
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        rvNaatListing.setLayoutManager(linearLayout);

        popularNaatAdapter = new PopularNaatAdapter(getActivity(), temp, iItemClickedPositionPopularNaatClick, typeface, iItemClickedPositionPlayList, true);
        rvNaatListing.setAdapter(popularNaatAdapter);
    }

    private void setCollections() {

        activity = getActivity();
        db = new DataBaseHelper(activity);
        popularNaatList = new ArrayList<>();
        temp = new ArrayList<>();

        popularNaatList.addAll(db.getAllNaatListings(id, name));
        temp.addAll(popularNaatList);
    }

    /**
     * Matching is a case-insensitive substring test that ignores apostrophes, hyphens and commas
     * on both sides. For example, the query "e-har" becomes "ehar" and matches the title
     * "Tajdar-e-Haram", which normalises to "tajdareharam". An empty query matches every title.
     * Re-stripping the query for each item changes nothing after the first pass. temp is cleared
     * and refilled in place rather than replaced.
     */
    void filter(String text) {
        temp.clear();
        for (PopularNaat d : popularNaatList) {
            text = text.replace("'", "").replace("-", "").replace(",", "");
            if (d.getNaatTitle().replace("'", "").replace("-", "").replace(",", "").toLowerCase().contains(text.toLowerCase())) {
                temp.add(d);
            }
        }
        popularNaatAdapter.updateList(temp);
    }

    /**
     * Called by the framework during attachment with the host activity; if the host does not
     * implement MyInterface, the ClassCastException is swallowed and the callback field stays
     * null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            iItemClickedPositionAudioStart = (MyInterface) activity;
        } catch (ClassCastException e) {
        }
    }
}
