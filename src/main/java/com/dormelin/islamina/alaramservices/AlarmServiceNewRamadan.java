/*
 * Posts a Ramadan notification whose title comes from the work intent. onHandleWork reads the
 * string extra keyed by the KEY_PRAYER_NOTIFICATION resource and hands it to sendNotification.
 * That method builds the notification on channel "1", with a tap action that opens MainActivity
 * and a dismiss action that broadcasts to NotificationDismissedReceiver, then posts it under id 1.
 */
package com.dormelin.islamina.alaramservices;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;

public class AlarmServiceNewRamadan extends JobIntentService {
    private NotificationManager alarmNotificationManager;

    /**
     * The notificationId is both the broadcast extra and the request code, so calls with different
     * ids give separate PendingIntents rather than one shared one.
     */
    private PendingIntent createOnDismissedIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        intent.putExtra("com.my.app.notificationId", notificationId);

        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context.getApplicationContext(),
                        notificationId, intent, 0);
        return pendingIntent;
    }

    private void sendNotification(String msg) {
        alarmNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent mainIntent = new Intent(this, MainActivity.class);
        // MainActivity receives 8 under "screen_move" when the notification is tapped.
        mainIntent.putExtra("screen_move", 8);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 1,
                mainIntent, 0);


        // The channel id "1" given here must match the channel created below for the notification
        // to show on API 26 and later.
        NotificationCompat.Builder alamNotificationBuilder = new NotificationCompat.Builder(
                this, "1").setContentTitle(msg)
                .setSmallIcon(R.mipmap.icon_logo)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText("View all Ramadan Times and Settings")).setDeleteIntent(createOnDismissedIntent(this, 0))
                .setContentText("View all Ramadan Times and Settings");

        alamNotificationBuilder.setContentIntent(contentIntent);
        // Channels exist only from API 26. Creating the channel again on every post is harmless,
        // because an existing id is kept rather than duplicated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            alarmNotificationManager.createNotificationChannel(new NotificationChannel("1", "Ramadan", NotificationManager.IMPORTANCE_DEFAULT));
        // The fixed id 1 makes each new post replace the previous one, including the notification
        // posted by AlarmServiceRamadan, which uses the same id.
        alarmNotificationManager.notify(1, alamNotificationBuilder.build());
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // A missing extra gives an empty title instead of null.
        String message = intent.hasExtra(getString(R.string.KEY_PRAYER_NOTIFICATION)) ?
                intent.getStringExtra(getString(R.string.KEY_PRAYER_NOTIFICATION)) : "";
        sendNotification(message);
    }
}
