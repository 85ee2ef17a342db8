/*
 * Shows one recipe in Urdu layouts, then a list of related items from its category, and opens a
 * new screen of the same kind when one of those items is tapped. onCreate reads the id, title and
 * category id from the arguments. onCreateView wires the views and adapter, then requests the
 * recipe. The reply fills detailResults, and populateDetails draws the first result and starts
 * loading the related list, either from a stored JSON copy under Urdu-specific keys or from the
 * network. Both paths fill latestResults, which populateDataLatestNews copies into
 * latestNewsItems, the list the adapter was built over.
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

public class RecipesDetailUrduFragment extends Fragment {

    /**
     * Stays "0" when no "id" argument is given; it is appended to the detail request URL.
     */
    String recipeId = "0";
    String title = "";
    /**
     * Replaced by the loaded recipe's CategoryID in populateDetails, so the related list uses the
     * recipe's own category rather than the passed "catId".
     */
    int categoryId = 0;
    ProgressDialog progressDialog;
    /**
     * Null until setReferenceControls creates them; afterwards they are only cleared and refilled.
     */
    List<Home.Result> detailResults;
    List<Home.Result> latestResults;
    ImageView detailImage;
    TextView detailDesc, headingView;
    RecyclerView latestNewsList;
    /**
     * Kept as one object for the fragment's life, because the adapter was built over this very
     * list.
     */
    ArrayList<GetLatestNews> latestNewsItems = new ArrayList<>();
    FeatureArticleAdapter adapter;

    /**
     * The position is used as an index into latestResults, which matches the rows because they are
     * built from it in order. The next screen receives the tapped item's link as "id", this
     * screen's title and the current categoryId. Any exception is swallowed, so a failed tap has
     * no effect.
     */
    IItemClickedPosition itemClickListener = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            if (getActivity() != null) {
                if (latestResults!=null){
                    if (latestResults.size()>0){
                        try {
                            Fragment fragment = new RecipesDetailUrduFragment();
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
     * Reads the stored list only when Global.checkTiming accepts the saved Urdu time against
     * Global.TV_MINUTE and a stored entry exists for this category; in every other case it
     * requests the list from the network.
     */
    private void offlineWebCallLatestNew(){
        if (getActivity()!=null){
            String latestNewsTime = Global.getStoredStringValue(getActivity(),getActivity().getString(R.string.PREF_RECIPES_CAT_TIME_URDU));
            if (Global.checkTiming(latestNewsTime,Global.TV_MINUTE)){
                // Keys are per category, e.g. category 7 uses "recipes_category_urdu7".
                if (Global.storeKeyExist(getActivity(),"recipes_category_urdu"+categoryId)){
                    if (latestResults.size()>0){
                        latestResults.clear();
                    }
                    try {
                        String jsonFavorite = Global.getStoredStringValue(getActivity(),"recipes_category_urdu"+categoryId);
                        // If parsing fails, the error is logged, latestResults stays cleared, and
                        // the rows already shown are left untouched.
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
     * An empty or null list leaves the current rows as they are. Otherwise each result becomes a
     * row holding only its title, image and link, with the remaining fields as empty strings.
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
     * Requires at least one element; only the first is displayed.
     */
    private void populateDetails(List<Home.Result> resultList) {

        // Has to come before offlineWebCallLatestNew below, which builds both the stored key and
        // the URL from categoryId.
        categoryId = resultList.get(0).CategoryID;
        headingView.setText(resultList.get(0).title);
        // The two Urdu headings are joined to the parts with the platform line separator, then
        // every "<br>" in the combined text becomes "\n". For example, Ingredients "a<br>b" and
        // desc "c" on a "\n" platform give heading, "\na\nb\n\n", second heading, "\nc".
        String ingerients = "اجزاء"+System.getProperty("line.separator")+resultList.get(0).Ingredients+System.getProperty("line.separator")+System.getProperty("line.separator");
        String methods = "ترکیب"+System.getProperty("line.separator")+resultList.get(0).desc;
        String details = ingerients+methods;
        details = details.replace("<br>","\n");
        detailDesc.setText(details);
        Glide.with(getActivity()).load(resultList.get(0).image).into(detailImage);
        offlineWebCallLatestNew();
    }

    private void setReferenceControls(View view) {
        Typeface newsRegularTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface newsBoldTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans_bold.ttf");

        // Sets the shared static MainActivity.TAG to this screen's value on every view build.
        MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
        // The response callbacks call size() on these lists, so they must exist before either
        // request starts.
        detailResults = new ArrayList<>();
        latestResults = new ArrayList<>();
        progressDialog = Global.getProgessDialog(getActivity(), getString(R.string.loading));
        // Banners are loaded only when the stored KEY_SUBSCRIBE flag is false.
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
        // Uses the Urdu row layout; the adapter sees new rows only after the in-place refill and
        // notifyDataSetChanged.
        adapter = new FeatureArticleAdapter(getActivity(), R.layout.item_row_feature_article_urdu, latestNewsItems, newsBoldTypeFace, itemClickListener);
        latestNewsList.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; absent keys keep the defaults above.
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
        View view = inflater.inflate(R.layout.fragment_recipes_details_urdu, container, false);

        // Runs first because the request's callback needs the lists, dialog and adapter it
        // creates.
        setReferenceControls(view);
        webCallGetRecipeDetails();
        return view;
    }

    private void webCallGetRecipeDetails(){
        IResponseJArray categoriesResponseCallback = new IResponseJArray() {
            @Override
            public void jsonResponse(JSONArray jsonObject) {
                // Clears the previous result so a reply never mixes with an earlier recipe.
                if (detailResults.size() > 0) {
                    detailResults.clear();
                }
                try {
                    Home.Result[] gettingResult = new Gson().fromJson(jsonObject.toString(), Home.Result[].class);

                    if (gettingResult != null) {
                        List<Home.Result> tempList = Arrays.asList(gettingResult);
                        detailResults.addAll(tempList);
                        // Returns before any view work once the activity is finishing, though
                        // detailResults has already been filled.
                        if (getActivity().isFinishing()) {
                            return;
                        }
                        // Draws the recipe only when the dialog exists and at least one result
                        // came back; an empty array only closes the dialog.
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
                    // Parse or display failures are not logged here; the dialog is closed if the
                    // activity is still active.
                    if (getActivity() != null && !getActivity().isFinishing() && progressDialog != null) {
                        progressDialog.cancel();
                    }
                }
            }

            @Override
            public void errorResponse(int errorCode, String msg) {
                // A failed request only closes the dialog, and only while the activity is still
                // present; nothing else is shown.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
            }
        };
        // Avoids calling show on a dialog that is already visible.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        // The detail URL is the same base followed by the recipe id, e.g. "57".
        String catUrl = Constants.CatRecipeDetail + recipeId;
        PostRequestJArray categoriesRequest = new PostRequestJArray(getActivity(), categoriesResponseCallback, catUrl, "[]");
        categoriesRequest.postDataWithoutParameters(true);
    }

    private void webCallLatestNew(){
        IResponseJArray categoriesResponseCallback = new IResponseJArray() {
            @Override
            public void jsonResponse(JSONArray jsonObject) {
                // Clears old items so the network reply replaces them instead of appending.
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
                        // Rows refresh only inside this check, so with a null dialog the parsed
                        // items stay in latestResults without being shown. Exceptions here are
                        // dropped without logging.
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
        // Requests the related list from the Urdu base, using the category that populateDetails
        // took from the recipe.
        String catUrl = Constants.rl_Urdu+categoryId;
        PostRequestJArray categoriesRequest = new PostRequestJArray(getActivity(), categoriesResponseCallback, catUrl, "[]");
        categoriesRequest.postDataWithoutParameters(true);
    }

}
