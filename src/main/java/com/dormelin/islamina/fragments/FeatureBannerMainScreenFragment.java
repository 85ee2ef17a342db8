/*
 * Main screen for featured banners. onCreateView reads the stored language flag, builds the views,
 * then requests the top banners from the English or Urdu endpoint while a progress dialog is
 * shown. The JSON array reply is parsed with Gson into BannerS objects, which fill the shared list
 * behind BannerMoreAdapter, and up to five of them also go into the BannerSlider. Tapping a slider
 * banner opens FeatureBannerFragment with that banner's fields and the whole list. Switching
 * language stores the new flag and rebuilds the view, which repeats the whole load with the other
 * endpoint.
 */
package com.dormelin.islamina.fragments;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.adapters.BannerMoreAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.interfaces.IResponseJArray;
import com.dormelin.islamina.models.BannerS;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;
import com.dormelin.islamina.webservices.PostRequestJArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

import ss.com.bannerslider.banners.RemoteBanner;
import ss.com.bannerslider.events.OnBannerClickListener;
import ss.com.bannerslider.views.BannerSlider;

public class FeatureBannerMainScreenFragment extends Fragment {

    /**
     * The adapter holds this same list instance, so responses clear it and add to it in place and
     * never replace it with a new list.
     */
    List<BannerS> banners;
    BannerMoreAdapter adapter;
    BannerSlider promotionSlider;

    ProgressDialog progressDialog;
    /**
     * Set from stored preferences in setDeclaredCollections; it picks the endpoint and the
     * adapter's language flag.
     */
    boolean englishSelected = true;

