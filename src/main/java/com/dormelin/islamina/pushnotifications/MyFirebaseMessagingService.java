/*
 * Turns each incoming Firebase Cloud Messaging data message into a system notification.
 * onMessageReceived reads the "link", "body" and "title" keys from the data map and passes them to
 * sendNotification, which builds a notification whose tap opens MainActivity with the link as an
 * extra. Every message uses channel "20" and notification id 20, so a new one replaces the one
 * still shown instead of stacking. Any exception thrown while reading or posting is caught and
 * dropped, which leaves no notification and no log.
 */
package com.dormelin.islamina.pushnotifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import android.text.Html;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.R;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Map<String, String> data = remoteMessage.getData();
            String link = data.get("link");
            String body = data.get("body");
            String title = data.get("title");
            sendNotification(body, link, title);
        } catch (Exception e) {
        }
    }

    private void sendNotification(String messageBody, String link, String title) {
        // create an intent, so when the notification is tapped, your app opens
        Intent intent = new Intent(this, MainActivity.class);

        // The link is passed on exactly as received, so it is null when the message has no "link"
        // key.
        intent.putExtra("link", link);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_FORWARD_RESULT);

        // Request code 20 with FLAG_UPDATE_CURRENT reuses one pending intent and overwrites its
        // extras with the latest link. FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pIntent = PendingIntent.getActivity(this, 20, intent,
                PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder;

        // The two-argument Html.fromHtml exists from API 24; older devices use the one-argument
        // form. Both branches strip the HTML markup to plain text for the title and body.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notificationBuilder = new NotificationCompat.Builder(this
                    , "20").setSmallIcon(R.mipmap.icon_logo).setContentTitle(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY).toString())
                    .setContentText(Html.fromHtml(messageBody, Html.FROM_HTML_MODE_LEGACY).toString()).setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pIntent);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this
                    , "20").setSmallIcon(R.mipmap.icon_logo).setContentTitle(Html.fromHtml(title).toString())
                    .setContentText(Html.fromHtml(messageBody).toString()).setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pIntent);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if(notificationManager!=null) {
            // Channels are required from API 26. Creating the channel on every message is allowed,
            // and an existing channel keeps its settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                notificationManager.createNotificationChannel(new NotificationChannel("20", "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
            // With the fixed id 20, this notification replaces any earlier one from this service.
            notificationManager.notify(20,
                    notificationBuilder.build());
        }
    }

    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.icon_logo : R.mipmap.icon_logo;
    }

}
