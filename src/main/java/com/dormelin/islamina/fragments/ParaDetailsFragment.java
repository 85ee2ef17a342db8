/*
 * Shows the Quran text of one para, one surah at a time. The text appears either as a single block
 * of Arabic or as a list of ayat with a translation. The para number comes from the fragment
 * arguments, and the database maps it to the range of surahs it spans, held in startCounter and
 * endCounter. loadData reads the surah at startCounter in a background task. The Next button steps
 * startCounter through that range and then moves on to the following para. Script and translation
 * choices are stored through Global and trigger loadData again, while font size is applied
 * straight to the views.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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

import com.dormelin.islamina.R;
import com.dormelin.islamina.adapters.AllAyatAdapter;
import com.dormelin.islamina.customlibraries.WrapContentLinearLayoutManager;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.Ayat;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class ParaDetailsFragment extends Fragment {

    /**
     * Para being shown; stays -1 if the arguments carry neither key, and loadNext increments it.
     */
    int para = -1;
    Activity activity;
    DataBaseHelper db;
    LinearLayout llScreen;
    ImageView ivMenu, ivFont;
    TextView tvSurah, tvBismillah, tvArabicQuran, tvPara;
    RecyclerView rvSurahDetailsTranslation;
    ProgressDialog pd;
    ScrollView sv;
    List<Ayat> ayatList;
    AllAyatAdapter allAyatAdapter;
    String arabicQuran = "";
    /**
     * First and last surah numbers of the current para, set by getSurahNumbByPara. startCounter
     * then advances towards endCounter, and the two being equal means the last surah of the para
     * is showing.
     */
    int startCounter = -1;
    int endCounter = -1;
    Button btnNext;
    /**
     * Last scroll state reported by the list; 0 is RecyclerView's idle state, and the menu popup
     * opens only while the list is idle.
     */
    int scrollState = 0;

    /**
     * Makes the translation checkboxes act as one choice: the clicked box stores its state and
     * index, and every other box is unchecked. setChecked does not fire this click listener, so
     * unchecking the others causes no further clicks. Example: ticking box 3 stores isTranslate
     * true and isTranslatePosition 3, reloads, then clears boxes 0–2 and 4–19.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int checkedId = v.getId();
                for (int i = 0; i < chkArray.length; i++) {
                    CheckBox current = chkArray[i];
                    if (current.getId() == checkedId) {
                        // The click has already toggled the box, so an unchecked box here means
                        // the user turned translation off; the stored position is left as it was.
                        if (!current.isChecked()) {

                            Global.storeBooleanValue(getActivity(), activity.getResources().getString(R.string.isTranslate), false);
                        } else {
                            Global.storeIntegerValue(getActivity(), activity.getResources().getString(R.string.isTranslatePosition), i);
                            Global.storeBooleanValue(getActivity(), activity.getResources().getString(R.string.isTranslate), true);
                        }
                        // Reloading at once switches the screen between the plain text and the
                        // translated list.
                        loadData();
                    } else {
                        current.setChecked(false);
                    }
                }
            } catch (Exception e) {

            }
        }
    };
    /**
     * One slot per translation checkbox, refilled each time the popup is built; the stored
     * translation position indexes into it, so that value must stay within 0–19.
     */
    CheckBox[] chkArray = new CheckBox[20];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "surah" key is checked first and wins over "para"; either value lands in para and is
        // used as a para number.
        if (getArguments() != null) {
            if (getArguments().containsKey("surah")) {
                this.para = getArguments().getInt("surah");
            } else if (getArguments().containsKey("para")) {
                this.para = getArguments().getInt("para");
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_surah_details, container, false);
        // Must run before setReferences, which needs db, ayatList and activity when it builds the
        // adapter and calls loadData.
        setDeclarationCollections();
        setReferences(view);
        return view;
    }

    public void setReferences(View view) {
        // One dialog is shared by every load; each task shows it only if it is not already up.
        pd = Global.getProgessDialog(getActivity(), "Loading..");
        sv = (ScrollView) view.findViewById(R.id.sv);
        tvBismillah = (TextView) view.findViewById(R.id.tvBismillah);
        llScreen = (LinearLayout) view.findViewById(R.id.llScreen);
        tvArabicQuran = (TextView) view.findViewById(R.id.tvArabicQuran);
        // Typeface and size 30 match what the adapter receives below, so both views start at the
        // medium size offered by showPopupFont.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/saleemquran.ttf");
        tvArabicQuran.setTypeface(typeface);
        tvArabicQuran.setTextSize(30);
        tvSurah = (TextView) view.findViewById(R.id.tvSurah);
        tvPara = (TextView) view.findViewById(R.id.tvPara);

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
                try {
                    // The popup opens only while the list is idle; a tap during a scroll or fling
                    // is ignored.
                    if (scrollState == 0) {
                        showPopupSample(ivMenu);
                    }
                } catch (Exception ex) {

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

        rvSurahDetailsTranslation = (RecyclerView) view.findViewById(R.id.rvSurahDetailsTranslation);
        rvSurahDetailsTranslation.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Remembered so the menu button can tell whether scrolling has stopped.
                scrollState = newState;
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        WrapContentLinearLayoutManager verticalLayoutmanager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvSurahDetailsTranslation.setLayoutManager(verticalLayoutmanager);

        // List item clicks do nothing; the adapter's constructor takes a callback, so an empty one
        // is passed.
        IItemClickedPosition iItemClickedPosition = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {

            }
        };

        Typeface typefaceEng = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        // The adapter holds ayatList itself, so loads refill that same list and notify rather than
        // replacing it.
        allAyatAdapter = new AllAyatAdapter(getActivity(), ayatList, iItemClickedPosition, typeface, 30, typefaceEng);
        rvSurahDetailsTranslation.setAdapter(allAyatAdapter);

        // Also sets endCounter, which loadData uses to choose the Next button's label.
        getSurahNumbByPara();
        // Surah 9 has no bismillah; startCounter is known only now.
        if (startCounter != 9) {
            tvBismillah.setVisibility(View.VISIBLE);
        } else {
            tvBismillah.setVisibility(View.GONE);
        }
        loadData();
    }

    /**
     * Creates the shared collaborators; activity is kept so later callbacks can read resources
     * through it.
     */
    public void setDeclarationCollections() {
        activity = getActivity();
        db = new DataBaseHelper(getActivity());
        ayatList = new ArrayList<>();
    }

    /**
     * Menu items are matched by title against string resources, so the menu titles must equal
     * those strings; an item matching none changes nothing. Each size goes to both the plain text
     * view and the adapter, and notifyDataSetChanged rebinds visible rows. Example: choosing the
     * large item sets 35 in both places.
     */
    private void showPopupFont() {

        PopupMenu popup = new PopupMenu(getActivity(), ivFont);
        popup.getMenuInflater()
                .inflate(R.menu.popup_quran_font_size, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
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
                // The click counts as handled for every item, matched or not.
                return true;
            }
        });

        popup.show();

    }

    /**
     * Splits db.getSurah's result: with commas, the first and last numbers become the range and
     * the ones between are ignored, because startCounter is stepped one at a time. Example: "2,3"
     * gives 2 and 3; "5" gives 5 and 5. parseInt throws on a non-numeric entry, and nothing here
     * catches it.
     */
    private void getSurahNumbByPara() {
        String getData = db.getSurah(para);
        if (getData.contains(",")) {
            String[] temp = getData.split(",");
            startCounter = Integer.parseInt(temp[0]);
            endCounter = Integer.parseInt(temp[temp.length - 1]);
        } else {
            startCounter = Integer.parseInt(getData);
            endCounter = startCounter;
        }
    }

    /**
     * The button's label decides the step, and loadData sets that label from startCounter and
     * endCounter. Example with range 2–3: the first tap moves startCounter 2→3, and loadData
     * relabels the button next_para. The second tap increments para and rereads the range.
     */
    private void loadNext() {
        if (btnNext.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.next_para))) {
            para++;
            // Moving to a new para always hides the bismillah line, whatever surah it starts with.
            tvBismillah.setVisibility(View.GONE);
            getSurahNumbByPara();
            loadData();
        } else {
            // Advances only inside the current para's range; at the end of the range this branch
            // does nothing.
            if (startCounter < endCounter) {
                startCounter++;
                // Checked on the surah now loaded: surah 9 has no bismillah.
                if (startCounter != 9) {
                    tvBismillah.setVisibility(View.VISIBLE);
                } else {
                    tvBismillah.setVisibility(View.GONE);
                }
                loadData();
            }
        }
        // Checked after either branch; once startCounter reaches 114 the button is hidden, and
        // nothing in this class shows it again.
        if (startCounter == 114) {
            btnNext.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the labels at once, then picks one of two background loads by the stored isTranslate
     * flag. Both tasks read startCounter and para from the fields when doInBackground runs.
     */
    private void loadData() {
        // Example: range 2–3 showing surah 2 gets next_surah; showing 3 gets next_para.
        if (startCounter == endCounter) {
            btnNext.setText(activity.getResources().getString(R.string.next_para));
        } else {
            btnNext.setText(activity.getResources().getString(R.string.next_surah));
        }

        tvPara.setText(db.getParaNameByParaNumber(para));
        tvSurah.setText(db.getSurahNamebyId(startCounter));
        if (Global.getStoredBooleanValue(getActivity(), activity.getResources().getString(R.string.isTranslate)) == false) {
            tvArabicQuran.setVisibility(View.VISIBLE);
            rvSurahDetailsTranslation.setVisibility(View.GONE);
            new AsyncTask<String, String, String>() {
                @Override
                protected String doInBackground(String... params) {
                    try {
                        // Cleared first, so a failing query leaves empty text instead of the
                        // previous surah.
                        arabicQuran = "";
                        arabicQuran = db.getArabicQuranByParaWise(startCounter, para, Global.getStoredBooleanValue(getActivity(), activity.getResources().getString(R.string.isArabic)));
                    } catch (Exception ex) {

                    }
                    // The result is unused; the text travels to onPostExecute through the
                    // arabicQuran field.
                    return "";
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (pd != null) {
                        if (!pd.isShowing()) {
                            pd.show();
                        }
                    }
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    try {
                        // Removes every token of the form m, digits, n before display; for example
                        // "A m7n B" becomes "A  B". The text is set even when the activity is
                        // finishing.
                        tvArabicQuran.setText(arabicQuran.replaceAll("m[0-9]+n", ""));
                        // When the activity is closing, returns before the dialog and scroll code
                        // below.
                        if (getActivity().isFinishing()) {
                            return;
                        }
                        if (pd != null) {
                            pd.dismiss();
                            // Posted so the scroll to the top runs after the view has laid out the
                            // new text.
                            sv.post(new Runnable() {
                                @Override
                                public void run() {
                                    sv.scrollTo(0, 0);
                                }
                            });
                        }
                    } catch (Exception ex) {

                    }
                }
            }.execute();
        } else {
            tvArabicQuran.setVisibility(View.GONE);
            rvSurahDetailsTranslation.setVisibility(View.VISIBLE);
            new AsyncTask<String, String, String>() {
                // Filled on the background thread and copied into ayatList only in onPostExecute,
                // so the adapter's list changes only on the main thread.
                private final List<Ayat> loadedAyat = new ArrayList<>();

                @Override
                protected String doInBackground(String... params) {
                    try {
                        loadedAyat.addAll(db.getArabicQuranByParaWiseTranslation(startCounter, para, Global.getStoredBooleanValue(getActivity(), activity.getResources().getString(R.string.isArabic))));
                    } catch (Exception ex) {

                    }
                    return "";
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (pd != null) {
                        if (!pd.isShowing()) {
                            pd.show();
                        }
                    }
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    try {
                        // Font index 0 for the Arabic setting and 1 otherwise, set before rows are
                        // rebound.
                        if (Global.getStoredBooleanValue(getActivity(), activity.getResources().getString(R.string.isArabic))) {
                            allAyatAdapter.changeQuranFont(0);
                        } else {
                            allAyatAdapter.changeQuranFont(1);
                        }

                        if (getActivity().isFinishing()) {
                            return;
                        }
                        // The list swap and refresh sit inside this check together with dismissing
                        // the dialog; pd is assigned in setReferences before any load.
                        if (pd != null) {
                            pd.dismiss();
                            ayatList.clear();
                            ayatList.addAll(loadedAyat);
                            allAyatAdapter.notifyDataSetChanged();
                            sv.post(new Runnable() {
                                @Override
                                public void run() {
                                    sv.scrollTo(0, 0);
                                }
                            });
                        }
                    } catch (Exception ex) {

                    }
                }
            }.execute();
        }
    }

    /**
     * Builds a fresh popup on each tap. The two radio buttons are kept exclusive by their own
     * listeners, not by a group. Only the Arabic button's listener stores the setting and reloads,
     * so a change from either button passes through it. The checkboxes are looked up again and
     * chkArray is refilled with the new views.
     */
    public void showPopupSample(View v) {
        LayoutInflater layoutInflater
                = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.activity_popup, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RadioButton rbArabic = (RadioButton) popupView.findViewById(R.id.rbArabic);
        RadioButton rbIndoPak = (RadioButton) popupView.findViewById(R.id.rbIndoPak);

        rbArabic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    if (isChecked == true) {
                        Global.storeBooleanValue(getActivity(), activity.getResources().getString(R.string.isArabic), true);
                        loadData();
                    } else {
                        Global.storeBooleanValue(getActivity(), activity.getResources().getString(R.string.isArabic), false);
                        loadData();
                    }
                    // setChecked fires a listener only when the state changes, so the two buttons
                    // updating each other settle after one round instead of looping.
                    rbIndoPak.setChecked(!isChecked);
                } catch (Exception ex) {

                }
            }
        });
        rbIndoPak.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking this button unchecks the Arabic one, whose listener then stores false
                // and reloads.
                rbArabic.setChecked(!isChecked);
            }
        });

        TextView tvClose = (TextView) popupView.findViewById(R.id.tvClose);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Must come before the stored translation index is applied below, because it fills
        // chkArray.
        setReferencesCheckBoxes(popupView);

        // Checking the Arabic button fires its listener when its state changes, which stores the
        // same value and reloads.
        if (Global.getStoredBooleanValue(getActivity(), activity.getResources().getString(R.string.isArabic))) {
            rbArabic.setChecked(true);
        } else {
            rbIndoPak.setChecked(true);
        }

        if (Global.getStoredBooleanValue(getActivity(), activity.getResources().getString(R.string.isTranslate))) {
            // The stored index goes straight into the array, so it has to lie within its 20 slots.
            CheckBox current = chkArray[Global.getStoredIntegerValue(getActivity(), activity.getResources().getString(R.string.isTranslatePosition))];
            if (current != null) {
                current.setChecked(true);
            }
        }

        // Lets a touch outside the popup close it, in addition to the close label.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popupWindow.showAsDropDown(v);
    }

    /**
     * The array order fixes what each stored translation position means; reordering these lines
     * changes which box a saved index selects. Every box shares mListener.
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
}
