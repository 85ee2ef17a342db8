/*
 * Shows a popular-naat list fetched from a web service, a naat khwan list loaded from the local
 * database, and two autocomplete search boxes that a radio button switches between. onCreateView
 * runs setCollections first, which creates the database helper and all lists, then
 * setControlReferences, which binds views and listeners, attaches adapters to those lists and
 * loads khwans in the background, and last webCallGetPopularNaat, which posts the request and
 * shows a progress dialog. The adapters wrap the lists, so the lists are changed in place and the
 * adapters are then notified. Playing a naat is handed to the host activity through MyInterface,
 * which is captured in onAttach.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.R;
import com.dormelin.islamina.adapters.CustomAutoCompleteNaatAdapter;
import com.dormelin.islamina.adapters.CustomAutoCompleteNaatKhwanAdapter;
import com.dormelin.islamina.adapters.NaatKhuwanAdapter;
import com.dormelin.islamina.adapters.PopularNaatAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.interfaces.IResponseJArray;
import com.dormelin.islamina.models.NaatKhuwan;
import com.dormelin.islamina.models.PopularNaat;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;
import com.dormelin.islamina.webservices.PostRequestJArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PopularNaatFragment extends Fragment {
    CustomAutoCompleteNaatAdapter customAutoCompleteNaatAdapter;
    AutoCompleteTextView acSearchNaatKhuwan, acSearchNaatTitle;
    Activity activity;
    DataBaseHelper db;
    /**
     * Host activity cast to MyInterface in onAttach; both the list-row click and the
     * title-suggestion pick call it to start playback.
     */
    private PopularNaatFragment.MyInterface iItemClickedPositionAudioStart;
    LinearLayout llPlayList;
    NaatKhuwanAdapter naatKhuwanAdapter;
    List<NaatKhuwan> naatKhuwanList;
    /**
     * Backing list for the khwan autocomplete dropdown, refilled from the database on each
     * qualifying keystroke.
     */
    List<NaatKhuwan> naatKhuwanListSugguest;
    /**
     * List actually shown by rvNaatKhawan; click positions index into it, and filter rebuilds it
     * from naatKhuwanList.
     */
    List<NaatKhuwan> naatKhuwanListTemp;
    CustomAutoCompleteNaatKhwanAdapter naatKhuwanSuggestAdapter;
    NestedScrollView ns;

    /**
     * Suggestions for the title search; after a pick it is cut down to the one chosen naat and
     * passed on as the playlist.
     */
    List<PopularNaat> popularNaatSuggestList;
    ProgressDialog pd;
    PopularNaatAdapter popularNaatAdapter;
    /**
     * Full server response; popularNaatListTemp below is the displayed subset, at first at most
     * three items.
     */
    List<PopularNaat> popularNaatList;
    List<PopularNaat> popularNaatListTemp;
    RadioButton rbNaatKhwans;
    RadioButton rbNaatTitles;
    RecyclerView rvNaatKhawan;
    TextView tvViewAll;
    Typeface typeface;

    boolean isFocusRequest = true;

    IItemClickedPosition iItemClickedPositionPopularNaatClick = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            // Position indexes the displayed list, not the full one. The playable URL is the
            // stored base URL with the item's path appended, the heading is left empty, and the
            // whole displayed list goes along as the playlist.
            iItemClickedPositionAudioStart.onTriggerPopularNaat(position,
                    popularNaatListTemp.get(position).getNaatTitle(),
                    Global.getStoredStringValue(activity,
                            activity.getString(R.string.KEY_NAAT_URL)) +
                            popularNaatListTemp.get(position).getPath(),
                    "",
                    popularNaatListTemp.get(position).getNaatKhwanName(),
                    popularNaatListTemp);
        }
    };

    IItemClickedPosition iItemClickedPositionNaatKhuwanClick = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            // Negative positions are ignored. The chosen khwan's id and name are passed in the
            // bundle so the listing fragment knows whose naats to show.
            if (position > -1) {
                try {
                    MainActivity.TAG = PopularNaatFragment.this.getString(R.string.KEY_BACK_ALLOW);
                    NaatListingFragment fragment = new NaatListingFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", naatKhuwanListTemp.get(position).getNaatkhwanID());
                    bundle.putString("name", naatKhuwanListTemp.get(position).getNaatKhwanName());
                    Global.moveFromOneFragmentToAnother(getActivity(), fragment, bundle);
                } catch (Exception ic) {
                }
            }
        }
    };
    IItemClickedPosition iItemClickedPositionPlayList = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            // addPlayListNaat reports whether a row was added, so false is shown as "already
            // added".
            boolean status = db.addPlayListNaat(popularNaatListTemp.get(position),
                    popularNaatListTemp.get(position).getNaatKhwanName());
            if (status)
                Toast.makeText(getActivity(), getActivity().getString(R.string.added_to_playlist),
                        Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getActivity(), getActivity().getString(R.string.already_added_to_playlist),
                        Toast.LENGTH_SHORT).show();
        }
    };
    IItemClickedPosition iItemClickedPositionOldDatabase = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            // Resets the stored database-fix flag to 0, then restarts the activity by finishing it
            // and launching its own intent again. This runs from the old-database dialog.
            Global.storeIntegerValue(getActivity(),
                    getActivity().getString(R.string.KEY_DB_FIX), 0);
            Intent intent = getActivity().getIntent();
            getActivity().finish();
            startActivity(intent);


        }
    };

    public PopularNaatFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_naat_popular, container, false);
        // Order matters: setCollections creates db and the lists that setControlReferences uses,
        // and the adapter it builds must exist before the web response arrives.
        setCollections();
        setControlReferences(view);
        webCallGetPopularNaat();
        return view;
    }


    private void setControlReferences(View view) {
        // Created here, shown in webCallGetPopularNaat and cancelled in both response callbacks.
        pd = Global.getProgessDialog(getActivity(), getString(R.string.loading));
        typeface = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/droid_sans.ttf"); //use this.getAssets if you are calling from an Activity
        TextView heading2 = (TextView) view.findViewById(R.id.heading2);
        heading2.setTypeface(typeface);
        TextView tvNaatShareef = (TextView) view.findViewById(R.id.tvNaatShareef);
        tvNaatShareef.setTypeface(typeface);
        tvViewAll = (TextView) view.findViewById(R.id.tvViewAll);
        tvViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the three preview rows for the full list in place and hides the link.
                // While nothing has loaded, the click does nothing.
                if (popularNaatList != null && popularNaatList.size() > 0) {
                    popularNaatListTemp.clear();
                    popularNaatListTemp.addAll(popularNaatList);
                    popularNaatAdapter.notifyDataSetChanged();
                    tvViewAll.setVisibility(View.GONE);
                }
            }
        });
        ns = (NestedScrollView) view.findViewById(R.id.ns);
        llPlayList = (LinearLayout) view.findViewById(R.id.llPlayList);
        llPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    MainActivity.TAG = PopularNaatFragment.this.getString(R.string.KEY_BACK_ALLOW);
                    NaatPlaylistFragment fragment = new NaatPlaylistFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), fragment, bundle);
                } catch (Exception ic) {
                }
            }
        });
        acSearchNaatKhuwan = (AutoCompleteTextView) view.findViewById(R.id.acSearchNaatKhuwan);
        // Threshold 3 matches the s.length() > 2 check in the watcher below, so the dropdown and
        // the database query start together.
        acSearchNaatKhuwan.setThreshold(3);
        acSearchNaatKhuwan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Skips text changes made by choosing a suggestion, so a pick does not query
                // again. Only letters and spaces of length three or more query the database: "ali"
                // queries, while "al" and "ali1" do not. Each query installs a new adapter over
                // the refilled list.
                if (!acSearchNaatKhuwan.isPerformingCompletion()) {
                    if (s.toString().matches("[a-zA-Z ]+")) {
                        if (s.length() > 2) {
                            naatKhuwanListSugguest.clear();
                            naatKhuwanListSugguest.addAll(db.getSuggestionSearchNaatKhawan(String.valueOf(s)));

                            naatKhuwanSuggestAdapter = new CustomAutoCompleteNaatKhwanAdapter(getActivity(),
                                    R.layout.item_rows_suggest, naatKhuwanListSugguest, typeface);
                            acSearchNaatKhuwan.setAdapter(naatKhuwanSuggestAdapter);
                        }
                    } else if (s.length() == 0) {
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        acSearchNaatKhuwan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Global.keyboardDismiss(getActivity());
                    // The dropdown item is the NaatKhuwan itself. The box is cleared after
                    // navigating so the old query is gone on return.
                    NaatKhuwan s = (NaatKhuwan) parent.getItemAtPosition(position);
                    MainActivity.TAG = PopularNaatFragment.this.getString(R.string.KEY_BACK_ALLOW);
                    NaatListingFragment fragment = new NaatListingFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", s.getNaatkhwanID());
                    bundle.putString("name", s.getNaatKhwanName());
                    Global.moveFromOneFragmentToAnother(getActivity(), fragment, bundle);
                    acSearchNaatKhuwan.setText("");
                } catch (Exception e) {
                }
            }
        });
        acSearchNaatKhuwan.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Action id 6 is consumed after hiding the keyboard; any other action returns
                // false and gets default handling.
                if (actionId == 6) {
                    try {
                        Global.keyboardDismiss(getActivity());
                    } catch (Exception ic) {
                    }
                    return true;
                }
                return false;
            }
        });
        acSearchNaatTitle = (AutoCompleteTextView) view.findViewById(R.id.acSearchNaatTitle);
        acSearchNaatTitle.setThreshold(3);
        acSearchNaatTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index into getCompoundDrawables, which returns left, top, right, bottom.
                final int DRAWABLE_RIGHT = 2;

                // A release counts as a tap on the right icon when its raw x is at least the
                // view's right edge minus the icon width. With right 1000 and an icon 60 wide, x
                // >= 940 qualifies. Such a tap is always consumed, even when the box is empty.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Tap on the right-hand drawable starts the search
                    if (event.getRawX() >= (acSearchNaatTitle.getRight() - acSearchNaatTitle.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        try {
                            String title = acSearchNaatTitle.getText().toString();
                            if (title.length() > 0) {
                                Global.keyboardDismiss(getActivity());
                                MainActivity.TAG = PopularNaatFragment.this.getString(R.string.KEY_BACK_ALLOW);
                                NaatSearchFragment fragment = new NaatSearchFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("name", acSearchNaatTitle.getText().toString());
                                Global.moveFromOneFragmentToAnother(getActivity(), fragment, bundle);
                                acSearchNaatTitle.setText("");
                            }
                        } catch (Exception ic) {
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        acSearchNaatTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same gating as the khwan box: no requery during completion, and only letters and
                // spaces of three or more characters.
                if (!acSearchNaatTitle.isPerformingCompletion()) {
                    if (s.toString().matches("[a-zA-Z ]+")) {
                        if (s.length() > 2) {
                            popularNaatSuggestList.clear();
                            popularNaatSuggestList.addAll(db.getSuggestionNaatList(String.valueOf(s)));
                            customAutoCompleteNaatAdapter = new CustomAutoCompleteNaatAdapter(getActivity(),
                                    R.layout.item_rows_suggest, popularNaatSuggestList, typeface);
                            acSearchNaatTitle.setAdapter(customAutoCompleteNaatAdapter);
                            customAutoCompleteNaatAdapter.notifyDataSetChanged();
                        }
                    } else if (s.length() == 0) {
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        acSearchNaatTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Global.keyboardDismiss(getActivity());
                    // The box is cleared and the suggestion list is reduced to the picked naat, so
                    // playback gets a one-item playlist. The position passed on is the row in the
                    // dropdown.
                    acSearchNaatTitle.setText("");
                    PopularNaat s = (PopularNaat) parent.getItemAtPosition(position);
                    popularNaatSuggestList.clear();
                    popularNaatSuggestList.add(s);
                    iItemClickedPositionAudioStart.onTriggerPopularNaat(position,
                            s.getNaatTitle(),
                            Global.getStoredStringValue(activity,
                                    activity.getString(R.string.KEY_NAAT_URL)) +
                                    s.getPath(),
                            "",
                            s.getNaatKhwanName(),
                            popularNaatSuggestList);
                } catch (Exception ex) {
                }
            }

        });
        acSearchNaatTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                try {
                    // The search action needs non-empty letters-and-spaces text; otherwise a toast
                    // explains the rule. The search action returns true on both branches and on
                    // exceptions; only other actions return false.
                    if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                        String titles = textView.getText().toString();
                        if (titles.length() > 0 && titles.matches("[a-zA-Z ]+")) {
                            Global.keyboardDismiss(getActivity());
                            MainActivity.TAG = PopularNaatFragment.this.getString(R.string.KEY_BACK_ALLOW);
                            NaatSearchFragment fragment = new NaatSearchFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("name", acSearchNaatTitle.getText().toString());
                            Global.moveFromOneFragmentToAnother(getActivity(), fragment, bundle);
                            acSearchNaatTitle.setText("");
                        } else {
                            Toast.makeText(getActivity(), getActivity()
                                            .getString(R.string.please_enter_only_alphabetic_characters),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        return false;
                    }
                } catch (Exception ex) {
                }
                return true;
            }

        });
        rbNaatKhwans = (RadioButton) view.findViewById(R.id.rbNaatKhwans);
        rbNaatKhwans.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only one search box is visible at a time. The box being hidden is also cleared,
                // so no stale query stays in it.
                if (b) {
                    acSearchNaatTitle.setText("");
                    acSearchNaatTitle.setVisibility(View.GONE);
                    acSearchNaatKhuwan.setVisibility(View.VISIBLE);
                } else {
                    acSearchNaatKhuwan.setText("");
                    acSearchNaatKhuwan.setVisibility(View.GONE);
                    acSearchNaatTitle.setVisibility(View.VISIBLE);
                }
            }
        });
        RecyclerView rvPopularNaat = (RecyclerView) view.findViewById(R.id.rvPopularNaat);
        // Both lists sit inside the NestedScrollView, so their own nested scrolling is turned off
        // and the outer view scrolls everything.
        rvPopularNaat.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity());
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        rvPopularNaat.setLayoutManager(linearLayout);
        rvNaatKhawan = (RecyclerView) view.findViewById(R.id.rvNaatKhawan);
        rvNaatKhawan.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayout1 = new LinearLayoutManager(getActivity());
        linearLayout1.setOrientation(LinearLayoutManager.VERTICAL);
        rvNaatKhawan.setLayoutManager(linearLayout1);
        // The adapter holds popularNaatListTemp, so the web callback and "view all" change that
        // same list and then notify.
        popularNaatAdapter = new PopularNaatAdapter(getActivity(), popularNaatListTemp,
                iItemClickedPositionPopularNaatClick, typeface, iItemClickedPositionPlayList, true);
        rvPopularNaat.setAdapter(popularNaatAdapter);
        // The naat_author table tells whether the local database has the khwan data. If it does,
        // the khwans load off the main thread and the adapter is attached in onPostExecute on the
        // main thread. If not, a dialog offers a restart through iItemClickedPositionOldDatabase.
        boolean present = db.checkTablePresence("naat_author");
        if (present) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Both lists are cleared first so a repeat load replaces the khwans instead of
                    // appending duplicates.
                    naatKhuwanList.clear();
                    naatKhuwanListTemp.clear();
                    naatKhuwanList.addAll(db.getAllNaatKhuwan());
                    naatKhuwanListTemp.addAll(naatKhuwanList);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    naatKhuwanAdapter =
                            new NaatKhuwanAdapter(getActivity(),
                                    naatKhuwanListTemp, iItemClickedPositionNaatKhuwanClick,
                                    typeface);
                    rvNaatKhawan.setAdapter(naatKhuwanAdapter);

                }
            }.execute();

        } else {
            Global.showDialogAlertGeneric("Old Database Version",
                    "We found old database version. It will require to upgrade new version and restart your app at once. Please press OK to continue your upgradation.",
                    getActivity(), iItemClickedPositionOldDatabase);
        }
    }


    private void setCollections() {
        // Must run before setControlReferences: it creates db and every list the adapters and
        // listeners use.
        activity = getActivity();
        db = new DataBaseHelper(activity);
        popularNaatList = new ArrayList<>();
        popularNaatListTemp = new ArrayList<>();
        naatKhuwanList = new ArrayList<>();
        naatKhuwanListTemp = new ArrayList<>();
        naatKhuwanListSugguest = new ArrayList<>();
        popularNaatSuggestList = new ArrayList<>();
    }


    private void webCallGetPopularNaat() {

        // Retry from the failure dialog calls this method again, which posts a new request and
        // shows the dialog again.
        IItemClickedPosition iItemClickedPositionWebResponseFailure = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
                webCallGetPopularNaat();
            }
        };
        // Cancel only closes the dialog; the lists stay as they are.
        IItemClickedPosition iItemClickedPositionCancel = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
            }
        };
        IResponseJArray iResponseJArrayCategories = new IResponseJArray() {

            @Override
            public void jsonResponse(JSONArray result) throws JSONException {
                // Clearing both lists first keeps a retried or repeated response from duplicating
                // rows.
                if (popularNaatList.size() > 0) {
                    popularNaatList.clear();
                    popularNaatListTemp.clear();
                }
                try {
                    Gson gson = new Gson();

                    // Convert JSON string to objects
                    PopularNaat[] joStatusList = gson.fromJson(result.toString(), PopularNaat[].class);

                    // Gson may yield null, for example for a JSON null, so only a parsed array is
                    // added.
                    if (joStatusList != null) {
                        popularNaatList.addAll(Arrays.asList(joStatusList));
                    }
                    // The UI is only touched while the activity is not finishing. At most three
                    // items are shown: 10 results give subList(0,3), 2 results give subList(0,2),
                    // and 0 results give an empty list with the view-all link still shown.
                    if (!getActivity().isFinishing() && pd != null) {
                        // Stop the animation
                        pd.cancel();
                        if (popularNaatList != null) {
                            popularNaatListTemp.addAll(popularNaatList.subList(0,
                                    Math.min(3, popularNaatList.size())));
                            tvViewAll.setVisibility(View.VISIBLE);
                            popularNaatAdapter.notifyDataSetChanged();
                        }


                    }
                } catch (Exception ic) {
                    // Any parse or UI failure is routed into errorResponse with status 0, so the
                    // user gets the same retry dialog as for a network error.
                    errorResponse(0, ic.getMessage());
                }
            }

            @Override
            public void errorResponse(int statusCode, String error) {
                try {
                    // Cancels the progress dialog, then offers retry or cancel. Exceptions here
                    // are swallowed, for example when the fragment is no longer attached.
                    if (!getActivity().isFinishing() && pd != null) {
                        // Stop the animation
                        pd.cancel();
                        Global.showDialogAlertGenericCancel(getString(R.string.webservice_response_error),
                                getString(R.string.make_sure_you_have_reload),
                                activity, iItemClickedPositionWebResponseFailure,
                                iItemClickedPositionCancel);
                    }
                } catch (Exception ic) {
                }
            }
        };

        // Posts an empty JSON array as the body; results arrive in iResponseJArrayCategories.
        new PostRequestJArray(getActivity(), iResponseJArrayCategories, Constants.GET_ALL_POPULAR_NAAT, "[]")
                .postDataWithoutParameters(true);
        // Shown after the request is started; the isShowing check keeps a retry from showing it
        // twice.
        if (pd != null && !pd.isShowing()) {
            pd.show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement MyInterface is ignored here, not reported.
            iItemClickedPositionAudioStart = (PopularNaatFragment.MyInterface) activity;
        } catch (ClassCastException e) {
        }
    }


    /**
     * Contract the host activity implements to play a naat: the row position, title, full mp3 URL,
     * a heading (empty from this fragment), the khwan name passed as appName, and the list to use
     * as the playlist.
     */
    public interface MyInterface {
        void onTriggerPopularNaat(int pos, String title, String mp3Url, String heading,
                                  String appName, List<PopularNaat> popularNaatArrayList);
    }

    /**
     * Rebuilds the displayed khwan list from the full list by case-insensitive substring match,
     * after removing apostrophes, hyphens and commas from both the query and each name. For
     * example, "al-i" becomes "ali" and matches "Ali Raza". Empty text matches every khwan.
     * naatKhuwanAdapter must already exist, which happens only after the background load finishes.
     */
    void filter(String text) {


        naatKhuwanListTemp.clear();
        for (NaatKhuwan d : naatKhuwanList) {
            // Stripping the query inside the loop repeats the same work each pass but gives the
            // same result every time.
            text = text.replace("'", "");
            text = text.replace("-", "");
            text = text.replace(",", "");
            String input = d.getNaatKhwanName().replace("'", "");
            input = input.replace("-", "");
            input = input.replace(",", "");
            if (input.toLowerCase().contains(text.toLowerCase())) {
                naatKhuwanListTemp.add(d);
            }
        }

        // Hands the rebuilt list to the adapter so the RecyclerView shows the filtered rows.
        naatKhuwanAdapter.updateList(naatKhuwanListTemp);
    }
}
