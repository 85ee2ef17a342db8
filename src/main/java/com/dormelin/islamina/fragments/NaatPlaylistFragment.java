/*
 * Shows the saved naat playlist from the local database, with search, playback hand-off and
 * removal. onCreateView loads the whole playlist into popularNaatList and the working copy temp,
 * then builds the views and a PopularNaatAdapter over temp with its last flag false, where the
 * listing screen passes true. Search rebuilds temp in place, and a row tap sends the item and temp
 * to the host through MyInterface. The second row action deletes the item by id and reloads both
 * lists, while the go-back text delegates to the activity's back handling.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.TextView;
import android.widget.Toast;

import com.dormelin.islamina.R;
import com.dormelin.islamina.adapters.PopularNaatAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.PopularNaat;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class NaatPlaylistFragment extends Fragment {


    DataBaseHelper db;
    Activity activity;
    ProgressDialog pd;

    List<PopularNaat> popularNaatList;
    List<PopularNaat> temp;
    PopularNaatAdapter popularNaatAdapter;

    private MyInterface iItemClickedPositionAudioStart;

    IItemClickedPosition iItemClickedPositionPopularNaatClick = new IItemClickedPosition() {
        @Override
        public void performAction(int postion) {

            // Uses the same URL rule as the listing screen, the base value under KEY_NAAT_URL plus
            // the item path, but the fifth argument is the item's own khwan name, because this
            // screen reads no fragment arguments.
            iItemClickedPositionAudioStart.onTriggerNaatPlayList(postion, temp.get(postion).getNaatTitle(), Global.getStoredStringValue(activity, activity.getString(R.string.KEY_NAAT_URL)) + temp.get(postion).getPath(), "", temp.get(postion).getNaatKhwanName(),temp);
        }
    };

    IItemClickedPosition iItemClickedPositionPlayList = new IItemClickedPosition() {
        @Override
        public void performAction(int postion) {

            try {

                // The id is stored as a string and parsed here; a non-numeric id throws, the catch
                // swallows it, and nothing is removed or reloaded.
                db.removePlaylist(Integer.parseInt(temp.get(postion).getNaatID()));
                // Both lists are rebuilt from the database instead of dropping one entry, so the
                // view shows the full playlist again even if a search was active.
                // notifyDataSetChanged follows the in-place refill of temp.
                popularNaatList.clear();
                temp.clear();

                popularNaatList.addAll(db.getAllNaatPlayList());
                temp.addAll(popularNaatList);
                popularNaatAdapter.notifyDataSetChanged();

                Toast.makeText(getActivity(),getActivity().getString(R.string.remove_from_playlist),Toast.LENGTH_SHORT).show();

            } catch (Exception e) {

            }

        }
    };


    public NaatPlaylistFragment() {
    }

    public interface MyInterface {
        void onTriggerNaatPlayList(int position, String title, String url, String khuwanName, String audioName,List<PopularNaat> popularNaats);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_naat_playlist, container, false);

        // Must precede setControlReferences, which hands temp to the adapter.
        setCollections();

        setControlReferences(view);

        return view;
    }

    private void setControlReferences(View view)
    {
        pd = Global.getProgessDialog(getActivity(), getString(R.string.loading));

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");

        TextView heading2 = (TextView) view.findViewById(R.id.heading2);
        heading2.setTypeface(typeface);

        TextView tvNaatShareef = (TextView) view.findViewById(R.id.tvNaatShareef);
        tvNaatShareef.setTypeface(typeface);

        EditText etSearchNaat = (EditText) view.findViewById(R.id.etSearchNaat);
        etSearchNaat.setTypeface(typeface);

        TextView tvGoBack = (TextView) view.findViewById(R.id.tvGoBack);
        tvGoBack.setTypeface(typeface);

        tvGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Returns through the activity's own back handling rather than managing fragments
                // here.
                getActivity().onBackPressed();
            }
        });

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
                    filter(s.toString());
                } catch (Exception ex) {

                }
            }
        });

        RecyclerView rvNaatListing = (RecyclerView) view.findViewById(R.id.rvNaatListing);
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity());
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        rvNaatListing.setLayoutManager(linearLayout);

        popularNaatAdapter = new PopularNaatAdapter(getActivity(), temp, iItemClickedPositionPopularNaatClick, typeface, iItemClickedPositionPlayList,false);
        rvNaatListing.setAdapter(popularNaatAdapter);
    }

    private void setCollections()
    {

        activity = getActivity();
        db = new DataBaseHelper(activity);
        popularNaatList = new ArrayList<>();
        temp = new ArrayList<>();

        popularNaatList.addAll(db.getAllNaatPlayList());
        temp.addAll(popularNaatList);

        // Checked only once, at view creation; removing the last item later shows the removal
        // toast, not this one.
        if(temp.size() == 0)
        {
            Toast.makeText(getActivity(),"Playlist is empty",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Uses the same matching as the listing screen: case, apostrophes, hyphens and commas are
     * ignored, and the query is a substring test. For example, "nabi," becomes "nabi" and matches
     * "Ya-Nabi", which normalises to "yanabi". An empty query restores every playlist entry.
     */
    void filter(String text)
    {
        temp.clear();
        for (PopularNaat d : popularNaatList)
        {
            text = text.replace("'", "").replace("-","").replace(",","");
            if (d.getNaatTitle().replace("'", "").replace("-","").replace(",","").toLowerCase().contains(text.toLowerCase()))
            {
                temp.add(d);
            }
        }
        popularNaatAdapter.updateList(temp);
    }

    /**
     * If the host activity lacks MyInterface, the cast failure is swallowed, leaving the callback
     * null for later row taps.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try
        {
            iItemClickedPositionAudioStart = (MyInterface) activity;
        }
        catch(ClassCastException e)
        {
        }
    }
}
