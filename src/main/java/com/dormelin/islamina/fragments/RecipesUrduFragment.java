/*
 * Lists the recipes of one Urdu-feed category and opens the Urdu detail screen when a row is
 * tapped. When the view is created, the controls and adapter are wired, the results list is made,
 * and offlineWebCallLatestNew picks a source. It parses a JSON string kept in stored preferences
 * when Global.checkTiming accepts the stored Urdu time and this category's entry exists. Otherwise
 * it posts to Constants.rl_Urdu and stores the reply. Either way, Gson fills results and
 * populateDataLatestNews rebuilds newsItems for the adapter, and the click listener indexes
 * results by the tapped row.
 */
package com.dormelin.islamina.fragments;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.adapters.FeatureArticleAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.interfaces.IResponseJArray;
import com.dormelin.islamina.models.GetLatestNews;
import com.dormelin.islamina.models.Home;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;
import com.dormelin.islamina.webservices.PostRequestJArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class RecipesUrduFragment extends Fragment implements View.OnClickListener{

    /**
     * Built once with newsItems, which populateDataLatestNews empties and refills in place before
     * calling notifyDataSetChanged.
     */
    FeatureArticleAdapter adapter;
    RecyclerView newsList;
    ArrayList<GetLatestNews> newsItems=new ArrayList<>();

    ProgressBar progressBar,smallProgressBar;
    TextView errorMsgText,refreshingText;
    Button retryButton;

    ImageView overlayImage;

    ProgressDialog progressDialog;

    /**
     * Taken from the "id" argument, else 0. It forms the cache key and the URL suffix, so id 3
     * uses the key "recipes_category_urdu3".
     */
    int categoryId=0;
    /**
     * Holds the parsed items. Every load empties it first, so reloading never duplicates entries.
     */
    List<Home.Result> results;

    /**
     * Used as the heading text and passed on to the detail screen. It is empty when the "title"
     * argument is missing.
     */
    String title="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each argument is optional and read only when its key exists, so the defaults above stand
        // otherwise.
        if(getArguments()!=null)
        {
            if(getArguments().containsKey("id"))
            {
                categoryId=getArguments().getInt("id");
            }
            if(getArguments().containsKey("title"))
            {
                title=getArguments().getString("title");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.recipes_list_fragment,container,false);
        // setReferenceControls runs before results exists, which is fine because it does not touch
        // results. setDeclaredCollections must still come before offlineWebCallLatestNew, which
        // calls results.size().
        setReferenceControls(view);
        setDeclaredCollections();
        offlineWebCallLatestNew();
        return view;
    }

    private void offlineWebCallLatestNew()
    {
        if (getActivity()!=null)
        {
            // Both checks must pass to reuse the stored list. PREF_RECIPES_CAT_TIME_URDU is a
            // single time for all categories, while the data key includes the id, so the time
            // tested is from the most recent fetch of any category.
            if(Global.checkTiming(Global.getStoredStringValue(getActivity(),getActivity().getString(R.string .PREF_RECIPES_CAT_TIME_URDU)),Global.TV_MINUTE) && Global.storeKeyExist(getActivity(),"recipes_category_urdu"+categoryId))
            {
                if(results.size()>0)
                    results.clear();
                try {
                    String response = Global.getStoredStringValue(getActivity(),"recipes_category_urdu"+categoryId);

                    // If the stored string fails to parse, the error is printed, the list stays
                    // empty and no request is sent.
                    Home.Result[] parsedData = new Gson().fromJson(response, Home.Result[].class);
                    if (parsedData != null) {
                        results.addAll(Arrays.asList(parsedData));
                        populateDataLatestNews();
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }else
            {
                webCallLatestNew();
            }
        }
    }

    /**
     * Builds one GetLatestNews per result: title as the title, desc converted from HTML to plain
     * text as the description, image in the date slot, link in the category slot, and two empty
     * strings. With no results, the current rows stay on screen.
     */
    private void populateDataLatestNews() {
        if(results!=null&&results.size()>0)
        {
            newsItems.clear();
            for(int i=0;i<results.size();i++)
            {
                String date=results.get(i).image;
                String title=results.get(i).title;
                String link=results.get(i).desc;
                String description;
                // From Android 7.0 (API 24), fromHtml takes a mode flag. Before that, only the
                // single-argument call exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    description = Html.fromHtml(results.get(i).desc,Html.FROM_HTML_MODE_LEGACY).toString();
                } else {
                    description = Html.fromHtml(results.get(i).desc).toString();//noinspection deprecation
                }
                String category=results.get(i).link;
                newsItems.add(new GetLatestNews(title,description,date,"",category,""));
            }
            // The whole list changed, so every row is redrawn.
            adapter.notifyDataSetChanged();
        }
    }

    private void setDeclaredCollections() {
        results=new ArrayList<>();
    }

    /**
     * Sets MainActivity.TAG to the KEY_BACK_ALLOW string and creates the loading dialog used by
     * webCallLatestNew. The activity is needed for the dialog, layout manager and font, and it is
     * present during onCreateView.
     */
    private void setReferenceControls(View view) {
        MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
        progressDialog= Global.getProgessDialog(getActivity(),getString(R.string.loading));

        newsList=(RecyclerView)view.findViewById(R.id.latestnews);

        LinearLayoutManager dataLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        newsList.setHasFixedSize(true);
        newsList.setLayoutManager(dataLayoutManager);

        Typeface tfBold= Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans_bold.ttf");
        // Uses the Urdu row layout. itemClickListener is already assigned because field
        // initializers run at construction.
        adapter = new FeatureArticleAdapter(getActivity(),R.layout.item_row_feature_article_urdu,newsItems,tfBold,itemClickListener);
        newsList.setAdapter(adapter);

        progressBar=(ProgressBar)view.findViewById(R.id.pbar);
        smallProgressBar=(ProgressBar)view.findViewById(R.id.smallpbar);

        errorMsgText=(TextView)view.findViewById(R.id.error_msg);
        refreshingText=(TextView)view.findViewById(R.id.refreshing);
        retryButton=(Button)view.findViewById(R.id.retry_btn);

        TextView tvHeading=(TextView)view.findViewById(R.id.tvHeading);
        tvHeading.setText(title);

    }

    /**
     * The position indexes results, whose order matches the rows built in populateDataLatestNews.
     * If anything throws, for example an out-of-range position, the tap is ignored.
     */
    IItemClickedPosition itemClickListener=new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            if(getActivity()!=null &&results!=null && results.size()>0)
            {
                try {
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                    Fragment newFragment = new RecipesDetailUrduFragment();
                    Bundle data = new Bundle();
                    data.putInt("catId", categoryId);
                    // The item's link travels as the string "id", with "catId" and "title"
                    // alongside it, to RecipesDetailUrduFragment.
                    data.putString("id", results.get(position).link);
                    data.putString("title", title);
                    Global.moveFromOneFragmentToAnother(getActivity(), newFragment, data);
                }catch (Exception e)
                {
                    return;
                }
            }
        }
    };

    /**
     * Shows the loading dialog, then posts "[]" to Constants.rl_Urdu followed by the category id,
     * and handles the reply in iResponse.
     */
    private void webCallLatestNew() {

        IResponseJArray iResponse=new IResponseJArray() {
            @Override
            public void jsonResponse(JSONArray response) {
                if(results.size()>0)
                    results.clear();
                try {
                    Home.Result[] parsedData = new Gson().fromJson(response.toString(), Home.Result[].class);
                    if (parsedData != null) {
                        results.addAll(Arrays.asList(parsedData));
                        // Stores the raw reply under this category's key and the current time
                        // under the shared Urdu time key. offlineWebCallLatestNew reads both the
                        // next time the view is created.
                        Global.storeStringValue(getActivity(), "recipes_category_urdu" + categoryId, response.toString());
                        Global.storeStringValue(getActivity(),getActivity().getString(R.string.PREF_RECIPES_CAT_TIME_URDU),Global.currentDateTimeOnly());
                        // Rows are rebuilt only here, so nothing is shown when the activity is
                        // finishing or no dialog exists.
                        if(!getActivity().isFinishing()&& progressDialog!=null) {
                            progressDialog.cancel();
                            populateDataLatestNews();
                        }
                    }
                }catch (Exception e)
                {
                    // Errors while parsing or storing close the dialog when the activity is still
                    // usable, and the previous rows remain.
                    if(getActivity()!=null&&!getActivity().isFinishing()&& progressDialog!=null)
                        progressDialog.cancel();
                    return;
                }
            }

            @Override
            public void errorResponse(int statusCode, String message) {
                // A failed request just closes the dialog. The stored data and the list are
                // unchanged.
                if(getActivity()!=null&&!getActivity().isFinishing()&& progressDialog!=null)
                    progressDialog.cancel();
            }
        };
        // Avoids showing a dialog that is already visible.
        if(progressDialog!=null&&!progressDialog.isShowing())
            progressDialog.show();
        new PostRequestJArray(getActivity(),iResponse, Constants.rl_Urdu+categoryId,"[]").postDataWithoutParameters(true);
    }

    @Override
    public void onClick(View v) {

        int id =v.getId();
        if(pendingFragment!=null) {
            // Places pendingFragment in content_frame under pendingTag and records the step on the
            // back stack, so Back comes back here.
            getFragmentManager().beginTransaction().replace(R.id.content_frame, pendingFragment, pendingTag)
                    .addToBackStack("Tag")
                    .commit();
            overlayImage.setVisibility(View.VISIBLE);
        }
    }
    /**
     * What onClick shows. While it is null, a click does nothing.
     */
    Fragment pendingFragment;
    String pendingTag;
}
