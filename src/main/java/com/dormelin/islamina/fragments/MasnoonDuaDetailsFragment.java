/*
 * Shows one dua in detail under a three-column grid of dua categories, and fetches both from the
 * web service when the view is created. onCreate reads the dua ID and the optional back flag from
 * the arguments. onCreateView then builds the empty lists, binds the views and adapter, and starts
 * the two requests, which run side by side and share one progress dialog. The category response
 * refills the grid, and the detail response writes its first item into the text views; on failure,
 * a reload repeats only that request. Tapping a category clears the fragments and opens either the
 * all-duas screen or a category screen.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.R;
import com.dormelin.islamina.adapters.DuaCategoryAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.interfaces.IResponseJArray;
import com.dormelin.islamina.models.DuaCategory;
import com.dormelin.islamina.models.DuaDetail;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;
import com.dormelin.islamina.webservices.PostRequestJArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MasnoonDuaDetailsFragment extends Fragment {

    /**
     * Filled in place after being handed to the adapter at setup. Each response clears it, re-adds
     * entries and then notifies the adapter; a new list is never assigned.
     */
    List<DuaCategory> duaCategoryList;
    /**
     * Holds the parsed detail response; only the entry at index 0 is ever shown.
     */
    List<DuaDetail> allDuaList;
    DuaCategoryAdapter duaCategoryAdapter;
    RecyclerView rvCategory;
    Activity activity;
    TextView tvCategory, tvEnglishTranslate, tvArabicTranslate, tvUrduTranslate, tvUrdu, tvEnglish, tvBack, tvBack2, tvBack3;

    /**
     * One dialog serves both requests: each call shows it if it is hidden, and whichever response
     * returns first cancels it.
     */
    ProgressDialog pd;

    String catName = "";
    /**
     * Appended to the detail URL; stays 0 when the fragment has no arguments.
     */
    int duaID = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Bundle.getInt gives 0 when the key is absent, so a missing ID requests the URL
            // ending in 0.
            duaID = getArguments().getInt("duaID");

        }
        // Only the key's presence counts. MasnoonDuaFragment stores 1 under it, but any value sets
        // the flag.
        if(getArguments() != null && getArguments().containsKey("back")) {
            isChecked = true;

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_masnoon_dua_details, container, false);

        // Must run before setControlReferences, because the adapter is built there from
        // duaCategoryList and would otherwise receive null.
        setCollections();

        // Creates pd, which the two web calls below show, so it has to come first.
        setControlReferences(view);

        webCallGetCategories();

        // Started right after the category request without waiting for it, so the two responses
        // may arrive in either order.
        webCallGetAllDuas();

        return view;

    }


    private void setControlReferences(View view) {

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface typefaceArabic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/alqalam.ttf");

        pd = Global.getProgessDialog(getActivity(), getString(R.string.loading));

        TextView tvDailyDua = (TextView) view.findViewById(R.id.tvDailyDua);
        tvDailyDua.setTypeface(typeface);

        TextView heading2 = (TextView) view.findViewById(R.id.heading2);
        heading2.setTypeface(typefaceArabic);

        tvCategory = (TextView) view.findViewById(R.id.tvCategory);
        tvCategory.setTypeface(typeface);

        tvArabicTranslate = (TextView) view.findViewById(R.id.tvArabicTranslate);
        tvArabicTranslate.setTypeface(typefaceArabic);

        tvEnglishTranslate = (TextView) view.findViewById(R.id.tvEnglishTranslate);
        tvEnglishTranslate.setTypeface(typeface);

        tvUrduTranslate = (TextView) view.findViewById(R.id.tvUrduTranslate);
        tvUrduTranslate.setTypeface(typeface);

        tvUrdu = (TextView) view.findViewById(R.id.tvUrdu);
        tvUrdu.setTypeface(typeface);

        tvBack = (TextView) view.findViewById(R.id.tvBack);
        tvBack2 = (TextView) view.findViewById(R.id.tvBack2);
        tvBack3 = (TextView) view.findViewById(R.id.tvBack3);

        // When opened from the dua list, the first back label is hidden and tvBack2 reads as a
        // plain back link; all three labels still call onBackPressed.
        if(isChecked) {
            tvBack.setVisibility(View.GONE);
            tvBack2.setText(" Back");

        }
        tvBack.setTypeface(typeface);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        tvBack2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        tvBack3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        tvEnglish = (TextView) view.findViewById(R.id.tvEnglish);
        tvEnglish.setTypeface(typeface);

        tvCategory.setText(catName);

        rvCategory = (RecyclerView) view.findViewById(R.id.rvCategory);
        // Categories are laid out three per row.
        GridLayoutManager productSearchLM = new GridLayoutManager(getActivity(), 3);
        rvCategory.setHasFixedSize(true);
        rvCategory.setLayoutManager(productSearchLM);
        rvCategory.setNestedScrollingEnabled(false);

        duaCategoryAdapter = new DuaCategoryAdapter(getActivity(), duaCategoryList, iItemClickedPositionCategory, typeface);
        rvCategory.setAdapter(duaCategoryAdapter);
    }

    private void setCollections() {
        activity = getActivity();
        duaCategoryList = new ArrayList<>();
        allDuaList = new ArrayList<>();
    }


    /**
     * Handles taps on the category grid. Every path first clears the fragments through Global,
     * then opens the next screen with that category's ID and title. Any exception, such as a
     * position outside the list, is caught and dropped, so the tap does nothing.
     */
    IItemClickedPosition iItemClickedPositionCategory = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {

            try {
                // Position 0 opens MasnoonDuaFragment, the all-duas screen, and any later position
                // opens MasnoonDuaCategoryWiseFragment. For example, tapping index 2 passes the ID
                // and title of duaCategoryList.get(2).
                if(position>0){
                    MainActivity.TAG = "Masnoon Dua Category";

                    Global.clearAllFragments(getActivity());
                    MasnoonDuaCategoryWiseFragment fragment = new MasnoonDuaCategoryWiseFragment();

                    Bundle bundle = new Bundle();
                    bundle.putInt("catID", duaCategoryList.get(position).getCatID());
                    bundle.putString("catName", duaCategoryList.get(position).getTitle());
                    Global.moveFromOneFragmentToAnother(getActivity(), fragment, bundle);
                }else{
                    MainActivity.TAG = "All Dua Category";

                    Global.clearAllFragments(getActivity());

                    MasnoonDuaFragment fragment = new MasnoonDuaFragment();

                    Bundle bundle = new Bundle();
                    bundle.putInt("catID", duaCategoryList.get(position).getCatID());
                    bundle.putString("catName", duaCategoryList.get(position).getTitle());
                    Global.moveFromOneFragmentToAnother(getActivity(), fragment, bundle);
                }

            } catch (Exception e) {

            }

        }

    };

    private void webCallGetCategories() {

        // Retry from the error dialog calls this method again, which builds fresh callbacks and a
        // new request and shows the dialog again.
        IItemClickedPosition iItemClickedPositionWebResponseFailure = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {

                webCallGetCategories();
            }
        };

        // Cancel in the error dialog takes no further action.
        IItemClickedPosition iItemClickedPositionCancel = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {

            }
        };

        IResponseJArray iResponseJArrayCategories = new IResponseJArray() {


            @Override
            public void jsonResponse(JSONArray result) throws JSONException {

                // Cleared first so that a retried or repeated response replaces the grid instead
                // of appending to it.
                if (duaCategoryList.size() > 0) {
                    duaCategoryList.clear();
                }
                Gson gson = new Gson();

                try {

                    // Gson maps the array text to DuaCategory objects; a malformed body throws and
                    // is routed to errorResponse below.
                    DuaCategory[] joStatusList = gson.fromJson(result.toString(), DuaCategory[].class);
                    if (joStatusList != null) {
                        duaCategoryList.addAll(Arrays.asList(joStatusList));
                    }

                    // Skipped once the activity is finishing. The adapter refresh sits inside this
                    // branch, so it is skipped too.
                    if (!getActivity().isFinishing() && pd != null) {

                        pd.cancel();

                        // Notify the adapter
                        if (duaCategoryList != null)
                            duaCategoryAdapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    // Parse failures reuse the network error path with status 0, so the user gets
                    // the same reload prompt.
                    errorResponse(0, e.getMessage());
                }
            }

            @Override
            public void errorResponse(int statusCode, String error) {

                try {

                    // The alert appears only while the activity is not finishing. Exceptions here,
                    // such as getActivity returning null after detachment, are swallowed.
                    if (!getActivity().isFinishing() && pd != null) {
                        pd.cancel();

                        Global.showDialogAlertGenericCancel(getString(R.string.webservice_response_error), getString(R.string.make_sure_you_have_reload), activity, iItemClickedPositionWebResponseFailure, iItemClickedPositionCancel);
                    }

                } catch (Exception e) {

                }
            }

        };


        // Posts an empty JSON array body to the category endpoint; the result arrives through
        // iResponseJArrayCategories.
        new PostRequestJArray(getActivity(), iResponseJArrayCategories, Constants.GET_DUA_CATEGORY, "[]").postDataWithoutParameters(false);

        // The isShowing check keeps the second call from showing the dialog again after the first
        // already did.
        if (pd != null && !pd.isShowing()) {
            pd.show();
        }
    }

    private void webCallGetAllDuas() {

        IItemClickedPosition iItemClickedPositionWebResponseFailure = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {

                webCallGetAllDuas();
            }
        };

        IItemClickedPosition iItemClickedPositionCancel = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {

            }
        };

        IResponseJArray iResponseJArrayCategories = new IResponseJArray() {


            @Override
            public void jsonResponse(JSONArray result) throws JSONException {

                // Cleared first so that a retry does not leave entries from an earlier response.
                if (allDuaList.size() > 0) {
                    allDuaList.clear();
                }
                Gson gson = new Gson();

                try {

                    DuaDetail[] joStatusList = gson.fromJson(result.toString(), DuaDetail[].class);
                    if (joStatusList != null) {
                        allDuaList.addAll(Arrays.asList(joStatusList));
                    }

                    if (!getActivity().isFinishing() && pd != null) {

                        pd.cancel();

                        // Show the first dua's details
                        if (allDuaList != null && allDuaList.size() > 0) {
                            tvCategory.setText(allDuaList.get(0).getCategory());
                            tvArabicTranslate.setText(allDuaList.get(0).getDuaArabic());
                            tvEnglishTranslate.setText(allDuaList.get(0).getDuaEnglish());
                            tvUrduTranslate.setText(allDuaList.get(0).getDuaUrdu());
                            tvEnglish.setText(allDuaList.get(0).getTitle());
                            tvUrdu.setText(allDuaList.get(0).getUrduTitle());
                            // The first back label shows the dua's category name instead of fixed
                            // text.
                            tvBack.setText(allDuaList.get(0).getCategory());

                        }
                    }

                } catch (Exception e) {
                    // Parse failures go to the same reload prompt, with status 0.
                    errorResponse(0, e.getMessage());
                }
            }

            @Override
            public void errorResponse(int statusCode, String error) {

                try {

                    if (!getActivity().isFinishing() && pd != null) {
                        pd.cancel();

                        Global.showDialogAlertGenericCancel(getString(R.string.webservice_response_error), getString(R.string.make_sure_you_have_reload), activity, iItemClickedPositionWebResponseFailure, iItemClickedPositionCancel);
                    }

                } catch (Exception e) {

                }
            }

        };


        // The dua ID is appended as text to the endpoint constant, so duaID 12 requests that
        // constant followed by 12.
        new PostRequestJArray(getActivity(), iResponseJArrayCategories, Constants.GET_DUA_DETAIL_BY_DUA_ID + duaID, "[]").postDataWithoutParameters(false);

        if (pd != null && !pd.isShowing()) {
            pd.show();
        }
    }

    /**
     * Set in onCreate when the arguments carry a back key, and read later in setControlReferences
     * during onCreateView.
     */
    boolean isChecked = false;


}
