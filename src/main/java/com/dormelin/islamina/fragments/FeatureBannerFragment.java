/*
 * Shows the details of one banner and a list of more banners below it. onCreate copies the title,
 * description, image URL and banner list out of the fragment arguments into fields, and
 * onCreateView then binds those fields to the inflated views, so onCreate has to run first.
 * Tapping the share icon asks for media permissions. When the answer grants both of the first two
 * permissions, the image is loaded again as a Bitmap and passed to Global.shareImage.
 */
package com.dormelin.islamina.fragments;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dormelin.islamina.R;
import com.dormelin.islamina.adapters.BannerMoreAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.BannerS;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class FeatureBannerFragment extends Fragment {

    TextView titleView, descView;
    ImageView bigImageView;

    List<BannerS> bannerList;
    BannerMoreAdapter moreAdapter;

    /**
     * Empty strings stay in place when the matching argument key is absent, so the views get blank
     * text.
     */
    String title = "", imageUrl = "", desc = "";

    /**
     * Both listeners have empty bodies, so row and banner taps that the adapter reports do nothing
     * on this screen.
     */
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

    private void setDeclaredCollections() {

    }

    /**
     * Kept as a field because the permission callback later uses it, both as the view passed to
     * Global.shareImage and as the Context for the error toast.
     */
    ImageView shareView;

    private void setReferenceControls(View v) {

        Typeface tfRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface tfBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans_bold.ttf");

        titleView = v.findViewById(R.id.tvTitle);
        titleView.setTypeface(tfRegular);
        titleView.setText(title);

        descView = v.findViewById(R.id.tvDesc);
        descView.setTypeface(tfRegular);
        descView.setText(desc);

        bigImageView = v.findViewById(R.id.ivBigImage);
        Glide.with(getActivity()).load(imageUrl).into(bigImageView);

        RecyclerView recyclerMoreBanners = v.findViewById(R.id.rvMoreBanner);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerMoreBanners.setLayoutManager(manager);
        // With nested scrolling off, the list moves with the enclosing scroll container instead of
        // scrolling on its own.
        recyclerMoreBanners.setNestedScrollingEnabled(false);

        shareView = v.findViewById(R.id.ivShare);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The answer comes back through onRequestPermissionsResult, which matches it by
                // this same request code.
                requestPermissions(Global.PERMISSIONS_MEDIA, Global.PERMISSION_MD);
            }
        });

        // The final argument is fixed at true here, where the main banner screen passes its stored
        // language flag.
        moreAdapter = new BannerMoreAdapter(getActivity(), getActivity(), bannerList, itemClickListener, bannerClickListener, true);
        recyclerMoreBanners.setAdapter(moreAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("title")) {
                title = getArguments().getString("title");
            }
            if (getArguments().containsKey("desc")) {
                desc = getArguments().getString("desc");
            }
            if (getArguments().containsKey("imgUrl")) {
                imageUrl = getArguments().getString("imgUrl");
            }
            // Starts as an empty list, so the adapter has no rows unless a "banner_list" argument
            // is present.
            bannerList = new ArrayList<>();
            if (getArguments().containsKey("banner_list")) {
                // Unchecked cast of the list that FeatureBannerMainScreenFragment stores under
                // "banner_list".
                bannerList = (List<BannerS>) getArguments().getSerializable("banner_list");
                // Only the element at index 7 is removed: 8 entries become 7 and 9 entries become
                // 8.
                if (bannerList.size() > 7)
                    bannerList.remove(7);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.activity_feature_banner_details, container, false);

        setDeclaredCollections();
        setReferenceControls(v);

        return v;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes are ignored.
        if (requestCode == Global.PERMISSION_MD) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Global.shareImage takes a Bitmap, so the image is fetched again as one. Errors
                // while sharing are reported with a toast.
                Glide.with(getActivity()).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bm, @Nullable Transition<? super Bitmap> transition) {
                        try {
                            Global.shareImage(shareView, getActivity(), imageUrl, bm);
                        } catch (Exception e) {
                            Toast.makeText(shareView.getContext(), "Unable to share image", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                // Any refusal, including a partial grant, ends here.
                Toast.makeText(getActivity(), "Media Permission required for store and share images", Toast.LENGTH_LONG).show();
            }
        }
    }
}
