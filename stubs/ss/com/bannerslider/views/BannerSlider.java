// A small working replacement for BannerSlider 1.x's BannerSlider: one image per banner (loaded
// with Glide), one shown at a time; a swipe shows the next or previous one, a tap reports the
// shown banner's position to the OnBannerClickListener.
package ss.com.bannerslider.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import ss.com.bannerslider.banners.RemoteBanner;
import ss.com.bannerslider.events.OnBannerClickListener;

public class BannerSlider extends FrameLayout {

    private OnBannerClickListener onBannerClickListener;
    private int current;
    private final GestureDetector gestures;

    public BannerSlider(Context context) {
        this(context, null);
    }

    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                performClick();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (getChildCount() > 0)
                    show((current + (velocityX < 0 ? 1 : getChildCount() - 1)) % getChildCount());
                return true;
            }
        });
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        onBannerClickListener = listener;
    }

    public void addBanner(RemoteBanner banner) {
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setVisibility(getChildCount() == current ? View.VISIBLE : View.GONE);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Glide.with(this).load(banner.getUrl()).into(image);
    }

    private void show(int position) {
        getChildAt(current).setVisibility(View.GONE);
        current = position;
        getChildAt(current).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (onBannerClickListener != null && getChildCount() > 0)
            onBannerClickListener.onClick(current);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }
}
