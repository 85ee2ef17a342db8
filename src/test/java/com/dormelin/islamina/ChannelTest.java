/*
 * Robolectric tests that drive the channel screen, the subscription dialog and the push-message
 * service against the local HTTP server the app is pointed at. setUp starts a fresh server for
 * each test. tearDown stops it and clears BillingProcessor.paidForTests, a static flag that would
 * otherwise carry a paid store into later tests. watch opens the channel screen for one index and
 * keeps running the main looper until a player, a page or a toast appears. The push tests build
 * messages from a data map and inspect the posted notification and the intent its tap carries.
 */
package com.dormelin.islamina;

import static com.dormelin.islamina.AppTestSupport.lastToast;
import static com.dormelin.islamina.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.dormelin.islamina.activities.IslamicChannelActivity;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.activities.PurchaseActivity;
import com.dormelin.islamina.pushnotifications.MyFirebaseMessagingService;
import com.dormelin.islamina.utils.Global;
import com.google.firebase.messaging.RemoteMessage;
import com.marcinmoskala.videoplayview.VideoPlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The live channels, the remove-ads subscription and push messages. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
        BillingProcessor.paidForTests = false;
    }

    private static IslamicChannelActivity watch(int tv) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IslamicChannelActivity.class).putExtra("tv", tv);
        IslamicChannelActivity live = Robolectric.buildActivity(IslamicChannelActivity.class, intent).setup().get();
        // Waits at most 100 rounds of settle(50), each at least 50 ms, so a channel that never
        // loads stops after a few seconds and the assertions then report what is on screen.
        for (int i = 0; i < 100 && live.findViewById(R.id.picassoVideoView).getVisibility() == View.GONE
                && live.findViewById(R.id.wbLive).getVisibility() == View.GONE && lastToast() == null; i++)
            settle(50); // until the channel list or the failure arrives
        return live;
    }

    private boolean subscribed() {
        // Reads the same stored KEY_SUBSCRIBE flag that the subscription dialog sets.
        return Global.getStoredBooleanValue(app, app.getString(R.string.KEY_SUBSCRIBE));
    }

    private static String text(PurchaseActivity dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void makkahPlaysItsDirectStreamAndMadinaLoadsItsPage() {
        // Index 0 must go to the direct video player with autoplay on and index 1 to the web view
        // loading an embed page, and each screen must hide the other view.
        IslamicChannelActivity makkah = watch(0);
        VideoPlayView video = makkah.findViewById(R.id.picassoVideoView);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals("https://live.example/makkah/index.m3u8", video.getVideoUrl());
        assertTrue(video.isAutoplay());
        assertEquals(View.GONE, makkah.findViewById(R.id.wbLive).getVisibility());

        IslamicChannelActivity madina = watch(1);
        WebView page = madina.findViewById(R.id.wbLive);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("https://video.example/embed/madina-live", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, madina.findViewById(R.id.picassoVideoView).getVisibility());
    }

    @Test
    public void liveWithoutTheServerSaysTryLater() {
        // The server is stopped before the screen opens, so its request for the channel list fails
        // and the screen must fall back to the try-later toast.
        AppTestSupport.stopServer();
        IslamicChannelActivity live = watch(0);
        assertEquals(app.getString(R.string.try_later_sometime), lastToast());
        assertEquals(View.GONE, live.findViewById(R.id.picassoVideoView).getVisibility());
    }

    @Test
    public void subscriptionDialogShowsThePriceAndUnpaidSubscribeKeepsTheAds() {
        PurchaseActivity dialog = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        settle(100);
        // The dialog must show the yearly price and, struck through, a higher total; the settle
        // above gives the details time to arrive.
        assertEquals("USD 4.99 - YEARLY", text(dialog, R.id.tvPrice));
        assertEquals("USD 9.98 - YEARLY", text(dialog, R.id.tvTotalPrice));
        assertTrue((((TextView) dialog.findViewById(R.id.tvTotalPrice)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        dialog.findViewById(R.id.btnSave).performClick();
        settle(100);
        // Without a paid purchase, Save must show an error toast, leave the flag unset and keep
        // the dialog open; only No thanks closes it.
        assertEquals("Something went wrong", lastToast());
        assertFalse(subscribed());
        assertFalse(dialog.isFinishing());

        dialog.findViewById(R.id.tvNoThanks).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void aPaidSubscriptionRemovesTheAds() {
        BillingProcessor.paidForTests = true;
        PurchaseActivity dialog = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        settle(100);
        assertTrue(subscribed()); // the store already knows the subscription

        // Clearing the flag first means the later assertTrue can pass only if the Save click
        // stores the flag again.
        Global.storeBooleanValue(app, app.getString(R.string.KEY_SUBSCRIBE), false);
        dialog.findViewById(R.id.btnSave).performClick();
        settle(100);
        assertTrue(subscribed());
        assertTrue(dialog.isFinishing());
    }

    /**
     * Builds a data-only message carrying the title, body and link keys.
     */
    private static RemoteMessage message(String title, String body, String link) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("body", body);
        data.put("link", link);
        return new RemoteMessage(data);
    }

    @Test
    public void aPushMessagePostsANotificationWhoseTapOpensItsLink() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The HTML tags in the title and body must be stripped from the posted notification's
        // texts.
        service.onMessageReceived(message("Ramadan <b>timetable</b>", "Sehri and iftar for <i>your city</i>", "https://news.example/ramadan"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The assertions expect the notification under id 20.
        Notification posted = shadowOf(manager).getNotification(20);
        assertEquals("Ramadan timetable", shadowOf(posted).getContentTitle().toString());
        assertEquals("Sehri and iftar for your city", shadowOf(posted).getContentText().toString());

        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        // Starting MainActivity with the tap's saved intent must make it start a view intent for
        // the message's link.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://news.example/ramadan"), opened.getData());
    }

    @Test
    public void aPushMessageWithoutATitlePostsNothing() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // With no title, the service must post nothing under that id, even though a body and a
        // link are set.
        service.onMessageReceived(message(null, "Body only", "https://news.example/"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(20));
    }
}
