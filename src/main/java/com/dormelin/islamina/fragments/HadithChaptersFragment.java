/*
 * Lists the chapters of one hadith book. onCreate reads the book id, English and Urdu names and
 * the back flag from the arguments. onCreateView loads that book's chapter strings from
 * DataChapters and shows them through HadithChaptersAdapter under a heading that joins both names.
 * Each chapter is one string of fields separated by "@@@". Tapping a row parses its title, chapter
 * id, hadith count and start, and opens HadithNumbersFragment with them.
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
import com.dormelin.islamina.adapters.HadithChaptersAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.utils.DataChapters;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class HadithChaptersFragment extends Fragment {

    TextView headingView;
    RecyclerView chaptersView;
    /**
     * Each entry holds "@@@"-separated fields: index 1 is the title, 4 the chapter id, 5 the
     * hadith count and 6 the start number.
     */
    List<String> chapters;

    HadithChaptersAdapter chaptersAdapter;

    int bookId = 0;
    String bookName = "", bookUrduName = "";
    /**
     * Stays false unless the "back" argument is true. While false, setReferenceControls sets
     * MainActivity.TAG.
     */
    boolean backAllowed = false;

    IItemClickedPosition itemClickListener = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            // Does nothing before any chapters are loaded or once the fragment has no activity.
            if (getActivity() == null || chapters == null || chapters.size() <= 0)
                return;

            Fragment hadithNumbersFragment = new HadithNumbersFragment();

            Bundle args = new Bundle();
            // For "a@@@T@@@b@@@c@@@12@@@30@@@101" this gives chapterId 12, start 101, title "T"
            // and hadith_count 30. A non-numeric field throws NumberFormatException, and fewer
            // than seven fields throw ArrayIndexOutOfBoundsException.
            args.putInt("chapterId", Integer.parseInt(chapters.get(position).split("@@@")[4].toString()));
            args.putInt("bookId", bookId);
            args.putString("bookName", bookName);
            args.putInt("start", Integer.parseInt(chapters.get(position).split("@@@")[6].toString()));
            args.putString("title", chapters.get(position).split("@@@")[1].toString());
            args.putInt("hadith_count", Integer.parseInt(chapters.get(position).split("@@@")[5].toString()));

            hadithNumbersFragment.setArguments(args);

            Global.moveFromOneFragmentToAnother(getActivity(), hadithNumbersFragment, args);
        }
    };

    /**
     * ArrayList.addAll throws NullPointerException when given null, so a book with no chapter data
     * leaves an empty list.
     */
    private void setDeclaredCollections() {
        chapters = new ArrayList<>();
        try {
            chapters.addAll(DataChapters.getChapterDetails(bookId));
        } catch (NullPointerException ne) {
            chapters = new ArrayList<>();
        }
    }

    private void setReferenceControls(View v) {
        if (!backAllowed)
            MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);

        headingView = v.findViewById(R.id.tvHeading);
        Typeface tfRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        headingView.setTypeface(tfRegular);
        // Both names are joined with two spaces on each side of the dash, for example "A  -  B".
        // If the Urdu name is missing, the text ends in "A  -  ".
        headingView.setText(bookName + "  -  " + bookUrduName);

        chaptersView = v.findViewById(R.id.rvChapters);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        chaptersView.setLayoutManager(manager);
        // The adapter keeps this list, which the click listener also reads to find the tapped
        // chapter.
        chaptersAdapter = new HadithChaptersAdapter(getContext(), chapters, itemClickListener);
        chaptersView.setAdapter(chaptersAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // bookId stays 0 and the names stay empty when their keys are absent.
            if (getArguments().containsKey("bookId")) {
                bookId = getArguments().getInt("bookId");
            }
            if (getArguments().containsKey("title")) {
                bookName = getArguments().getString("title");
            }
            if (getArguments().containsKey("urdu_title")) {
                bookUrduName = getArguments().getString("urdu_title");
            }
            if (getArguments().containsKey("chapterId")) {
                int chapterId = getArguments().getInt("chapterId");
            }
            if (getArguments().containsKey("back")) {
                backAllowed = getArguments().getBoolean("back");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_hadith_chapters, container, false);

        // Chapters must be loaded before setReferenceControls builds the adapter on top of them.
        setDeclaredCollections();
        setReferenceControls(v);

        return v;
    }
}
