// A small working replacement for BannerSlider 1.x's OnBannerClickListener.
package ss.com.bannerslider.events;

public interface OnBannerClickListener {
    void onClick(int position);
}
