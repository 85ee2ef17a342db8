/*
 * Plays one of two live channels, picked by the integer "tv" intent extra (0 for the first
 * channel, any other value for the second). onCreate runs three steps in order. setDeclaration
 * stores the channel index and a fallback stream URL. setReferenceControls hides both players and
 * sets up the WebView. webCallGetIslamicChannelUrls then fetches channel data as a JSON array. The
 * response callback parses the array into the shared channels list, reads only its first entry,
 * and uses that entry's per-channel flag to send the URL either to the VideoPlayView as a direct
 * stream or to the WebView as a page.
 */
package com.dormelin.islamina.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.dormelin.islamina.R;
import com.dormelin.islamina.customlibraries.MyContextWrapper;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.interfaces.IResponseJArray;
import com.dormelin.islamina.models.IslamicChannel;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;
import com.dormelin.islamina.webservices.PostRequestJArray;
import com.marcinmoskala.videoplayview.VideoPlayView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class IslamicChannelActivity extends AppCompatActivity {

    WebView liveWebView;
    VideoPlayView videoPlayView;
    ProgressDialog progressDialog;

    String streamUrl = "http://wpc.55d6d.deltacdn.net/3055D6D/teb002/55D6D-channel7/index.m3u8";
    /**
     * Only 0 and 1 lead to a player; any other value from the extra matches none of the response
     * branches, so both players stay hidden.
     */
    int channelIndex = 0;
    /**
     * Created in setDeclaration before the request is sent, because the response callback clears
     * it and adds to it without a null check.
     */
    List<IslamicChannel> channels;

    private void setDeclaration() {
        channels = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("tv")) {
                channelIndex = intent.getIntExtra("tv", 0);
                // Any non-zero extra selects the second fallback URL, for example tv=2; the server
                // response later replaces streamUrl when a direct-stream branch is taken.
                streamUrl = channelIndex == 0 ? "http://wpc.55d6d.deltacdn.net/3055D6D/teb002/55D6D-channel7/index.m3u8" : "https://cmt-tech.cdn.warpcache.net/teb002/55D6D-channel8/index.m3u8";
            }
        }
    }

    private void setReferenceControls() {
        // Kept in a field because the response callbacks cancel this same dialog.
        progressDialog = Global.getProgessDialog(this, getString(R.string.loading));

        videoPlayView = (VideoPlayView) findViewById(R.id.picassoVideoView);

        liveWebView = findViewById(R.id.wbLive);
        // Both players start hidden and only the chosen one is made visible in the response
        // callback, so a failed or non-matching response leaves the screen empty.
        videoPlayView.setVisibility(View.GONE);
        liveWebView.setVisibility(View.GONE);
        liveWebView.getSettings().setJavaScriptEnabled(true);
        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // it to a browser; each override below only defers to the default behaviour.
        liveWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // JavaScript and DOM storage are enabled so the web-page form of a channel can run its
        // player scripts.
        liveWebView.getSettings().setDomStorageEnabled(true);
    }

    /**
     * Reissues the whole channel request; any caller of this action gets a fresh response, and the
     * list is cleared first.
     */
    IItemClickedPosition webCallTryAgainAction = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            webCallGetIslamicChannelUrls();
        }
    };

    IItemClickedPosition finishTheActivityAction = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {

        }
    };

    /**
     * Builds the response callback, sends a POST with the literal body "[]" to the channel
     * endpoint, then shows the progress dialog; both callbacks cancel it when the reply arrives.
     */
    private void webCallGetIslamicChannelUrls() {

        IResponseJArray responseJArray = new IResponseJArray() {
            @Override
            public void errorResponse(int responseCode, String responseMsg) {
                try {
                    // The isFinishing check keeps the callback from touching the dialog or showing
                    // a toast after the activity starts closing; the toast is also skipped when
                    // the dialog is null.
                    if (!isFinishing()) {
                        if (progressDialog != null) {
                            progressDialog.cancel();
                            Toast.makeText(getApplicationContext(), getString(R.string.try_later_sometime), Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (Exception ex) {

                }
            }

            @Override
            public void jsonResponse(JSONArray jsonArrayResponse) {

                // Clearing first keeps a repeated call, such as a retry, from appending a second
                // copy of the channels.
                if (channels.size() > 0) {
                    channels.clear();
                }

                try {

                    // Gson maps each array element to an IslamicChannel; a parse failure jumps to
                    // the catch, leaving the list cleared and the players hidden.
                    IslamicChannel[] chs = new Gson().fromJson(jsonArrayResponse.toString(), IslamicChannel[].class);
                    if (chs != null) {
                        channels.addAll(Arrays.asList(chs));
                    }

                    if (!isFinishing()) {
                        if (progressDialog != null) {
                            progressDialog.cancel();
                            if (channels != null) {
                                // Only element 0 is read. Example: channelIndex 1 with a
                                // second-channel flag of 0 plays getMadina_live in the video
                                // player, while a flag of 1 loads the same getter's URL in the
                                // WebView instead.
                                if (channels.size() > 0) {
                                    // A "youtube" flag of 0 means a direct stream, 1 means a web page
                                    if ((channels.get(0).getMakkah_youtube() == 0) && (channelIndex == 0)) {
                                        streamUrl = channels.get(0).getMakkah_live();
                                        videoPlayView.setVisibility(View.VISIBLE);
                                        videoPlayView.setVideoUrl(streamUrl);
                                        videoPlayView.setAutoplay(true);

                                    } else if ((channels.get(0).getMadina_youtube() == 0) && (channelIndex == 1)) {
                                        streamUrl = channels.get(0).getMadina_live();
                                        videoPlayView.setVisibility(View.VISIBLE);
                                        videoPlayView.setVideoUrl(streamUrl);
                                        videoPlayView.setAutoplay(true);
                                    } else if ((channels.get(0).getMakkah_youtube() == 1) && (channelIndex == 0)) {
                                        liveWebView.setVisibility(View.VISIBLE);
                                        liveWebView.loadUrl(channels.get(0).getMakkah_live());
                                    } else if ((channels.get(0).getMadina_youtube() == 1) && (channelIndex == 1)) {
                                        liveWebView.setVisibility(View.VISIBLE);
                                        liveWebView.loadUrl(channels.get(0).getMadina_live());
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception ex) {

                }
            }


        };
        // The request is sent before the dialog is shown; the callback runs later and cancels the
        // dialog.
        PostRequestJArray webPost = new PostRequestJArray(getApplicationContext(), responseJArray, Constants.GET_ISLAMIC_CHANNEL, "[]");
        webPost.postDataWithoutParameters(true);
        if (progressDialog != null) {
            if (!progressDialog.isShowing())
                progressDialog.show();
        }


    }

    /**
     * attachBaseContext runs before onCreate, so every getString call in this activity already
     * resolves against the stored language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // The language chosen in LanguageFragment, applied as MainActivity applies it.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, Global.getStoredStringValue(newBase, newBase.getString(R.string.KEY_MULTI_LANGUAGE))));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be set before setReferenceControls looks up views, and
        // channelIndex must be set before the response picks a branch.
        try {
            setContentView(R.layout.activity_islamic_channel);
            setDeclaration();
            setReferenceControls();
            webCallGetIslamicChannelUrls();
        } catch (RuntimeException e) {

        }
    }


}
