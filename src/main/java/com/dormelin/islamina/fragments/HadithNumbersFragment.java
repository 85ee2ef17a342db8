/*
 * Lists the hadith numbers of one chapter, from start up to start + hadithCount - 1, using values
 * that onCreate reads from the arguments. Each row is a string of three parts joined by "@@@": an
 * English label, the number and an Urdu label. A tap splits the row to get the number and the
 * label, then opens the details fragment with these and the chapter and book values.
 */
package com.dormelin.islamina.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.adapters.HadithNumbersAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class HadithNumbersFragment extends Fragment {
    TextView headingView;
    RecyclerView numbersRecycler;
    HadithNumbersAdapter numbersAdapter;
    List<String> numbers;
    /**
     * These defaults apply whenever the matching argument is missing.
     */
    int hadithCount = 1, chapterId = 0, bookId = 1, start = 0;
    String chapterTitle = "", bookName = "";
    IItemClickedPosition itemClickListener = new IItemClickedPosition() {
        @Override
        public void performAction(int pos) {
            if (getActivity() != null && numbers != null && numbers.size() > 0) {
                Fragment fragment = new HadithDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("chapterId", chapterId);
                bundle.putInt("start", start);
                // Index 1 of the split is the number. For example, with start 10 and count 3, a
                // tap at position 1 passes hadithNumber 11 and the title "Hadith No:".
                bundle.putInt("hadithNumber", Integer.parseInt(numbers.get(pos).split("@@@")[1]));
                bundle.putInt("bookId", bookId);
                bundle.putString("bookName", bookName);
                bundle.putString("title", numbers.get(pos).split("@@@")[0]);
                bundle.putInt("hadith_count", hadithCount);
                fragment.setArguments(bundle);
                Global.moveFromOneFragmentToAnother(getActivity(), fragment, bundle);
            }
        }
    };

    private void setDeclaredCollections() {
        numbers = new ArrayList<>();
        try {
            // A count of 0 or less produces an empty list.
            for (int i = start; i < start + hadithCount; i++) {
                numbers.add("Hadith No:@@@" + i + "@@@\u0627\u0644\u062d\u062f\u064a\u062b \u0646\u0645\u0628\u0631:");
            }
        } catch (NullPointerException e) {
            numbers = new ArrayList<>();
        }
    }

    private void setReferenceControls(View v) {
        // Sets MainActivity's static TAG to the KEY_BACK_ALLOW string.
        MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
        headingView = (TextView) v.findViewById(R.id.tvHeading);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        headingView.setTypeface(typeface);
        headingView.setText(chapterTitle);
        numbersRecycler = v.findViewById(R.id.rvChapters);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        numbersRecycler.setLayoutManager(linearLayoutManager);
        numbersAdapter = new HadithNumbersAdapter(getActivity(), numbers, itemClickListener);
        numbersRecycler.setAdapter(numbersAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_hadith_chapters, container, false);
        // onCreate has already run, so start, hadithCount and chapterTitle hold their argument
        // values when the list and heading are built.
        setDeclaredCollections();
        setReferenceControls(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key is optional and is read only if present, so a missing key leaves the field's
        // default in place.
        if (getArguments() != null) {
            if (getArguments().containsKey("hadith_count"))
                hadithCount = getArguments().getInt("hadith_count");
            if (getArguments().containsKey("bookId"))
                bookId = getArguments().getInt("bookId");
            if (getArguments().containsKey("chapterId"))
                chapterId = getArguments().getInt("chapterId");
            if (getArguments().containsKey("title"))
                chapterTitle = getArguments().getString("title");
            if (getArguments().containsKey("start"))
                start = getArguments().getInt("start");
            if (getArguments().containsKey("bookName"))
                bookName = getArguments().getString("bookName");
        }
    }
}
