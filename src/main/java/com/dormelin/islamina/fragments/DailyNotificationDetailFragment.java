/*
 * Shows the detail of one daily notification: a title and an image URL copied from the fragment
 * arguments in onCreate are put on screen when the view is built, and Glide loads the image. Two
 * text links replace this screen with the notification settings screen or the feature banner
 * screen through Global.moveFromOneFragmentToAnother. The share icon only asks for the media
 * permissions. The share itself runs in onRequestPermissionsResult, which reloads the same URL as
 * a bitmap and hands it to Global.shareImage. Both display and sharing read the imageUrl field, so
 * it must be set before the view is created.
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
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.utils.Global;

public class DailyNotificationDetailFragment extends Fragment {
    /**
     * Empty defaults remain when the arguments lack the "title" or "image" key, so the title shows
     * blank and Glide gets an empty string rather than null.
     */
    String titleText = "", imageUrl = "";
    TextView titleView, descriptionView, moreIslamicStuffView;
    ImageView bigImageView, shareView;

    private void setDeclaredCollections() {
        // onCreateView calls this just before setReferenceControls, which overwrites
        // MainActivity.TAG with "Daily Notification", so this value does not last past view
        // creation.
        MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
    }

    private void setReferenceControls(View mView) {
        MainActivity.TAG = "Daily Notification";
        Typeface droidSans = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans_bold.ttf");

        TextView tvHeading = mView.findViewById(R.id.tvHeading);
        tvHeading.setTypeface(droidSans);

        titleView = mView.findViewById(R.id.tvTitle);
        titleView.setTypeface(droidSans);
        // titleText is already filled here because onCreate runs before onCreateView.
        titleView.setText(titleText);

        descriptionView = mView.findViewById(R.id.tvDesc);
        // Only the font is set; no text is assigned to the description anywhere in this fragment.
        descriptionView.setTypeface(droidSans);

        bigImageView = mView.findViewById(R.id.ivBigImage);
        // Loads the URL that onCreate copied from the "image" argument; the share path loads the
        // same URL again as a bitmap.
        Glide.with(getActivity())
                .load(imageUrl)
                .into(bigImageView);

        TextView notificationSettingView = mView.findViewById(R.id.tvNotificationSetting);
        notificationSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle box = new Bundle();
                Fragment dailyNotification = new DailyNotificationFragment();
                // The settings screen is opened with an empty Bundle, so nothing about the current
                // notification is carried over.
                Global.moveFromOneFragmentToAnother(getActivity(), dailyNotification, box);
            }
        });

        shareView = mView.findViewById(R.id.ivShare);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing does not start here: the request code Global.PERMISSION_MD routes the
                // user's answer to onRequestPermissionsResult, which does the loading and sharing.
                requestPermissions(Global.PERMISSIONS_MEDIA, Global.PERMISSION_MD);
            }
        });

        moreIslamicStuffView = mView.findViewById(R.id.tvMoreIslamicStuff);
        moreIslamicStuffView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle box = new Bundle();
                Fragment featureBannerMainScreen = new FeatureBannerMainScreenFragment();
                Global.moveFromOneFragmentToAnother(getActivity(), featureBannerMainScreen, box);
            }
        });
    }



    /*************************************************** Life-Cycle **************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key is read only if present, so a missing key leaves the empty-string default in
        // place.
        if (getArguments() != null) {
            if (getArguments().containsKey("title")) {
                this.titleText = getArguments().getString("title");
            }
            if (getArguments().containsKey("image")) {
                this.imageUrl = getArguments().getString("image");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_daily_notification_details, container, false);
        setDeclaredCollections();
        setReferenceControls(view);
        return view;
    }

    /****************************************** Permission result *************************************************************************/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] grantPermissions, @NonNull int[] grantResults) {
        // Answers to any other request code are ignored.
        if (requestCode == Global.PERMISSION_MD) {
            // Both the first and the second grant result must be PERMISSION_GRANTED; a denial of
            // either goes to the toast in the else branch.
            if (requestCode == Global.PERMISSION_MD && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //when user allow permission
                Glide.with(getActivity())
                        .asBitmap()
                        .load(imageUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            // Runs once Glide has decoded the image at imageUrl into a bitmap;
                            // that bitmap, the same URL and the share icon view go to
                            // Global.shareImage.
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // Any exception from sharing is caught, and the user is told
                                // that the image could not be shared.
                                try {
                                    Global.shareImage(shareView, getActivity(), imageUrl, resource);
                                } catch (Exception e) {
                                    // The callback arrives asynchronously, so the fragment may no
                                    // longer have an activity to show the toast in.
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), "Unable to share image", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });
            } else {
                // Shown for any denial, and also when the results array is empty.
                Toast.makeText(getActivity(), "Media Permission required for store and share images", Toast.LENGTH_LONG).show();
            }
        }
    }
}