    IItemClickedPosition itemClickListener = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {

        }
    };

    IItemClickedPosition bannerClickListener = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {

        }
    };

    /**
     * The click listener captures bannerItems. Slider positions match its indexes because banners
     * are added from index 0 in order.
     */
    private void addBanners(final BannerS[] bannerItems) {
        promotionSlider.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onClick(int position) {
                MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                Bundle args = new Bundle();
                args.putString("title", bannerItems[position].getTitle());
                args.putString("desc", bannerItems[position].getDetail());
                args.putString("imgUrl", bannerItems[position].getImagePath());
                // The full list, not just the tapped banner, travels under "banner_list" to fill
                // the detail screen's "more banners" list.
                args.putSerializable("banner_list", (Serializable) banners);

                FeatureBannerFragment bannerDetailsFragment = new FeatureBannerFragment();
                Global.moveFromOneFragmentToAnother(getActivity(), bannerDetailsFragment, args);
            }
        });

        // At most five slides: 3 items give 3 slides, 8 items give 5.
        int maxAllow = 5;
        if (bannerItems.length > 0) {
            if (maxAllow > bannerItems.length)
                maxAllow = bannerItems.length;
            for (int i = 0; i < maxAllow; i++) {
                String tempUrl = bannerItems[i].getImageIcon().replace("http", "https").replace("httpss", "https");
                promotionSlider.addBanner(new RemoteBanner(tempUrl));
            }
        }
    }

    /**
     * Runs before setReferenceControls, because the adapter created there needs this list and the
     * language flag.
     */
    private void setDeclaredCollections() {
        MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
        banners = new ArrayList<>();

        englishSelected = Global.getStoredBooleanValue(getActivity(), "banner_language");
    }

    private void setReferenceControls(View v) {
        // The dialog is created here and shown in webCallGetTopBanners, and the response callbacks
        // cancel it.
        progressDialog = Global.getProgessDialog(getActivity(), "Loading...");

        Typeface tfRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface tfBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans_bold.ttf");

        TextView headingView = v.findViewById(R.id.tvHeading);
        headingView.setTypeface(tfBold);

        TextView headingFeatureView = v.findViewById(R.id.tvHeadingTodayFeature);
        headingFeatureView.setTypeface(tfRegular);

        final TextView englishView = v.findViewById(R.id.tvEnglish);
        final TextView urduView = v.findViewById(R.id.tvUrdu);

        englishView.setTypeface(tfRegular);
        // Stores the choice and swaps the highlight colours, then rebuilds the screen.
        englishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.storeBooleanValue(getActivity(), "banner_language", true);
                urduView.setBackgroundColor(Color.parseColor("#595858"));
                englishView.setBackgroundColor(Color.parseColor("#000000"));

                // Detaching and reattaching the fragment in content_frame in one transaction
                // destroys and recreates its view. onCreateView then runs again, rereads the
                // stored flag and fetches banners for the new language.
                FeatureBannerMainScreenFragment oldFragment = (FeatureBannerMainScreenFragment) getFragmentManager().findFragmentById(R.id.content_frame);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.detach(oldFragment).attach(oldFragment).commit();
            }
        });

        urduView.setTypeface(tfRegular);
        urduView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.storeBooleanValue(getActivity(), "banner_language", false);
                englishView.setBackgroundColor(Color.parseColor("#595858"));
                urduView.setBackgroundColor(Color.parseColor("#000000"));

                FeatureBannerMainScreenFragment oldFragment = (FeatureBannerMainScreenFragment) getFragmentManager().findFragmentById(R.id.content_frame);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.detach(oldFragment).attach(oldFragment).commit();
            }
        });

        // The selected language is drawn on black and the other on grey. The click handlers set
        // the same colours.
        if (englishSelected) {
            urduView.setBackgroundColor(Color.parseColor("#595858"));
            englishView.setBackgroundColor(Color.parseColor("#000000"));
        } else {
            englishView.setBackgroundColor(Color.parseColor("#595858"));
            urduView.setBackgroundColor(Color.parseColor("#000000"));
        }

        RecyclerView recyclerMoreBanners = v.findViewById(R.id.rvMoreBanner);

        promotionSlider = v.findViewById(R.id.bsPromotion);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerMoreBanners.setLayoutManager(manager);
        recyclerMoreBanners.setNestedScrollingEnabled(false);

        adapter = new BannerMoreAdapter(getActivity(), getActivity(), banners, itemClickListener, bannerClickListener, englishSelected);
        recyclerMoreBanners.setAdapter(adapter);
    }

    private void webCallGetTopBanners() {

        IResponseJArray jArrayResponse = new IResponseJArray() {
            @Override
            public void errorResponse(int statusCode, String errorMessage) {
                try {
                    // Any exception in this block is caught and ignored, for example one raised
                    // when getActivity() returns null after the fragment has been detached.
                    if (!getActivity().isFinishing() && progressDialog != null) {
                        progressDialog.cancel();
                        Toast.makeText(getActivity(), getActivity().getString(R.string.try_later_sometime), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void jsonResponse(JSONArray responseArray) {
                try {
                    // Clearing first keeps a repeated response from appending to the previous
                    // rows.
                    if (banners.size() > 0) {
                        banners.clear();
                        adapter.notifyDataSetChanged();
                    }
                    Gson gson = new Gson();
                    BannerS[] bannerArray = gson.fromJson(responseArray.toString(), BannerS[].class);
                    if (bannerArray != null) {
                        banners.addAll(Arrays.asList(bannerArray));
                        // The slider receives the same parsed array that fills the list.
                        addBanners(bannerArray);
                    }
                    adapter.notifyDataSetChanged();

                    if (!getActivity().isFinishing() && progressDialog != null) {
                        progressDialog.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parsing or binding failure is sent through errorResponse with status 0,
                    // which cancels the dialog and shows the retry toast.
                    errorResponse(0, e.getMessage());
                }
            }
        };

        // The stored language flag selects the endpoint: English when true, Urdu when false.
        String apiUrl = englishSelected ? Constants.GET_TOP_BANNERS : Constants.GET_TOP_BANNERS_URDU;
        PostRequestJArray postRequestJArray = new PostRequestJArray(getActivity(), jArrayResponse, apiUrl, "[]");
        postRequestJArray.postDataWithoutParameters(false);

        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No arguments are read. Everything this screen needs comes from preferences and the
        // request.
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_feature_banner_main_screen, container, false);

        // The order matters: the flag and list must exist before the adapter is built, and
        // promotionSlider must be bound before any response reaches addBanners.
        setDeclaredCollections();
        setReferenceControls(v);
        webCallGetTopBanners();

        return v;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }
}
