/*
 * Shows one recipe fetched by id, then a list of related items from its category, and opens a new
 * detail screen when one of those items is tapped. onCreate reads the id, title and category id
 * from the arguments. onCreateView wires the views and adapter, then requests the recipe. The
 * recipe callback fills detailResults, and populateDetails draws the first result and starts
 * loading the related list, either from a stored JSON copy or from the network. Both paths fill
 * latestResults, which populateDataLatestNews copies into latestNewsItems, the list the adapter
 * was built over.
 */
package com.dormelin.islamina.fragments;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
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

public class RecipesDetailFragment extends Fragment {

    /**
     * Stays "0" when the arguments carry no "id"; it is appended to the detail request URL.
     */
    String recipeId = "0";
    String title = "";
    /**
     * Starts from the "catId" argument but is overwritten by the loaded recipe's CategoryID before
     * the related list is requested, so that list follows the recipe rather than the argument.
     */
    int categoryId = 0;
    ProgressDialog progressDialog;
    /**
     * Both lists are created in setReferenceControls, so they are null until the view is built;
     * the callbacks clear and refill them rather than replacing them.
     */
    List<Home.Result> detailResults;
    List<Home.Result> latestResults;
    ImageView detailImage;
    TextView detailDesc, headingView;
    RecyclerView latestNewsList;
    /**
     * Created once and only ever cleared and refilled, because this same object is handed to the
     * adapter's constructor.
     */
    ArrayList<GetLatestNews> latestNewsItems = new ArrayList<>();
    FeatureArticleAdapter adapter;

