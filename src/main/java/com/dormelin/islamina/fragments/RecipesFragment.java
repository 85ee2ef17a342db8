/*
 * Lists the recipes of one category and opens a recipe's detail screen when a row is tapped. On
 * view creation the results list is made, the controls and adapter are wired, and
 * offlineWebCallLatestNew either parses a JSON string kept in stored preferences or posts a
 * request whose reply is then stored. It posts a request when Global.checkTiming rejects the
 * stored time or no entry exists for this category. Both paths parse with Gson into results and
 * call populateDataLatestNews, which turns each result into a GetLatestNews row in newsItems for
 * the adapter. The click listener reads results at the tapped position to build the arguments for
 * RecipesDetailFragment.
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

public class RecipesFragment extends Fragment implements View.OnClickListener{

    /**
     * The adapter gets newsItems once, in setReferenceControls. populateDataLatestNews clears and
     * refills that same list object and then notifies the adapter.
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
     * Category from the "id" argument, 0 when absent. It is appended to both the cache key and the
     * request URL, so id 7 reads and writes "recipes_category7".
     */
    int categoryId=0;
    /**
     * Parsed items from cache or network, created in setDeclaredCollections. Each load clears it
     * first, so a second load replaces the items rather than appending to them.
     */
    List<Home.Result> results;

    /**
     * Shown as the heading and forwarded to the detail screen. It stays empty when no "title"
     * argument is given.
     */
    String title="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional, and each key is read only if present, so a missing bundle or key
        // keeps the field defaults above.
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
        // results must exist before offlineWebCallLatestNew runs, since that method calls
        // results.size() and the network callback adds to it.
        setDeclaredCollections();
        setReferenceControls(view);
        offlineWebCallLatestNew();
        return view;
    }

    private void offlineWebCallLatestNew()
    {
        if (getActivity()!=null)
        {
            // The stored copy is used only when both checks pass. The time key is one value shared
            // by every category, while the data key is per category, so the time check sees the
            // time of whichever category was fetched last.
            if(Global.checkTiming(Global.getStoredStringValue(getActivity(),getActivity().getString(R.string .PREF_RECIPES_CAT_TIME)),Global.TV_MINUTE) && Global.storeKeyExist(getActivity(),"recipes_category"+categoryId))
            {
                if(results.size()>0)
                    results.clear();
                try {
                    String response = Global.getStoredStringValue(getActivity(),"recipes_category"+categoryId);

                    // A parse failure is only printed. The list stays empty and no network request
                    // is made for this view.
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
     * Maps each result as follows: image fills the date slot, desc is rendered from HTML to plain
     * text for the description, link fills the category slot, and the other two arguments are
     * empty strings. An empty or null results list leaves newsItems and the adapter untouched.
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
                // Android 7.0 (API 24) and later take the flags argument. Older releases only have
                // the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    description = Html.fromHtml(results.get(i).desc,Html.FROM_HTML_MODE_LEGACY).toString();
                } else {
                    description = Html.fromHtml(results.get(i).desc).toString();//noinspection deprecation
                }
                String category=results.get(i).link;
                newsItems.add(new GetLatestNews(title,description,date,"",category,""));
            }
            // Rebinds every row, since the whole list was rebuilt.
            adapter.notifyDataSetChanged();
        }
    }

    private void setDeclaredCollections() {
        results=new ArrayList<>();
    }

    /**
     * Also sets MainActivity.TAG to the KEY_BACK_ALLOW string and builds the loading dialog that
     * webCallLatestNew later shows. The dialog, layout manager and font all use getActivity(),
     * which is available during onCreateView.
     */
    private void setReferenceControls(View view) {
        MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
        progressDialog= Global.getProgessDialog(getActivity(),getString(R.string.loading));

        newsList=(RecyclerView)view.findViewById(R.id.latestnews);

        LinearLayoutManager dataLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        newsList.setHasFixedSize(true);
        newsList.setLayoutManager(dataLayoutManager);

        Typeface tfBold= Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans_bold.ttf");
        // itemClickListener is a field initializer, so it already exists by the time it is passed
        // here.
        adapter = new FeatureArticleAdapter(getActivity(),R.layout.item_row_feature_article,newsItems,tfBold,itemClickListener);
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
     * The tapped position indexes results. This matches the row order because
     * populateDataLatestNews builds newsItems in the same order. Any exception, such as a position
     * beyond results, is swallowed and nothing opens.
     */
    IItemClickedPosition itemClickListener=new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            if(getActivity()!=null &&results!=null && results.size()>0)
            {
                try {
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                    Fragment newFragment = new RecipesDetailFragment();
                    Bundle data = new Bundle();
                    data.putInt("catId", categoryId);
                    // The detail screen receives the item's link as a string under "id", along
                    // with the category as "catId" and the list title.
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
     * Shows the loading dialog, then posts an empty JSON array body to Constants.rl with the
     * category id appended. The reply arrives in iResponse.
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
                        // Saves the raw reply under the per-category key and the current time
                        // under the shared time key. These are what offlineWebCallLatestNew checks
                        // the next time the view is created.
                        Global.storeStringValue(getActivity(), "recipes_category" + categoryId, response.toString());
                        Global.storeStringValue(getActivity(),getActivity().getString(R.string.PREF_RECIPES_CAT_TIME),Global.currentDateTimeOnly());
                        // The list is filled only in this branch. It stays unfilled if the
                        // activity is finishing or the dialog was never built.
                        if(!getActivity().isFinishing()&& progressDialog!=null) {
                            progressDialog.cancel();
                            populateDataLatestNews();
                        }
                    }
                }catch (Exception e)
                {
                    // Parsing or storing errors end here. The dialog closes and the list keeps
                    // whatever it already showed.
                    if(progressDialog!=null&&progressDialog.isShowing())
                        progressDialog.cancel();
                    return;
                }
            }

            @Override
            public void errorResponse(int statusCode, String message) {
                if(getActivity()!=null&&!getActivity().isFinishing()&& progressDialog!=null)
                    progressDialog.cancel();
            }
        };
        // Shows the dialog only if it is not already on screen, so a second call does not show it
        // twice.
        if(progressDialog!=null&&!progressDialog.isShowing())
            progressDialog.show();
        new PostRequestJArray(getActivity(),iResponse, Constants.rl+categoryId,"[]").postDataWithoutParameters(true);
    }

    @Override
    public void onClick(View v) {

        int id =v.getId();
        if(pendingFragment!=null) {
            // Puts the pending fragment into content_frame under pendingTag and adds the step to
            // the back stack, so Back returns to this list.
            getFragmentManager().beginTransaction().replace(R.id.content_frame, pendingFragment, pendingTag)
                    .addToBackStack("Tag")
                    .commit();
            overlayImage.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The fragment and tag that onClick swaps in. onClick does nothing while pendingFragment is
     * null.
     */
    Fragment pendingFragment;
    String pendingTag;
}
