/*
 * Shows a searchable list of naats. On creation it loads the naats matching the "name" argument
 * into popularNaatList and mirrors them into temp, which a RecyclerView adapter displays. Two
 * autocomplete fields query DataBaseHelper once three or more letters are typed: one field
 * searches reciters, the other searches titles, and a radio button decides which is visible.
 * Picking a reciter opens NaatListingFragment. Picking a title, or tapping a list row, hands the
 * naat and a list to the host activity through MyInterface for playback. setCollections must run
 * before setControlReferences, because the adapter and the listeners use temp and db.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.R;
import com.dormelin.islamina.adapters.CustomAutoCompleteNaatAdapter;
import com.dormelin.islamina.adapters.CustomAutoCompleteNaatKhwanAdapter;
import com.dormelin.islamina.adapters.PopularNaatAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.NaatKhuwan;
import com.dormelin.islamina.models.PopularNaat;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class NaatSearchFragment extends Fragment {
    /**
     * Only one of these two fields is visible at a time; rbNaatKhwans switches between them.
     */
    AutoCompleteTextView acSearchNaatKhuwan, acSearchNaatTitle;
    RadioButton rbNaatKhwans;

    /**
     * Set in onAttach from the host activity, and left null when the host does not implement
     * MyInterface.
     */
    private MyInterface iItemClickedPositionAudioStart;
    List<NaatKhuwan> naatKhuwanListSugguest;
    Activity activity;
    DataBaseHelper db;
    CustomAutoCompleteNaatKhwanAdapter naatKhuwanSuggestAdapter ;
    CustomAutoCompleteNaatAdapter naatTitleAdapter;
    List<PopularNaat> naatTitleSuggestions;
    /**
     * popularNaatList holds the latest full search result; temp is the list the RecyclerView
     * adapter wraps, refilled from popularNaatList after each search and narrowed by filter.
     */
    List<PopularNaat> popularNaatList,temp;
    PopularNaatAdapter popularNaatAdapter;
    /**
     * Search text for the initial list; it keeps its default when the fragment has no arguments.
     */
    String name="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
           name = getArguments().getString("name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_naat_search, container,false);
        // Order matters: setControlReferences builds the list adapter over temp and registers
        // listeners that use db, and both are created in setCollections.
        setCollections();
        setControlReferences(view);

        return view;
    }

    private void setControlReferences(View view) {
        // One typeface instance is shared by the headings and by every adapter created below.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        TextView heading2=(TextView)view.findViewById(R.id.heading2);
        heading2.setTypeface(font);

        TextView tvNaatShareef=(TextView)view.findViewById(R.id.tvNaatShareef);
        tvNaatShareef.setTypeface(font);

        acSearchNaatKhuwan = (AutoCompleteTextView)view.findViewById(R.id.acSearchNaatKhuwan);
        // A threshold of 3 matches the length > 2 check in the watcher, so the dropdown only opens
        // once suggestions have been queried.
        acSearchNaatKhuwan.setThreshold(3);
        acSearchNaatKhuwan.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // isPerformingCompletion is true while a chosen suggestion is being written into
                // the field, so the database is not queried again for that text.
                if (!acSearchNaatKhuwan.isPerformingCompletion()) {
                    String txt=s.toString();
                    // Only letters and spaces trigger a query: "ali" queries, while "al" (too
                    // short) and "ali2" (digit) do not. An empty field falls into the else branch,
                    // which does nothing.
                    if(txt.matches("[a-zA-Z ]+")) {
                        if (s.length() > 2) {
                            naatKhuwanListSugguest.clear();

                            naatKhuwanListSugguest.addAll(db.getSuggestionSearchNaatKhawan( s+""));
                            // The shared suggestion list is cleared and refilled in place, then a
                            // fresh adapter is set on each qualifying keystroke.
                            naatKhuwanSuggestAdapter = new CustomAutoCompleteNaatKhwanAdapter(getActivity(), R.layout.item_rows_suggest, naatKhuwanListSugguest, font);
                            acSearchNaatKhuwan.setAdapter(naatKhuwanSuggestAdapter);
                        }
                    }else if(s.length()==0){}

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        acSearchNaatKhuwan.setOnItemClickListener( new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adp, View v, int pos, long id) {
                try {
                    Global.keyboardDismiss(getActivity());
                    NaatKhuwan videoColectionClass = (NaatKhuwan) adp.getItemAtPosition(pos);
                    MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                    Fragment fragment = new NaatListingFragment();
                    Bundle args = new Bundle();
                    // The reciter's id and name reach NaatListingFragment as the "id" and "name"
                    // arguments.
                    args.putInt("id", videoColectionClass.getNaatkhwanID());
                    args.putString("name", videoColectionClass.getNaatKhwanName());
                    Global.moveFromOneFragmentToAnother(getActivity(),fragment,args);
                    acSearchNaatKhuwan.setText("");

                }
                catch (Exception ex){}
            }

        });

        acSearchNaatKhuwan.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The Done key only hides the keyboard; returning true marks the action as
                // consumed, and any other action returns false.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try{
                        Global.keyboardDismiss(getActivity());
                    }
                    catch (Exception ex){}
                    handled = true;
                }
                return handled;
            }
        });


        acSearchNaatTitle = (AutoCompleteTextView) view.findViewById(R.id.acSearchNaatTitle);
        acSearchNaatTitle.setThreshold(3);
        // A tap on the right compound drawable runs the search
        acSearchNaatTitle.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                // Index 2 of getCompoundDrawables is the right drawable. A lift counts as a tap on
                // the icon when x lies within the icon's width from the right edge; for example,
                // width 600 with a 48-pixel icon needs x ≥ 552.
                if(event.getAction() == MotionEvent.ACTION_UP && event.getX() >= (acSearchNaatTitle.getWidth() - acSearchNaatTitle.getCompoundDrawables()[2].getBounds().width())) {
                    try {
                        String query = acSearchNaatTitle.getText().toString();
                        // This path rejects empty or non-letter text with a toast, whereas the
                        // keyboard search action below accepts any non-empty text.
                        if (query.length() > 0 && query.matches("[a-zA-Z ]+")) {
                            Global.keyboardDismiss(getActivity());
                            // temp is refilled from the new result because the adapter shows temp;
                            // notifyDataSetChanged then redraws the rows.
                            popularNaatList.clear();
                            temp.clear();
                            popularNaatList.addAll(db.getSuggestionNaatList(query));
                            temp.addAll(popularNaatList);
                            popularNaatAdapter.notifyDataSetChanged();
                            acSearchNaatTitle.setText("");
                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.please_enter_only_alphabetic_characters), Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception ex){}
                    handled = true;
                }
                return handled;
            }
        });
        acSearchNaatTitle.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                if (!acSearchNaatTitle.isPerformingCompletion()) {
                    String txt=s.toString();
                    // Same gating as the reciter field: letters and spaces only, and at least
                    // three characters.
                    if(txt.matches("[a-zA-Z ]+")) {
                        if (s.length() > 2) {
                            naatTitleSuggestions.clear();

                            naatTitleSuggestions.addAll(db.getSuggestionNaatList( s+""));
                            naatTitleAdapter = new CustomAutoCompleteNaatAdapter(getActivity(), R.layout.item_rows_suggest, naatTitleSuggestions, font);
                            acSearchNaatTitle.setAdapter(naatTitleAdapter);
                            naatTitleAdapter.notifyDataSetChanged();
                        }
                    }else if(s.length()==0){}
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        acSearchNaatTitle.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adp, View v, int position, long id) {
                try{
                    Global.keyboardDismiss(getActivity());
                    // setText("") fires the watcher synchronously, but empty text fails the regex,
                    // so the suggestion list is not requeried before it is reset below.
                    acSearchNaatTitle.setText("");
                    PopularNaat naat = (PopularNaat)adp.getItemAtPosition(position);
                    naatTitleSuggestions.clear();
                    // The player receives a one-item list holding just the picked naat.
                    naatTitleSuggestions.add(naat);
                    // The stream URL is the stored KEY_NAAT_URL value followed by the naat's path;
                    // the background image argument is passed as an empty string.
                    iItemClickedPositionAudioStart.onTriggerNaatSearch(position,naat.getNaatTitle(), Global.getStoredStringValue(activity,activity.getString(R.string.KEY_NAAT_URL))+naat.getPath(),"",naat.getNaatKhwanName(),naatTitleSuggestions);
                }
                catch (Exception ex){}
            }
        });

        acSearchNaatTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Runs the title search from the keyboard's search key, refilling popularNaatList
                // and temp the same way the icon tap does.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try {
                        String query = v.getText().toString();
                        if (query.length() > 0) {
                            Global.keyboardDismiss(getActivity());
                            popularNaatList.clear();
                            temp.clear();
                            popularNaatList.addAll(db.getSuggestionNaatList(query));
                            temp.addAll(popularNaatList);
                            popularNaatAdapter.notifyDataSetChanged();
                            acSearchNaatTitle.setText("");
                        }
                    }catch (Exception ex){}
                    handled = true;
                }

                return handled;
            }
        });

        rbNaatKhwans=(RadioButton)view.findViewById(R.id.rbNaatKhwans);
        rbNaatKhwans.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean b) {
                // When b is true the reciter search is shown and the title field is cleared and
                // hidden; when false the reverse happens, so a hidden field never keeps stale
                // text.
                if(b){
                    acSearchNaatTitle.setText("");
                    acSearchNaatTitle.setVisibility(View.GONE);
                    acSearchNaatKhuwan.setVisibility(View.VISIBLE);

                }else{
                    acSearchNaatKhuwan.setText("");
                    acSearchNaatKhuwan.setVisibility(View.GONE);
                    acSearchNaatTitle.setVisibility(View.VISIBLE);
                }
            }
        });

        RecyclerView rvNaatListing=(RecyclerView)view.findViewById(R.id.rvNaatListing);
        LinearLayoutManager linearLayout1 = new LinearLayoutManager(getActivity());
        linearLayout1.setOrientation(LinearLayoutManager.VERTICAL);
        rvNaatListing.setLayoutManager(linearLayout1);
        // The adapter wraps temp itself, so clearing and refilling temp followed by
        // notifyDataSetChanged updates the rows.
        popularNaatAdapter= new PopularNaatAdapter(getActivity(),temp,iItemClickedPositionPopularNaatClick,font,iItemClickedPositionPlayList,true);
        rvNaatListing.setAdapter(popularNaatAdapter);
    }


    private void setCollections() {
        // setCollections runs from onCreateView, while the fragment is attached, so getActivity
        // here returns the host.
        activity =getActivity();
        db=new DataBaseHelper(activity);
        popularNaatList=new ArrayList<>();
        temp=new ArrayList<>();
        // The list starts with the naats matching the name argument.
        popularNaatList.addAll(db.getSuggestionNaatList(name));
        temp.addAll(popularNaatList);
        naatKhuwanListSugguest =new ArrayList<>();
        naatTitleSuggestions=new ArrayList<>();

    }

    // `iItemClickedPositionPopularNaatClick`Interface method use to play naat audio
    IItemClickedPosition iItemClickedPositionPopularNaatClick =new IItemClickedPosition() {
        @Override
        public void performAction(int position){
            // position indexes temp, the same list the adapter shows, so the tapped row and the
            // naat played agree; all of temp is passed as the play queue.
            iItemClickedPositionAudioStart.onTriggerNaatSearch(position, temp.get(position).getNaatTitle(), Global.getStoredStringValue(activity,activity.getString(R.string.KEY_NAAT_URL))+temp.get(position).getPath(),"",temp.get(position).getNaatKhwanName(),temp);

        }
    };

    // `iItemClickedPositionPlayList`Interface method use to add naat in play list
    IItemClickedPosition iItemClickedPositionPlayList =new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            // The toast depends on the boolean returned by addPlayListNaat: true shows the added
            // message and false shows the already-added message.
            if(db.addPlayListNaat(temp.get(position),temp.get(position).getNaatKhwanName())){
                Toast.makeText(getActivity(), getActivity().getString(R.string.added_to_playlist), Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.already_added_to_playlist), Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Rebuilds temp from popularNaatList, keeping titles that contain text while ignoring case,
     * apostrophes, hyphens and commas. For example, "Allah's" becomes "allahs" and matches the
     * title "Allah's Light". It then passes temp to the adapter.
     */
    void filter(String text){
        temp.clear();
        for(PopularNaat d: popularNaatList){
            //check if the entered string matched with any item of our recycler view.
            text=text.replace("'","").replace("-","").replace(",","");
            if(d.getNaatTitle().replace("'","").replace("-","").replace(",","").toLowerCase().contains(text.toLowerCase())){
                //if the item is matched we are  adding it to our temp list.
                temp.add(d);
            }
        }
        //calling a method of the adapter class and passing the filtered list
        popularNaatAdapter.updateList(temp);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //The container activity is expected to implement the interface;
        //if it does not, the cast failure is ignored
        try {
            // A host that does not implement MyInterface throws ClassCastException here; the
            // exception is caught and the callback stays null.
            iItemClickedPositionAudioStart = (MyInterface) activity;
        } catch (ClassCastException e) {
        }
    }
    // Interface container activity must implement
    public interface MyInterface {
        /**
         * Arguments are the naat's title, its full stream URL, a background image (empty from this
         * fragment), the reciter's name and the list to play from, with position as an index.
         */
        public void onTriggerNaatSearch(int position, String title, String url, String bgimg, String naatKhwanName,List<PopularNaat> naatList);
    }
}
