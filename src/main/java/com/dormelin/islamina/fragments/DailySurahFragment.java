/*
 * Lists surahs from the local database, lets the user open one or start its audio, and shows the
 * last-read bookmark. onCreateView first checks that the quran_bookmark table exists. Only then
 * does it fill the lists from getDailySurah and wire the views; otherwise it shows an old-database
 * toast and returns the bare layout. The adapter shows filteredSurahs, so every click position
 * indexes that list, not surahs. Opening a surah goes to DailySurahDetailsFragment through Global,
 * and audio clicks go to the host activity through MyInterface. The search filter, the radio
 * listener and the click handlers share the static isSurah flag and the surahs, filteredSurahs and
 * bookmarks lists.
 */
package com.dormelin.islamina.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.adapters.AllSurahAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.QuranBookmarked;
import com.dormelin.islamina.models.Surah;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DailySurahFragment extends Fragment {
    /**
     * Static, so its value is shared by every instance and outlives this fragment. It starts true,
     * only the surah radio listener changes it, and surah clicks open the detail screen only while
     * it is true.
     */
    public static boolean isSurah = true;
    /**
     * surahs holds the full list from the database; filteredSurahs is the list handed to the
     * adapter, and filterSurahs and the radio listener refill it in place.
     */
    List<Surah> surahs, filteredSurahs;
    /**
     * Filled with the bookmarks for the current mode; only the first entry is ever shown.
     */
    List<QuranBookmarked> bookmarks;

    DataBaseHelper databaseHelper;

    RecyclerView surahRecyclerView;
    AllSurahAdapter surahAdapter;
    EditText searchEditText;
    RadioButton surahRadio;
    RadioButton paraRadio;
    ScrollView scrollView;

    TextView lastReadPositionView, lastReadSurahNameView, lastReadArabicView;

    /**
     * Rebuilds filteredSurahs from surahs with a case-insensitive substring test, after removing
     * apostrophes, hyphens and commas from both the query and each name. Example: the query
     * "al-fa" becomes "alfa" and the name "Al-Fatiha" becomes "alfatiha", which contains it, so
     * that surah is kept. An empty query matches every surah.
     */
    void filterSurahs(String getTextValue) {
        filteredSurahs.clear();
        for (Surah item : surahs) {
            //strip special characters before comparing
            getTextValue = getTextValue.replace("'", "");
            getTextValue = getTextValue.replace("-", "");
            getTextValue = getTextValue.replace(",", "");

            String item1 = item.getName().replace("'", "");
            item1 = item1.replace("-", "");
            item1 = item1.replace(",", "");
            if (item1.toLowerCase().contains(getTextValue.toLowerCase()))
                filteredSurahs.add(item);
        }
        // Also called when nothing matches, in which case the list shows empty.
        surahAdapter.updateList(filteredSurahs);
    }

    /**************************************************************** Interface ***************************************************************/
    public interface MyInterface {
        /**
         * Implemented by the host activity. It receives the clicked position, the surah name, that
         * surah's audio value for the chosen language, an empty count string, and the label
         * "Arabic", "Urdu" or "English".
         */
        public void onTriggerDailySurah(int position, String surahName, String url, String surahCount, String language);
    }

    private MyInterface iItemClickedPositionAudioStart;

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);

        try {
            // If the host does not implement MyInterface, the cast fails silently and the field
            // stays null, so the audio handlers in setReferences need a host that implements it.
            iItemClickedPositionAudioStart = (MyInterface) context;
        } catch (ClassCastException ex) {
        }
    }

    /**
     * Resets the KEY_DB_FIX value to 0 and then restarts the host activity. The intent is taken
     * before finish() so that the same launch intent starts the new instance. The clicked position
     * is not used.
     */
    IItemClickedPosition itemClickedPositionSurahName = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            Global.storeIntegerValue(getActivity(), getActivity().getString(R.string.KEY_DB_FIX), 0);
            Intent refresh = getActivity().getIntent();
            getActivity().finish();
            startActivity(refresh);
        }
    };

    /*************************************************** Lifecycle ****************************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_quran_kareem, container, false);
        databaseHelper = new DataBaseHelper(getActivity());
        // The lists and views are wired only when this table exists; otherwise surahs,
        // surahAdapter and the other fields stay null and the layout is returned unwired.
        if (databaseHelper.checkTablePresence("quran_bookmark")) {
            setDeclarationCollections();
            setReferences(view);
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.old_database_version_f), Toast.LENGTH_LONG).show();
        }
        return view;
    }

    /******************************************************************* SetReferenceCollections ****************************************************************/
    public void setDeclarationCollections() {
        // Any exception is swallowed; lists created before the failure remain, possibly empty.
        try {
            filteredSurahs = new ArrayList<>();
            surahs = new ArrayList<>();
            bookmarks = new ArrayList<>();

            // A null result leaves both lists allocated but empty, so later code can still clear
            // and fill them.
            if (databaseHelper.getDailySurah() != null) {
                surahs.addAll(databaseHelper.getDailySurah());
                // filteredSurahs starts as a full copy of surahs, so the list opens unfiltered.
                filteredSurahs.addAll(surahs);
            }

        } catch (Exception ex) {
        }
    }

    public void setReferences(View view) {
        try {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception ex) {
        }

        scrollView = view.findViewById(R.id.sc);
        // Posted so the scroll runs after the view has been laid out, which puts the screen at the
        // top once its content exists.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });

        searchEditText = view.findViewById(R.id.etSearchSurah);
        View viewLine = view.findViewById(R.id.viewLine);
        viewLine.setVisibility(View.GONE);
        // The search field is hidden but its watcher is still installed, so filterSurahs runs on
        // every text change, including the setText("") in the radio listener.
        searchEditText.setVisibility(View.GONE);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String getValue = editable.toString();
                    // Errors from filtering are swallowed, leaving the list as it was.
                    filterSurahs(getValue);
                } catch (Exception ex) {
                }
            }
        });

        surahRecyclerView = view.findViewById(R.id.rvSurahList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        surahRecyclerView.setLayoutManager(layoutManager);

        LinearLayout llBookMark = view.findViewById(R.id.llBookMarkQuran);
        // The listener does nothing, and the layout is hidden further down.
        llBookMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        IItemClickedPosition itemClickedPositionArabicAudio = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
                // position indexes filteredSurahs, matching what the adapter shows;
                // iItemClickedPositionAudioStart is non-null only when the host implements
                // MyInterface.
                iItemClickedPositionAudioStart.onTriggerDailySurah(position, filteredSurahs.get(position).getName(), filteredSurahs.get(position).getArabicAudio(), "", "Arabic");
            }
        };

        IItemClickedPosition itemClickedPositionUrduAudio = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
                iItemClickedPositionAudioStart.onTriggerDailySurah(position, filteredSurahs.get(position).getName(), filteredSurahs.get(position).getUrduAudio(), "", "Urdu");
            }
        };

        IItemClickedPosition itemClickedPositionEnglishAudio = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
                iItemClickedPositionAudioStart.onTriggerDailySurah(position, filteredSurahs.get(position).getName(), filteredSurahs.get(position).getEnglishAudio(), "", "English");
            }
        };

        IItemClickedPosition itemClickedPositionSurah = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
                // Any failure in the handler is swallowed, so a bad position leaves the screen
                // unchanged.
                try {
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);

                    try {
                        //To remove the keyboard from the screen when click on any surah
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                        }
                    } catch (NullPointerException ex) {
                    }

                    Bundle box = new Bundle();

                    // A detail screen opens only in surah mode; with isSurah false the click only
                    // hides the keyboard.
                    if (isSurah == true) {
                        // The detail fragment receives the database ID under "surah" and the
                        // English name under "SurahNameEnglish", not the list position.
                        box.putInt("surah", filteredSurahs.get(position).getID());
                        box.putString("SurahNameEnglish", filteredSurahs.get(position).getName());
                        Fragment dailySurahDetailFragment = new DailySurahDetailsFragment();
                        Global.moveFromOneFragmentToAnother(getActivity(), dailySurahDetailFragment, box);
                    }
                } catch (Exception ex) {
                }
            }
        };

        surahRadio = view.findViewById(R.id.rbSurah);
        paraRadio = view.findViewById(R.id.rbPara);
        // The surah/para radios and the bookmark layout are hidden, so the user cannot switch
        // modes from this screen.
        surahRadio.setVisibility(View.GONE);
        paraRadio.setVisibility(View.GONE);
        llBookMark.setVisibility(View.GONE);
        Typeface simpleFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface arabicFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/saleemquran.ttf");
        searchEditText.setTypeface(simpleFont);
        surahRadio.setTypeface(simpleFont);
        paraRadio.setTypeface(simpleFont);

        lastReadPositionView = view.findViewById(R.id.tvLastReadPosition);
        lastReadPositionView.setTypeface(simpleFont);
        lastReadSurahNameView = view.findViewById(R.id.tvLastReadPositionSurahName);
        lastReadSurahNameView.setTypeface(simpleFont);
        lastReadArabicView = view.findViewById(R.id.tvLastReadPositionArabic);
        lastReadArabicView.setTypeface(arabicFont);

        //only attach the adapter when the surah list exists
        if (surahs != null) {
            // The adapter is given filteredSurahs itself, so clearing and refilling that list in
            // place, followed by notifyDataSetChanged, updates the display.
            surahAdapter = new AllSurahAdapter(getActivity(), filteredSurahs, itemClickedPositionSurah, simpleFont, arabicFont, itemClickedPositionArabicAudio, itemClickedPositionEnglishAudio, itemClickedPositionUrduAudio);
            surahRecyclerView.setAdapter(surahAdapter);
        }

        surahRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {
                    // Clearing the search triggers the watcher first, which refills filteredSurahs
                    // from the old surahs; both lists are then rebuilt from getAllSurah(isChecked)
                    // below.
                    searchEditText.setText("");
                    // The static flag follows the radio, so surah clicks open details only in
                    // surah mode.
                    isSurah = isChecked;
                    surahs.clear();
                    filteredSurahs.clear();
                    surahs.addAll(databaseHelper.getAllSurah(isChecked));
                    filteredSurahs.addAll(surahs);
                    surahAdapter.notifyDataSetChanged();
                    if (isChecked) {
                        // Bookmarks are loaded with 185 in surah mode and 186 otherwise; the
                        // initial display below repeats the same choice.
                        bookmarks.clear();
                        bookmarks.addAll(databaseHelper.getAllQuranBookmarked(185));
                    } else {
                        bookmarks.clear();
                        bookmarks.addAll(databaseHelper.getAllQuranBookmarked(186));
                    }
                    // Only the first bookmark is shown; without one, the English label falls back
                    // to "Surah Name" and the Arabic label is cleared.
                    if (bookmarks != null && bookmarks.size() > 0) {
                        lastReadSurahNameView.setText(bookmarks.get(0).getSurahNameEnglish());
                        lastReadArabicView.setText(bookmarks.get(0).getSurahName());
                    } else {
                        lastReadSurahNameView.setText("Surah Name");
                        lastReadArabicView.setText("");
                    }
                } catch (Exception ex) {
                }
            }
        });
        // The initial display picks the mode from surahRadio's current checked state, the same way
        // the listener does.
        if (surahRadio.isChecked()) {
            bookmarks.clear();
            bookmarks.addAll(databaseHelper.getAllQuranBookmarked(185));
        } else {
            bookmarks.clear();
            bookmarks.addAll(databaseHelper.getAllQuranBookmarked(186));
        }
        // Unlike the listener, there is no fallback here, so with no bookmark the labels keep
        // their layout text.
        if (bookmarks != null && bookmarks.size() > 0) {
            lastReadSurahNameView.setText(bookmarks.get(0).getSurahNameEnglish());
            lastReadArabicView.setText(bookmarks.get(0).getSurahName());
        }
        // Moves focus to the list once everything is set up.
        surahRecyclerView.requestFocus();
    }
}
