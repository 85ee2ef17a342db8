/*
 * Shows one surah's text from a local database, either as one block of Arabic text in a scroll
 * view or as a list of translated verses in a RecyclerView, picked by a stored boolean preference.
 * onCreate takes the number from the arguments, onCreateView wires the views and calls
 * getParaNumbBySurah, then loadData, which sets the headers and runs an AsyncTask that queries the
 * database off the main thread and fills the view afterwards. startCounter and endCounter hold the
 * para range of the current surah, and the next button steps through that range before moving on
 * to the next surah. A popup sets the Arabic script preference and one of twenty translations, and
 * each change is stored through Global and followed by loadData.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelin.islamina.R;
import com.dormelin.islamina.adapters.AllAyatAdapter;
import com.dormelin.islamina.customlibraries.WrapContentLinearLayoutManager;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.Ayat;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class SurahDetailsFragment extends Fragment {
    /**
     * The list the adapter shows; loadData refills this same instance in place rather than
     * replacing it, so the adapter built in setReferences keeps seeing current data.
     */
    List<Ayat> ayatList;
    AllAyatAdapter allAyatAdapter;
    DataBaseHelper db;
    TextView tvBismillah;
    TextView tvSurah;
    TextView tvPara;
    TextView tvArabicQuran;
    Button btnNext;
    Activity activity;
    ImageView ivMenu;
    ImageView ivFont;
    /**
     * Stays -1 when no "surah" or "para" argument was given.
     */
    int surah = -1;
    /**
     * Written by the background task of loadData and read in its onPostExecute, so it carries the
     * query result between the two threads.
     */
    String arabicQuran = "";
    /**
     * First and last para numbers of the current surah as parsed by getParaNumbBySurah; loadNext
     * advances startCounter up to endCounter.
     */
    int startCounter = -1;
    int endCounter = -1;
    RecyclerView rvSurahDetailsTranslation;
    LinearLayout llScreen;
    ScrollView sv;
    ProgressDialog pd;
    /**
     * Latest RecyclerView scroll state from the listener in setReferences; the script/translation
     * menu only opens while it is idle.
     */
    int scrollState = 0;

    public SurahDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("surah")) {
                surah = getArguments().getInt("surah");
            } else if (getArguments().containsKey("para")) {
                surah = getArguments().getInt("para");
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_surah_details, container, false);
        // Must run before setReferences, which builds the adapter from ayatList and calls
        // loadData, which uses db and activity.
        setDeclarationCollections();
        setReferences(view);
        return view;
    }

    /**
     * Binds the views and listeners, builds the adapter, then computes the para range and starts
     * the first load, so the counters are set before loadData reads them.
     */
    public void setReferences(View view) {
        pd = Global.getProgessDialog(getActivity(), "Loading..");
        sv = (ScrollView) view.findViewById(R.id.sv);
        tvBismillah = (TextView) view.findViewById(R.id.tvBismillah);
        llScreen = (LinearLayout) view.findViewById(R.id.llScreen);
        tvArabicQuran = (TextView) view.findViewById(R.id.tvArabicQuran);
        // The Arabic typeface goes both to the single text view and to the adapter, together with
        // the Latin one, so both display modes share the same fonts.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/saleemquran.ttf");
        Typeface typefaceEng = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        tvArabicQuran.setTypeface(typeface);
        tvArabicQuran.setTextSize(30);
        tvSurah = (TextView) view.findViewById(R.id.tvSurah);
        tvPara = (TextView) view.findViewById(R.id.tvPara);
        // Tapping either header returns to the previous screen.
        tvPara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        tvSurah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        ivMenu = (ImageView) view.findViewById(R.id.ivMenu);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is not opened during a scroll, and any exception while building the
                // popup is dropped so a tap never crashes the screen.
                try {
                    if (scrollState==RecyclerView.SCROLL_STATE_IDLE) {
                        showPopupSample(ivMenu);
                    }
                }catch (Exception exp){

                }
            }
        });

        ivFont = (ImageView) view.findViewById(R.id.ivFont);
        ivFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupFont();
            }
        });
        btnNext = (Button) view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNext();
            }
        });

        // Surah 9 is shown without the bismillah line.
        if (surah != 9) {
            tvBismillah.setVisibility(View.VISIBLE);
        } else {
            tvBismillah.setVisibility(View.GONE);
        }


        // 114 is the last surah, so there is nothing for the next button to advance to.
        if (surah == 114) {
            btnNext.setVisibility(View.GONE);
        }
        rvSurahDetailsTranslation = (RecyclerView) view.findViewById(R.id.rvSurahDetailsTranslation);

        rvSurahDetailsTranslation.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollState=newState;
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        WrapContentLinearLayoutManager verticalLayoutmanager
                = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvSurahDetailsTranslation.setLayoutManager(verticalLayoutmanager);

        // Verse clicks reach this callback but trigger nothing.
        IItemClickedPosition iItemClickedPosition = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {

            }
        };

        allAyatAdapter = new AllAyatAdapter(getActivity(), ayatList, iItemClickedPosition, typeface, 30, typefaceEng);
        rvSurahDetailsTranslation.setAdapter(allAyatAdapter);

        // loadData picks the button label from the counters, so the range has to be known first.
        getParaNumbBySurah();

        loadData();
    }

    /**
     * The button label decides the mode. With "next para" and a range such as 1-2 at startCounter
     * 1, the counter becomes 2 and loadData relabels the button "next surah" because the two
     * counters are now equal. Otherwise the surah number goes up by one and its range is
     * recomputed before loading.
     */
    private void loadNext() {
        // Compares against the resource string through activity, which setDeclarationCollections
        // assigned.
        if (btnNext.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.next_para))) {
            if (startCounter < endCounter) {
                // A later para of the same surah starts mid-surah, so the bismillah is hidden.
                tvBismillah.setVisibility(View.GONE);
                startCounter++;
                loadData();
            }

        } else {
            surah = surah + 1;
            // The bismillah is made visible for the new surah unless it is surah 9.
            if (surah != 9) {
                tvBismillah.setVisibility(View.VISIBLE);
            }
            getParaNumbBySurah();
            loadData();
        }
        // Checked after either branch so that reaching surah 114 hides the button.
        if (surah == 114) {
            btnNext.setVisibility(View.GONE);
        }

    }

    public void setDeclarationCollections() {
        activity = getActivity();
        db = new DataBaseHelper(getActivity());
        ayatList = new ArrayList<Ayat>();
    }

    /**
     * Builds the font-size menu. Items are matched by their title against string resources and map
     * to sizes 20, 30, 35 and 40. Both the single text view and the adapter rows are updated, and
     * the list is redrawn.
     */
    private void showPopupFont() {
        PopupMenu popup = new PopupMenu(getActivity(), ivFont);
        //Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.popup_quran_font_size, popup.getMenu());

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getTitle().equals(getString(R.string.small_font))) {
                    tvArabicQuran.setTextSize(20);
                    allAyatAdapter.changeFontSize(20);
                    allAyatAdapter.notifyDataSetChanged();
                } else if (item.getTitle().equals(getString(R.string.medium_font))) {
                    tvArabicQuran.setTextSize(30);
                    allAyatAdapter.changeFontSize(30);
                    allAyatAdapter.notifyDataSetChanged();
                } else if (item.getTitle().equals(getString(R.string.large_font))) {
                    tvArabicQuran.setTextSize(35);
                    allAyatAdapter.changeFontSize(35);
                    allAyatAdapter.notifyDataSetChanged();
                } else if (item.getTitle().equals(getString(R.string.very_large_font))) {
                    tvArabicQuran.setTextSize(40);
                    allAyatAdapter.changeFontSize(40);
                    allAyatAdapter.notifyDataSetChanged();
                }
                // The click counts as handled even when no title matched, which leaves the sizes
                // unchanged.
                return true;
            }
        });

        popup.show();
    }

    private void loadData() {

        // Equal counters mean the last para of the surah is shown, so the button offers the next
        // surah instead of the next para.
        if (startCounter == endCounter) {
            btnNext.setText(activity.getResources().getString(R.string.next_surah));
        } else {
            btnNext.setText(activity.getResources().getString(R.string.next_para));
        }

        tvPara.setText(db.getParaNameByParaNumber(startCounter));
        tvSurah.setText(db.getSurahNamebyId(surah));


        // When translation is off, the Arabic block is shown and the list is hidden; otherwise the
        // reverse.
        if (!Global.getStoredBooleanValue(getActivity(), activity.getResources().getString(R.string.isTranslate))) {
            tvArabicQuran.setVisibility(View.VISIBLE);
            rvSurahDetailsTranslation.setVisibility(View.GONE);
            new AsyncTask<String, String, String>() {

                @Override
                protected String doInBackground(String... params) {

                    try {
                        // Cleared first so that a query that throws leaves an empty string rather
                        // than the previous surah's text.
                        arabicQuran = "";
                        // The stored isArabic flag is passed so the database returns the chosen
                        // script; the query runs on the background thread.
                        arabicQuran = db.getArabicQuranByParaWise(surah, startCounter, Global.getStoredBooleanValue(getActivity(), activity.getResources().getString(R.string.isArabic)));
                    } catch (Exception exp) {

                    }


                    return "";
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The same dialog is shared by both load paths and is only shown when not
                    // already visible.
                    if (pd != null && !pd.isShowing()) {
                        pd.show();
                    }
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);

                    try {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        // Views are updated only when the activity is not finishing and the dialog
                        // exists.
                        if (!getActivity().isFinishing()) {
                            if (pd != null) {
                                pd.dismiss();
                                // Removes inline markers made of "m", digits and "n", so "m12n"
                                // disappears from the displayed text.
                                tvArabicQuran.setText(arabicQuran.replaceAll("m[0-9]+n", ""));
                                allAyatAdapter.notifyDataSetChanged();
                                // Posted so the scroll to the top runs after the new text has been
                                // laid out.
                                sv.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        sv.scrollTo(0, 0);
                                    }
                                });
                            }
                        }
                    } catch (Exception exp) {

                    }

                }
            }.execute();

        } else {
            tvArabicQuran.setVisibility(View.GONE);
            rvSurahDetailsTranslation.setVisibility(View.VISIBLE);
            new AsyncTask<String, String, String>() {
                // Results are gathered in a list owned by this task. The adapter's list is only
                // changed in onPostExecute on the main thread, never while the RecyclerView may be
                // reading it.
                List<Ayat> loaded = new ArrayList<Ayat>();
                boolean failed = false;

                @Override
                protected String doInBackground(String... params) {

                    try {
                        loaded.addAll(db.getArabicQuranByParaWiseTranslation(surah, startCounter, Global.getStoredBooleanValue(getActivity(), activity.getResources().getString(R.string.isArabic))));
                    } catch (Exception exp) {
                        // On failure any partial results are dropped and the flag is set, so the
                        // list ends up empty and a toast is shown.
                        loaded.clear();
                        failed = true;
                    }

                    return "";
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (pd != null && !pd.isShowing()) {
                        pd.show();
                    }
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    try {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }

                        // Sets the adapter's script mode from the same isArabic preference used by
                        // the query: 0 when it is set, 1 when it is not.
                        if (Global.getStoredBooleanValue(getActivity(), activity.getResources().getString(R.string.isArabic))) {
                            allAyatAdapter.changeQuranFont(0);
                        } else {
                            allAyatAdapter.changeQuranFont(1);
                        }
                        if (!getActivity().isFinishing()) {
                            if (pd != null) {
                                pd.dismiss();
                                // Cleared and refilled in place so the adapter's reference stays
                                // valid before notifyDataSetChanged.
                                ayatList.clear();
                                ayatList.addAll(loaded);
                                allAyatAdapter.notifyDataSetChanged();
                                if (failed) {
                                    Toast.makeText(activity, "Could not load the translation", Toast.LENGTH_SHORT).show();
                                }
                                sv.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        sv.scrollTo(0, 0);
                                    }
                                });
                            }
                        }
                    } catch (Exception exp) {

                    }

                }
            }.execute();

        }
    }

    /**
     * The database returns either one para number or a range joined by "-". "1-2" gives
     * startCounter 1 and endCounter 2 (the first and last parts), and "5" gives 5 for both.
     */
    private void getParaNumbBySurah() {

        String getData = db.getParaNumber(surah);
        if (getData.contains("-")) {
            String[] temp = db.getParaNumber(surah).split("-");
            startCounter = Integer.parseInt(temp[0]);
            endCounter = Integer.parseInt(temp[temp.length - 1]);
        } else {
            startCounter = Integer.parseInt(getData);
            endCounter = startCounter;
        }
    }


    /**
     * Builds the popup for script and translation choice. The two radio buttons select the Arabic
     * or IndoPak script, and the twenty check boxes in chkArray select one translation. Both are
     * preset from the stored preferences before the popup is shown below the anchor view.
     */
    public  void showPopupSample(View v){
        LayoutInflater layoutInflater
                = (LayoutInflater)getActivity()
                .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.activity_popup, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        final RadioButton rbArabic = (RadioButton) popupView.findViewById(R.id.rbArabic);
        final RadioButton rbIndoPak = (RadioButton) popupView.findViewById(R.id.rbIndoPak);

        rbArabic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    // Either way the new script choice is stored and the text reloaded, then the
                    // other radio button is set to the opposite state.
                    if (isChecked) {
                        Global.storeBooleanValue(getActivity(), getActivity().getResources().getString(R.string.isArabic), true);
                        loadData();
                    } else {
                        Global.storeBooleanValue(getActivity(), getActivity().getResources().getString(R.string.isArabic), false);
                        loadData();
                    }
                    // The two listeners set each other to the opposite value. This stops after one
                    // step because a CompoundButton only notifies its listener when its state
                    // actually changes.
                    rbIndoPak.setChecked(isChecked?false:true);
                } catch (Exception e) {

                }
            }
        });
        rbIndoPak.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rbArabic.setChecked(isChecked?false:true);
            }
        });
        TextView tvClose = (TextView) popupView.findViewById(R.id.tvClose);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        // Must run before the lookup below, which reads chkArray.
        setReferencesCheckBoxes(popupView);

        // Checking a radio button here fires its listener when the state changes, which stores the
        // same preference again and calls loadData.
        if (Global.getStoredBooleanValue(getActivity(), activity.getResources().getString(R.string.isArabic))) {
            rbArabic.setChecked(true);
        } else {
            rbIndoPak.setChecked(true);
        }

        if (Global.getStoredBooleanValue(getActivity(), activity.getResources().getString(R.string.isTranslate))) {
            // The stored position is the index written by mListener, 0 to 19, and it selects which
            // box to tick when translation is on.
            CheckBox current = chkArray[Global.getStoredIntegerValue(getActivity(), activity.getResources().getString(R.string.isTranslatePosition))];
            if (current != null) {
                current.setChecked(true);
            }
        }

        // Touching outside the popup dismisses it.
        popupWindow.setOutsideTouchable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });


        popupWindow.showAsDropDown(v);

    }


    /**
     * Twenty slots. A slot's index is the value stored as isTranslatePosition, so the order of
     * assignments in setReferencesCheckBoxes fixes which translation each stored number means. The
     * slots are overwritten with the new popup's views each time the popup opens.
     */
    CheckBox[] chkArray = new CheckBox[20];

    /**
     * Binds each translation box to a fixed index and gives every box the shared click listener.
     * Reordering these lines would change what previously stored positions select.
     */
    private void setReferencesCheckBoxes(View popupView) {
        chkArray[0] = (CheckBox) popupView.findViewById(R.id.cbYousufAli);
        chkArray[0].setOnClickListener(mListener);

        chkArray[1] = (CheckBox) popupView.findViewById(R.id.cbShakir);
        chkArray[1].setOnClickListener(mListener);

        chkArray[2] = (CheckBox) popupView.findViewById(R.id.cbPickthall);
        chkArray[2].setOnClickListener(mListener);

        chkArray[3] = (CheckBox) popupView.findViewById(R.id.cbArberry);
        chkArray[3].setOnClickListener(mListener);

        chkArray[4] = (CheckBox) popupView.findViewById(R.id.cbJalandhry);
        chkArray[4].setOnClickListener(mListener);

        chkArray[5] = (CheckBox) popupView.findViewById(R.id.cbKanzulIman);
        chkArray[5].setOnClickListener(mListener);

        chkArray[6] = (CheckBox) popupView.findViewById(R.id.cbIrfanUlQuran);
        chkArray[6].setOnClickListener(mListener);

        chkArray[7] = (CheckBox) popupView.findViewById(R.id.cbMuhammadIbnRasoul);
        chkArray[7].setOnClickListener(mListener);

        chkArray[8] = (CheckBox) popupView.findViewById(R.id.cbBubenheim);
        chkArray[8].setOnClickListener(mListener);

        chkArray[9] = (CheckBox) popupView.findViewById(R.id.cbZaidan);
        chkArray[9].setOnClickListener(mListener);

        chkArray[10] = (CheckBox) popupView.findViewById(R.id.cbMakarem);
        chkArray[10].setOnClickListener(mListener);

        chkArray[11] = (CheckBox) popupView.findViewById(R.id.cbAnsarian);
        chkArray[11].setOnClickListener(mListener);

        chkArray[12] = (CheckBox) popupView.findViewById(R.id.cbGhomshei);
        chkArray[12].setOnClickListener(mListener);

        chkArray[13] = (CheckBox) popupView.findViewById(R.id.cbKuliev);
        chkArray[13].setOnClickListener(mListener);

        chkArray[14] = (CheckBox) popupView.findViewById(R.id.cbOsmanov);
        chkArray[14].setOnClickListener(mListener);

        chkArray[15] = (CheckBox) popupView.findViewById(R.id.cbPorokhova);
        chkArray[15].setOnClickListener(mListener);

        chkArray[16] = (CheckBox) popupView.findViewById(R.id.cbCortes);
        chkArray[16].setOnClickListener(mListener);

        chkArray[17] = (CheckBox) popupView.findViewById(R.id.cbOzturk);
        chkArray[17].setOnClickListener(mListener);


        chkArray[18] = (CheckBox) popupView.findViewById(R.id.cbElhayek);
        chkArray[18].setOnClickListener(mListener);

        chkArray[19] = (CheckBox) popupView.findViewById(R.id.cbPiccardo);
        chkArray[19].setOnClickListener(mListener);

    }

    /**
     * Finds the clicked box by view id. Unticking it turns translation off; ticking it stores its
     * index and turns translation on. Every other box is unticked, so at most one stays selected.
     * For example, tapping the box at index 3 stores 3, sets isTranslate to true and clears the
     * other nineteen.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                int checkedId = v.getId();
                for (int i = 0; i < chkArray.length; i++) {
                    CheckBox current = chkArray[i];
                    if (current.getId() == checkedId) {
                        if (!current.isChecked()) {
                            Global.storeBooleanValue(getActivity(), activity.getResources().getString(R.string.isTranslate), false);
                        } else {
                            Global.storeIntegerValue(getActivity(), activity.getResources().getString(R.string.isTranslatePosition), i);
                            Global.storeBooleanValue(getActivity(), activity.getResources().getString(R.string.isTranslate), true);
                        }
                        // Runs once, for the matching box only, so the display follows the new
                        // choice.
                        loadData();
                    } else {
                        current.setChecked(false);
                    }
                }
            } catch (Exception e) {

            }
        }
    };
}
