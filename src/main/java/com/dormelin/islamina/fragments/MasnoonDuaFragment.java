/*
 * Lists every dua under a three-column grid of dua categories, and fetches both from the web
 * service when the view is created. onCreateView builds the empty lists, binds the two
 * RecyclerViews to their adapters, and then starts the category and all-duas requests, which share
 * one progress dialog. A tap on any category after the first opens MasnoonDuaCategoryWiseFragment.
 * A tap on a dua opens MasnoonDuaDetailsFragment with that dua's ID and a back flag. A failed or
 * unparsable response shows an alert whose reload repeats just that request.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.R;
import com.dormelin.islamina.adapters.AllDuaAdapter;
import com.dormelin.islamina.adapters.DuaCategoryAdapter;
import com.dormelin.islamina.customlibraries.RecyclerViewItemDecorator;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.interfaces.IResponseJArray;
import com.dormelin.islamina.models.AllDua;
import com.dormelin.islamina.models.DuaCategory;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;
import com.dormelin.islamina.webservices.PostRequestJArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MasnoonDuaFragment extends Fragment {

    /**
     * Both lists are filled in place after being handed to their adapters, then followed by
     * notifyDataSetChanged.
     */
    List<DuaCategory> duaCategoryList;
    DuaCategoryAdapter duaCategoryAdapter;
    RecyclerView rvCategory;
    RecyclerView rvAllDuas;
    List<AllDua> allDuaList;
    AllDuaAdapter allDuaAdapter;

    Activity activity;
    /**
     * Shared by both requests: each call shows it if it is hidden, and whichever response returns
     * first cancels it.
     */
    ProgressDialog pd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.activity_masnoon_dua, container, false);

        // Must run before setControlReferences, because both adapters are built there from these
        // lists.
        setCollections();

        // Creates pd, which the web calls below show, so it has to come first.
        setControlReferences(view);

        webCallGetCategories();

        webCallGetAllDuas();

        return view;


    }

    private void setControlReferences(View view) {

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface typefaceArabic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/alqalam.ttf");

        TextView tvDailyDua = (TextView) view.findViewById(R.id.tvDailyDua);
        tvDailyDua.setTypeface(typeface);

        TextView heading2 = (TextView) view.findViewById(R.id.heading2);
        heading2.setTypeface(typefaceArabic);

        pd = Global.getProgessDialog(getActivity(), getString(R.string.loading));

        rvCategory = (RecyclerView) view.findViewById(R.id.rvCategory);
        rvAllDuas = (RecyclerView) view.findViewById(R.id.rvAllDuas);

        GridLayoutManager productSearchLM = new GridLayoutManager(getActivity(), 3);
        rvCategory.setHasFixedSize(true);
        rvCategory.setLayoutManager(productSearchLM);
        rvCategory.setNestedScrollingEnabled(false);

        // Adds an item decoration with 1-pixel spacing to the category grid.
        int spaceInPixels = 1;
        rvCategory.addItemDecoration(new RecyclerViewItemDecorator(spaceInPixels));

        // Duas are shown one per row in a vertical list.
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity());
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        rvAllDuas.setLayoutManager(linearLayout);

        duaCategoryAdapter = new DuaCategoryAdapter(getActivity(), duaCategoryList, iItemClickedPositionCategory, typeface);
        rvCategory.setAdapter(duaCategoryAdapter);

        // Dua taps go to iItemClickedPositionDua, which uses the tapped position to index
        // allDuaList.
        allDuaAdapter = new AllDuaAdapter(getActivity(), allDuaList, iItemClickedPositionDua, typeface);
        rvAllDuas.setAdapter(allDuaAdapter);


    }

    private void setCollections() {
        activity = getActivity();
        duaCategoryList = new ArrayList<>();
        allDuaList = new ArrayList<>();
    }


    /**
     * Position 0 is ignored here, so the first grid entry does nothing on this screen; other
     * positions open that category's screen. Unlike the details screen, Global.clearAllFragments
     * is not called before moving on.
     */
    IItemClickedPosition iItemClickedPositionCategory = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {

            try {
                if(position>0){
                    // MainActivity.TAG is set from the KEY_BACK_ALLOW string before each move out
                    // of this screen.
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);

                    MasnoonDuaCategoryWiseFragment fragment = new MasnoonDuaCategoryWiseFragment();

                    Bundle bundle = new Bundle();
                    bundle.putInt("catID", duaCategoryList.get(position).getCatID());
                    bundle.putString("catName", duaCategoryList.get(position).getTitle());
                    Global.moveFromOneFragmentToAnother(getActivity(), fragment, bundle);
                }

            } catch (Exception e) {

            }

        }

    };

    /**
     * Opens the detail screen for the tapped dua's ID. An exception such as a stale position is
     * caught and the tap is ignored.
     */
    IItemClickedPosition iItemClickedPositionDua = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {

            try {
                MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);

                MasnoonDuaDetailsFragment fragment = new MasnoonDuaDetailsFragment();

                Bundle bundle = new Bundle();
                // The details fragment only checks that this key exists; it then hides its first
                // back label.
                bundle.putInt("back", 1);
                bundle.putInt("duaID", allDuaList.get(position).getDuaId());
                Global.moveFromOneFragmentToAnother(getActivity(), fragment, bundle);
            } catch (Exception e) {

            }

        }

    };

    private void webCallGetCategories() {

        // Retry from the error dialog calls this method again, which builds fresh callbacks and a
        // new request.
        IItemClickedPosition iItemClickedPositionWebResponseFailure = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {

                webCallGetCategories();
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

                // Cleared first so that a retried response replaces the grid instead of appending
                // to it.
                if (duaCategoryList.size() > 0) {
                    duaCategoryList.clear();
                }
                Gson gson = new Gson();

                try {

                    DuaCategory[] joStatusList = gson.fromJson(result.toString(), DuaCategory[].class);
                    if (joStatusList != null) {
                        duaCategoryList.addAll(Arrays.asList(joStatusList));
                    }

                    // The category adapter is refreshed only inside this branch, so nothing
                    // updates once the activity is finishing.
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

                    // The alert appears only while the activity is not finishing; exceptions here
                    // are swallowed.
                    if (!getActivity().isFinishing() && pd != null) {
                        pd.cancel();

                        Global.showDialogAlertGenericCancel(getString(R.string.webservice_response_error), getString(R.string.make_sure_you_have_reload), activity, iItemClickedPositionWebResponseFailure, iItemClickedPositionCancel);
                    }

                } catch (Exception e) {

                }
            }

        };


        // Posts an empty JSON array body to the category endpoint; the response comes back through
        // iResponseJArrayCategories.
        new PostRequestJArray(getActivity(), iResponseJArrayCategories, Constants.GET_DUA_CATEGORY, "[]").postDataWithoutParameters(false);

        // The isShowing check keeps the second call from showing the dialog again.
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

                // Cleared first so that a retry does not leave duas from an earlier response.
                if (allDuaList.size() > 0) {
                    allDuaList.clear();
                }


                try {
                    Gson gson = new Gson();

                    // Unlike the category handler, this adapter is notified right after parsing
                    // and before the finishing check, so the list still updates when the dialog
                    // branch is skipped.
                    AllDua[] joStatusList = gson.fromJson(result.toString(), AllDua[].class);
                    if (joStatusList != null) {
                        allDuaList.addAll(Arrays.asList(joStatusList));

                        // Notify the adapter
                        if (allDuaList != null)
                            allDuaAdapter.notifyDataSetChanged();
                    }

                    if (!getActivity().isFinishing() && pd != null) {

                        pd.cancel();

                    }

                } catch (Exception e) {
                    // Malformed dua data takes the same error path with status 0.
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


        // Fetches every dua from the GET_ALL_DUA endpoint, with the same empty array body.
        new PostRequestJArray(getActivity(), iResponseJArrayCategories, Constants.GET_ALL_DUA, "[]").postDataWithoutParameters(false);

        if (pd != null && !pd.isShowing()) {
            pd.show();
        }
    }


}
