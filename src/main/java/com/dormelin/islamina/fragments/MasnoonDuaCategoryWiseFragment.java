/*
 * Lists the duas of one category. onCreate reads the category id and name from the arguments,
 * onCreateView builds the views and starts the request, and the response handler refills the
 * shared allDuaList and tells the adapter to redraw. A progress dialog covers the request, and on
 * failure a dialog offers to repeat the same request. Tapping a row opens
 * MasnoonDuaDetailsFragment with that dua's id.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.adapters.AllDuaAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.interfaces.IResponseJArray;
import com.dormelin.islamina.models.AllDua;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;
import com.dormelin.islamina.webservices.PostRequestJArray;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The duas of one category, opened with "catID" and "catName": fetched from GET_DUAS_BY_CATEGORY
 * + catID and listed under the category name. Tapping a dua opens its details, as in
 * MasnoonDuaFragment.
 */
public class MasnoonDuaCategoryWiseFragment extends Fragment {

    /**
     * Backing list handed to allDuaAdapter; it is cleared and refilled in place on each response,
     * so the adapter keeps the same reference.
     */
    List<AllDua> allDuaList;
    AllDuaAdapter allDuaAdapter;
    RecyclerView rvCategoryDuas;
    Activity activity;
    ProgressDialog pd;

    /**
     * These stay 0 and empty when the fragment is opened without arguments; the request then goes
     * out with id 0.
     */
    int catID = 0;
    String catName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when "catID" is absent, and the name falls back to an empty string.
            catID = getArguments().getInt("catID");
            catName = getArguments().getString("catName", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.s5_activity_masnoon_dua_category_wise, container, false);

        activity = getActivity();
        allDuaList = new ArrayList<>();

        // The views, pd and the adapter must exist before the request starts, because the response
        // handlers use pd and allDuaAdapter.
        setControlReferences(view);

        webCallGetDuasByCategory();

        return view;
    }

    private void setControlReferences(View view) {
        // One typeface serves both the heading and, through the adapter, every row.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");

        TextView tvCategoryName = (TextView) view.findViewById(R.id.s5_tvCategoryName);
        tvCategoryName.setTypeface(typeface);
        tvCategoryName.setText(catName);

        pd = Global.getProgessDialog(getActivity(), getString(R.string.loading));

        rvCategoryDuas = (RecyclerView) view.findViewById(R.id.s5_rvCategoryDuas);
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity());
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        rvCategoryDuas.setLayoutManager(linearLayout);

        allDuaAdapter = new AllDuaAdapter(getActivity(), allDuaList, iItemClickedPositionDua, typeface);
        rvCategoryDuas.setAdapter(allDuaAdapter);
    }

    /**
     * Row tap handler given to the adapter; position indexes allDuaList.
     */
    IItemClickedPosition iItemClickedPositionDua = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            try {
                // MainActivity.TAG is static shared state; it is set to the KEY_BACK_ALLOW string
                // before the details screen is shown, as SettingFragment does for its sub-screens.
                MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);

                MasnoonDuaDetailsFragment fragment = new MasnoonDuaDetailsFragment();

                Bundle bundle = new Bundle();
                bundle.putInt("back", 1);
                // A position outside allDuaList throws IndexOutOfBoundsException, which the catch
                // below absorbs, so the tap is ignored.
                bundle.putInt("duaID", allDuaList.get(position).getDuaId());
                Global.moveFromOneFragmentToAnother(getActivity(), fragment, bundle);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Sends the request, then shows the progress dialog; the callbacks run later and either fill
     * the list or offer a retry.
     */
    private void webCallGetDuasByCategory() {

        // Retry button of the error dialog: calls this method again, issuing a fresh request with
        // the same catID.
        IItemClickedPosition iItemClickedPositionWebResponseFailure = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
                webCallGetDuasByCategory();
            }
        };

        // Cancel button: does nothing, so the list stays as it was.
        IItemClickedPosition iItemClickedPositionCancel = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
            }
        };

        IResponseJArray iResponseJArrayDuas = new IResponseJArray() {
            @Override
            public void jsonResponse(JSONArray result) throws JSONException {
                // Old rows are dropped first, so a repeated response does not append duplicates.
                if (allDuaList.size() > 0) {
                    allDuaList.clear();
                }
                try {
                    // Gson maps the array onto AllDua objects by field name; an empty array adds
                    // no rows, and a null result adds nothing.
                    AllDua[] duas = new Gson().fromJson(result.toString(), AllDua[].class);
                    if (duas != null) {
                        allDuaList.addAll(Arrays.asList(duas));
                    }
                    // The dialog is cancelled and the adapter notified only while the host
                    // activity is not finishing and pd exists; otherwise the list is filled but
                    // not redrawn.
                    if (!getActivity().isFinishing() && pd != null) {
                        pd.cancel();
                        allDuaAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // A parse failure takes the same error path with status 0, so the user still
                    // gets the retry dialog.
                    errorResponse(0, e.getMessage());
                }
            }

            @Override
            public void errorResponse(int statusCode, String error) {
                try {
                    // The retry dialog appears only while the activity is alive; any exception
                    // here, such as from getActivity() returning null after detachment, is caught.
                    if (!getActivity().isFinishing() && pd != null) {
                        pd.cancel();
                        Global.showDialogAlertGenericCancel(getString(R.string.webservice_response_error), getString(R.string.make_sure_you_have_reload), activity, iItemClickedPositionWebResponseFailure, iItemClickedPositionCancel);
                    }
                } catch (Exception e) {
                }
            }
        };

        // The URL is GET_DUAS_BY_CATEGORY with the id appended; for example, id 7 gives the
        // constant followed by "7". No parameters are sent.
        new PostRequestJArray(getActivity(), iResponseJArrayDuas, Constants.GET_DUAS_BY_CATEGORY + catID, "[]").postDataWithoutParameters(false);

        // The dialog is shown after the request is issued; the isShowing check keeps a retry from
        // showing it a second time.
        if (pd != null && !pd.isShowing()) {
            pd.show();
        }
    }
}
