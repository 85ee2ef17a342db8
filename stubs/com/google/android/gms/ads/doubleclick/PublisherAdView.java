// A stand-in for Google Mobile Ads' PublisherAdView (DFP): an empty view that only records the
// last request it is asked to load; it shows no ad and contacts no server.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PublisherAdView extends FrameLayout {

    private PublisherAdRequest lastRequest;

    public PublisherAdView(Context context) {
        super(context);
    }

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(PublisherAdRequest request) {
        lastRequest = request;
    }

    /** For tests: the last request it was asked to load, null if none. */
    public PublisherAdRequest getLastRequest() {
        return lastRequest;
    }
}
