/*
 * Lists surahs or paras loaded from DataBaseHelper, with a search box that filters the list as the
 * user types. surahList holds the full result and temp holds the filtered rows, and temp is the
 * same list object given to AllSurahAdapter. Tapping a row opens a surah or para detail fragment,
 * depending on the static isSurah flag. The audio buttons pass the row's full-list index, name and
 * audio value to the host activity through MyInterface.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
import android.content.Context;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.R;
import com.dormelin.islamina.adapters.AllSurahAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.Surah;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class QuranFragment extends Fragment {

    /**
     * Set in onAttach only when the host activity implements MyInterface, and used by the three
     * audio callbacks.
     */
    private MyInterface iItemClickedPositionAudioStart;

    AllSurahAdapter allSurahAdapter;
    DataBaseHelper db;
    /**
     * surahList is the unfiltered source for filter and for mapping a row back to its full-list
     * index. temp is the filtered view and is shared by reference with the adapter, so changes to
     * it show up after the adapter is notified.
     */
    List<Surah> surahList;
    List<Surah> temp;

    EditText etSearch;
    RecyclerView rvSurahList;
    RadioButton rbSurah, rbPara;

    /**
     * Being static, the choice outlives this fragment instance, so a recreated fragment loads and
     * checks the same mode as the last one.
     */
    public static boolean isSurah = true;

    /**
     * Scrolled to the top after layout, so the screen always opens at its start.
     */
    ScrollView sc;

    public QuranFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_quran_kareem, container, false);

        setDeclarationCollections();
        setReferences(view);
        return view;
    }

    /**
     * Must run before setReferences, because the adapter is built from temp. getAllSurah is
     * queried twice, once for the null check and once for the data, and any exception leaves both
     * lists empty.
     */
    public void setDeclarationCollections() {
        try {
            temp = new ArrayList<>();
            db = new DataBaseHelper(getActivity());
            surahList = new ArrayList<>();
            if (db.getAllSurah(isSurah) != null) {
                surahList.addAll(db.getAllSurah(isSurah));
                temp.addAll(surahList);
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Hides the keyboard, wires up search, the list, the four row callbacks and the surah/para
     * switch, then builds the adapter over temp.
     */
    public void setReferences(View view) {
        try {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        } catch (Exception ex) {

        }

        sc = (ScrollView) view.findViewById(R.id.sc);
        // Posting defers the scroll until the view has been laid out, when scrolling has an
        // effect.
        sc.post(new Runnable() {
            @Override
            public void run() {
                sc.scrollTo(0, 0);
            }
        });

        etSearch = (EditText) view.findViewById(R.id.etSearchSurah);
        // Filtering runs after every edit, and any exception from it is caught so typing is never
        // interrupted.
        etSearch.addTextChangedListener(new TextWatcher() {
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
        rvSurahList = (RecyclerView) view.findViewById(R.id.rvSurahList);
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity());
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        rvSurahList.setLayoutManager(linearLayout);


        IItemClickedPosition iItemClickedPositionArabicAudio = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
                // position indexes temp (the filtered rows); the host steps through the full list.
                iItemClickedPositionAudioStart.onTriggerQuran(surahList.indexOf(temp.get(position)), temp.get(position).getName(), temp.get(position).getArabicAudio(), "", "Arabic");

            }
        };

        IItemClickedPosition iItemClickedPositionUrduAudio = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
                // Same mapping as the Arabic callback, but passes the Urdu audio value and the
                // label "Urdu".
                iItemClickedPositionAudioStart.onTriggerQuran(surahList.indexOf(temp.get(position)), temp.get(position).getName(), temp.get(position).getUrduAudio(), "", "Urdu");
            }
        };

        IItemClickedPosition iItemClickedPositionEnglishAudio = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
                // Same mapping again, with the English audio value and the label "English".
                iItemClickedPositionAudioStart.onTriggerQuran(surahList.indexOf(temp.get(position)), temp.get(position).getName(), temp.get(position).getEnglishAudio(), "", "English");
            }
        };

        // Opens the detail screen for the tapped filtered row, using the row's own ID rather than
        // its position.
        IItemClickedPosition iItemClickedPositionSurahClick = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
                try {

                    // Sets the static TAG on MainActivity to the back-allow key string before
                    // navigating.
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);

                    try {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

                    } catch (NullPointerException ex) {

                    }
                    Bundle bundle = new Bundle();

                    // The isSurah mode decides both the bundle key ("surah" or "para") and which
                    // detail fragment is created.
                    if (isSurah) {
                        bundle.putInt("surah", temp.get(position).getID());
                        SurahDetailsFragment surahDetailsFragment = new SurahDetailsFragment();
                        Global.moveFromOneFragmentToAnother(getActivity(), surahDetailsFragment, bundle);
                    } else {
                        bundle.putInt("para", temp.get(position).getID());
                        ParaDetailsFragment paraDetailsFragment = new ParaDetailsFragment();
                        Global.moveFromOneFragmentToAnother(getActivity(), paraDetailsFragment, bundle);
                    }
                } catch (Exception ex) {

                }
            }
        };

        rbSurah = (RadioButton) view.findViewById(R.id.rbSurah);
        rbPara = (RadioButton) view.findViewById(R.id.rbPara);
        // Restores the saved mode on the radio buttons; only rbPara is set directly.
        rbPara.setChecked(!isSurah);

        Typeface tfDroidSans = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface tfAlQalam = Typeface.createFromAsset(getActivity().getAssets(), "fonts/saleemquran.ttf");

        etSearch.setTypeface(tfDroidSans);
        rbSurah.setTypeface(tfDroidSans);
        rbPara.setTypeface(tfDroidSans);

        // The adapter gets temp itself rather than a copy, which is why filter and the mode switch
        // can change its rows in place.
        if (surahList != null) {
            allSurahAdapter = new AllSurahAdapter(getActivity(), temp, iItemClickedPositionSurahClick,
                    tfDroidSans, tfAlQalam, iItemClickedPositionArabicAudio, iItemClickedPositionEnglishAudio, iItemClickedPositionUrduAudio);
            rvSurahList.setAdapter(allSurahAdapter);
        }

        // Only rbSurah has a listener: isChecked true reloads surahs, false reloads the para list,
        // and each change clears the search and refills both lists.
        rbSurah.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    // Clearing the search first calls filter("") on the old list, and the lists
                    // are then replaced, so the new mode starts unfiltered.
                    etSearch.setText("");
                    isSurah = isChecked;
                    surahList.clear();
                    temp.clear();
                    surahList.addAll(db.getAllSurah(isChecked));
                    temp.addAll(surahList);
                    allSurahAdapter.notifyDataSetChanged();

                } catch (Exception ex) {

                }
            }
        });

        rvSurahList.requestFocus();

    }

    /**
     * Clears temp and adds each surah whose name, with apostrophes, hyphens and commas removed and
     * lowercased, contains the query cleaned the same way. An empty query matches every entry.
     */
    void filter(String text) {
        temp.clear();
        for (Surah d : surahList) {
            // Example: the query "Al-Fatiha" becomes "alfatiha" and matches a stored name
            // "Al-Fatiha", because that name reduces to the same string.
            text = text.replace("'", "").replace("-", "").replace(",", "");
            if (d.getName().replace("'", "").replace("-", "").replace(",", "").toLowerCase().contains(text.toLowerCase())) {
                temp.add(d);
            }
        }
        allSurahAdapter.updateList(temp);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Casts the host to MyInterface. If the host does not implement it, the ClassCastException is
     * caught and the audio callback field stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            iItemClickedPositionAudioStart = (MyInterface) activity;

        } catch (ClassCastException ex) {

        }
    }

    /**
     * The host receives the surah's position in the full list, name, audio value, an empty count string and a
     * language label.
     */
    public static interface MyInterface {
        void onTriggerQuran(int position, String name, String audio, String count, String language);
    }
}
