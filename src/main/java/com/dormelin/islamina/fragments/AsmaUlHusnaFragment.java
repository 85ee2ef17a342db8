/*
 * Builds one PopularNaat track per name and one display row per name in the same loop, so list
 * position i always maps to track i. A tap hands the host activity, captured in onAttach as
 * MyInterface, the tapped position, the name, a full URL and the whole track list. The URL is the
 * stored KEY_NAAT_URL base plus the track's relative Path. If the host does not implement
 * MyInterface, the listener stays null and taps do nothing.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dormelin.islamina.R;
import com.dormelin.islamina.models.PopularNaat;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * The 99 names of Allah, listed by number, name and meaning. Tapping a name plays its recitation
 * in the host's audio bar: the queue holds one track per name, whose Path is relative to the
 * stored KEY_NAAT_URL base, as the host's next/previous buttons build it.
 */
public class AsmaUlHusnaFragment extends Fragment {

    /** Recitations live under this folder of the KEY_NAAT_URL base, one file per name number. */
    static final String AUDIO_FOLDER = "asma-ul-husna/";

    /**
     * Kept after onCreateView because the click listener reads stored values and strings through
     * it.
     */
    Activity activity;
    List<PopularNaat> names;
    private MyInterface iItemClickedPositionAudioStart;

    public AsmaUlHusnaFragment() {
    }

    public interface MyInterface {
        void onTriggerAsmaUlHusna(int position, String name, String url, String author, String language, List<PopularNaat> list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.s5_fragment_asma_ul_husna, container, false);
        activity = getActivity();

        String[] arabicNames = getResources().getStringArray(R.array.s5_asma_ul_husna_names);
        String[] meanings = getResources().getStringArray(R.array.s5_asma_ul_husna_meanings);
        final String reciter = getString(R.string.s5_asma_ul_husna);

        names = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        // The loop runs over the names array, so the meanings array must be at least as long or
        // the row text throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < arabicNames.length; i++) {
            PopularNaat naat = new PopularNaat();
            // IDs and file numbers are 1-based while the index is 0-based. For example, i = 4
            // gives ID "5", path "asma-ul-husna/5.mp3" and a row starting "5. ".
            naat.setNaatID(String.valueOf(i + 1));
            naat.setNaatTitle(arabicNames[i]);
            naat.setNaatKhwanID("0");
            naat.setNaatKhwanName(reciter);
            naat.setPath(AUDIO_FOLDER + (i + 1) + ".mp3");
            names.add(naat);
            rows.add((i + 1) + ". " + arabicNames[i] + " - " + meanings[i]);
        }

        ListView lvAsmaUlHusna = (ListView) view.findViewById(R.id.s5_lvAsmaUlHusna);
        lvAsmaUlHusna.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        lvAsmaUlHusna.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The listener is null when the host activity failed the cast in onAttach.
                if (iItemClickedPositionAudioStart != null) {
                    // The arguments are passed in the order position, title, URL, "" as author,
                    // the reciter label as language, and then the full list.
                    iItemClickedPositionAudioStart.onTriggerAsmaUlHusna(position, names.get(position).getNaatTitle(),
                            Global.getStoredStringValue(activity, activity.getString(R.string.KEY_NAAT_URL)) + names.get(position).getPath(),
                            "", reciter, names);
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is swallowed on purpose, which leaves the field null for the guard in
            // the click listener.
            iItemClickedPositionAudioStart = (MyInterface) activity;
        } catch (ClassCastException e) {
        }
    }
}
