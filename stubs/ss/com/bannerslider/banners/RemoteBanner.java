// A small working replacement for BannerSlider 1.x's RemoteBanner: a banner image at a URL.
package ss.com.bannerslider.banners;

public class RemoteBanner {

    private final String url;

    public RemoteBanner(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
