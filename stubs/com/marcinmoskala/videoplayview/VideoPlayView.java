// A stand-in for VideoPlayView (com.marcinmoskala.videoplayview): an empty view that keeps the
// video URL and autoplay flag it is given; it plays nothing.
package com.marcinmoskala.videoplayview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoPlayView extends FrameLayout {

    private String videoUrl;
    private boolean autoplay;

    public VideoPlayView(Context context) {
        super(context);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    /** For tests: what the view was given. */
    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isAutoplay() {
        return autoplay;
    }
}