    /**
     * The tapped position indexes latestResults, which matches the adapter rows because
     * populateDataLatestNews builds the rows one for one in the same order. The new screen gets
     * the item's link as its "id", this screen's own title, and the current category id. Any
     * exception while building or navigating is swallowed, so a failed tap does nothing.
     */
    IItemClickedPosition itemClickListener = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            if (getActivity() != null) {
                if (latestResults!=null){
                    if (latestResults.size()>0){
                        try {
                            Fragment fragment = new RecipesDetailFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("catId",categoryId);
                            bundle.putString("id",latestResults.get(position).link);
                            bundle.putString("title",title);
                            Global.moveFromOneFragmentToAnother(getActivity(),fragment,bundle);
                        }catch (Exception ignored){}

                    }
                }
            }
        }
    };

    /**
     * Uses the stored copy only when Global.checkTiming accepts the saved time against
     * Global.TV_MINUTE and a stored entry exists for this category; otherwise it falls back to the
     * network request.
     */
    private void offlineWebCallLatestNew(){
        if (getActivity()!=null){
            String latestNewsTime = Global.getStoredStringValue(getActivity(),getActivity().getString(R.string.PREF_RECIPES_CAT_TIME));
            if (Global.checkTiming(latestNewsTime,Global.TV_MINUTE)){
                // The stored key is built per category, e.g. category 12 reads
                // "recipes_category12".
                if (Global.storeKeyExist(getActivity(),"recipes_category"+categoryId)){
                    if (latestResults.size()>0){
                        latestResults.clear();
                    }
                    try {
                        String jsonFavorite = Global.getStoredStringValue(getActivity(),"recipes_category"+categoryId);
                        // A parse failure is caught below and only logged; latestResults has
                        // already been cleared, but the rows on screen stay as they were because
                        // populateDataLatestNews is not reached.
                        Home.Result[] homeRes = new Gson().fromJson(jsonFavorite, Home.Result[].class);
                        if (homeRes!=null){
                            latestResults.addAll(Arrays.asList(homeRes));
                            populateDataLatestNews();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    webCallLatestNew();
                }
            }else {
                webCallLatestNew();
            }
        }
    }

    /**
     * Does nothing on an empty list, so rows already shown stay in place. Otherwise each result
     * becomes a row carrying only its title, image and link, with the other fields set to empty
     * strings.
     */
    private void populateDataLatestNews() {

        if (latestResults != null && latestResults.size() > 0) {
            latestNewsItems.clear();
            for (int i = 0; i < latestResults.size(); i++) {
                String img = latestResults.get(i).image;
                String title = latestResults.get(i).title;
                String link = latestResults.get(i).link;
                GetLatestNews item = new GetLatestNews(title, "", img, "", link, "");
                latestNewsItems.add(item);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Expects a non-empty resultList; only the first element is shown and any further elements are
     * ignored.
     */
    private void populateDetails(List<Home.Result> resultList) {

        // Must run before the offlineWebCallLatestNew call at the end, since both the stored key
        // and the request URL are built from categoryId.
        categoryId = resultList.get(0).CategoryID;
        headingView.setText(resultList.get(0).title);
        // The headings are joined with the platform line separator, then every "<br>" in either
        // part becomes "\n". For example, Ingredients "2 eggs<br>salt" and desc "Mix<br>Bake" on a
        // "\n" platform give "INGREDIENTS\n2 eggs\nsalt\n\nMETHOD\nMix\nBake".
        String ingerients = "INGREDIENTS"+System.getProperty("line.separator")+resultList.get(0).Ingredients+System.getProperty("line.separator")+System.getProperty("line.separator");
        String methods = "METHOD"+System.getProperty("line.separator")+resultList.get(0).desc;
        String details = ingerients+methods;
        details = details.replace("<br>","\n");
        detailDesc.setText(details);
        Glide.with(getActivity()).load(resultList.get(0).image).into(detailImage);
        offlineWebCallLatestNew();
    }

    private void setReferenceControls(View view) {
        Typeface newsRegularTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface newsBoldTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans_bold.ttf");

        // Writes the shared static MainActivity.TAG each time this view is built, so any code
        // reading it sees this screen's value.
        MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
        // Fresh lists for each view build; the response callbacks call size() on them, so they
        // must exist before any request is sent.
        detailResults = new ArrayList<>();
        latestResults = new ArrayList<>();
        progressDialog = Global.getProgessDialog(getActivity(), getString(R.string.loading));
        // Both ad banners are requested only when the stored KEY_SUBSCRIBE flag is false.
        if (!Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.KEY_SUBSCRIBE))) {
            PublisherAdView adView = view.findViewById(R.id.adView2);
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            adView.loadAd(adRequest);

            PublisherAdView adViewLargeBanner = view.findViewById(R.id.adViewLargeBanner);
            PublisherAdRequest publisherAdRequest =new PublisherAdRequest.Builder()
                    .build();
            adViewLargeBanner.loadAd(publisherAdRequest);
        }

        detailImage = (ImageView) view.findViewById(R.id.detailImg);
        detailDesc = (TextView) view.findViewById(R.id.detailDesc);
        detailDesc.setTypeface(newsRegularTypeFace);
        headingView = (TextView) view.findViewById(R.id.newsheading);
        headingView.setTypeface(newsBoldTypeFace);

        latestNewsList = (RecyclerView) view.findViewById(R.id.latestnews);
        latestNewsList.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        latestNewsList.setHasFixedSize(true);
        latestNewsList.setLayoutManager(mLayoutManager);
        // Later changes reach the adapter only through the in-place refill of latestNewsItems
        // followed by notifyDataSetChanged.
        adapter = new FeatureArticleAdapter(getActivity(), R.layout.item_row_feature_article, latestNewsItems, newsBoldTypeFace, itemClickListener);
        latestNewsList.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each argument is optional; a missing key keeps the field's default.
        if (getArguments() != null) {
            if (getArguments().containsKey("id")) {
                recipeId = getArguments().getString("id");
            }
            if (getArguments().containsKey("title")) {
                title = getArguments().getString("title");
            }
            if (getArguments().containsKey("catId")) {
                categoryId = getArguments().getInt("catId");
            }
            getArguments().containsKey("notify");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recipes_details, container, false);

        // Order matters: setReferenceControls creates the lists, dialog and adapter that the
        // request's callback uses.
        setReferenceControls(view);
        webCallGetRecipeDetails();
        return view;
    }

    private void webCallGetRecipeDetails(){
        IResponseJArray categoriesResponseCallback = new IResponseJArray() {
            @Override
            public void jsonResponse(JSONArray jsonObject) {
                // Old results are dropped before parsing, so a new reply never appends to an
                // earlier recipe.
                if (detailResults.size() > 0) {
                    detailResults.clear();
                }
                try {
                    Home.Result[] gettingResult = new Gson().fromJson(jsonObject.toString(), Home.Result[].class);

                    if (gettingResult != null) {
                        List<Home.Result> tempList = Arrays.asList(gettingResult);
                        detailResults.addAll(tempList);
                        // Stops before touching views once the host activity is finishing; the
                        // parsed results are still kept in detailResults.
                        if (getActivity().isFinishing()) {
                            return;
                        }
                        // The recipe is drawn only when the dialog exists and the array was
                        // non-empty; an empty array just closes the dialog and leaves the screen
                        // blank.
                        if (progressDialog != null) {
                            progressDialog.cancel();
                            if (detailResults!=null){
                                if (detailResults.size()>0){
                                    populateDetails(detailResults);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse or display failure is logged, and the dialog is closed if the
                    // activity is still present.
                    e.printStackTrace();
                    if (getActivity() != null && !getActivity().isFinishing() && progressDialog != null) {
                        progressDialog.cancel();
                    }
                }
            }

            @Override
            public void errorResponse(int errorCode, String msg) {
                // On a request error the dialog is closed unless the activity is gone; no message
                // is shown and the screen stays empty.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
            }
        };
        // Shows the dialog only if it is not already visible, so repeated calls do not show it
        // twice.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        // The recipe id is appended directly to the base URL, e.g. id "57" gives
        // Constants.CatRecipeDetail followed by "57".
        String catUrl = Constants.CatRecipeDetail + recipeId;
        PostRequestJArray categoriesRequest = new PostRequestJArray(getActivity(), categoriesResponseCallback, catUrl, "[]");
        categoriesRequest.postDataWithoutParameters(true);
    }

    private void webCallLatestNew(){
        IResponseJArray categoriesResponseCallback = new IResponseJArray() {
            @Override
            public void jsonResponse(JSONArray jsonObject) {
                // Cleared first so a network reply replaces earlier items instead of adding to
                // them.
                if (latestResults.size() > 0) {
                    latestResults.clear();
                }
                try {
                    Home.Result[] gettingResult = new Gson().fromJson(jsonObject.toString(), Home.Result[].class);

                    if (gettingResult != null) {
                        List<Home.Result> tempList = Arrays.asList(gettingResult);
                        latestResults.addAll(tempList);
                        if (getActivity().isFinishing()) {
                            return;
                        }
                        // The rows are refreshed only inside this check, so with a null dialog the
                        // parsed items stay in latestResults without being shown. Exceptions in
                        // this callback are dropped without logging.
                        if (progressDialog != null) {
                            progressDialog.cancel();
                            populateDataLatestNews();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void errorResponse(int errorCode, String msg) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
            }
        };
        // Requests the related list for the category that populateDetails took from the loaded
        // recipe.
        String catUrl = Constants.rl+categoryId;
        PostRequestJArray categoriesRequest = new PostRequestJArray(getActivity(), categoriesResponseCallback, catUrl, "[]");
        categoriesRequest.postDataWithoutParameters(true);
    }

}
