/*
 * Posts a daily content notification built from the alarm intent's extras. onHandleIntent passes a
 * non-null intent to sendNotificationDailyNotification. That method copies id, category, image,
 * language and title onto a MainActivity intent tagged screen_move 171, and builds the text from
 * category and title. It posts on channel "11" with the default notification sound and a dismiss
 * broadcast to NotificationDismissedReceiver.
 */
package com.dormelin.islamina.alaramservices;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;

public class DailyNotificationServicePre extends IntentService {

    private NotificationManager alarmNotificationManager;

    public DailyNotificationServicePre() {
        super("AlarmService");
    }

    private PendingIntent createOnDismissedIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        intent.putExtra("com.my.app.notificationId", notificationId);

        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context.getApplicationContext(),
                        notificationId, intent, 0);
        return pendingIntent;
    }

    private void sendNotificationDailyNotification(Intent i) {
        // The value 11 is the notification id, the PendingIntent request code and the dismiss id,
        // so each daily post replaces the previous one.
        int idd = 11;

        alarmNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent mainIntent = new Intent(this, MainActivity.class);
        // A missing "id" extra is forwarded as 0; missing string extras are forwarded as null.
        mainIntent.putExtra("id", i.getIntExtra("id", 0));
        mainIntent.putExtra("category", i.getStringExtra("category"));
        mainIntent.putExtra("image", i.getStringExtra("image"));
        mainIntent.putExtra("language", i.getStringExtra("language"));
        mainIntent.putExtra("title", i.getStringExtra("title"));

        mainIntent.putExtra("screen_move", 171);

        // FLAG_UPDATE_CURRENT makes the existing PendingIntent for request code 11 take the new
        // extras, so tapping opens the latest item, not the first one posted.
        PendingIntent contentIntent = PendingIntent.getActivity(this, idd,
                mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri alarmSound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        // With category "Hadith" and title "Patience", the title reads "Daily Hadith Of The Day"
        // and the text "Hadith About Patience". A missing extra appears as the word null through
        // string concatenation.
        NotificationCompat.Builder alamNotificationBuilder = new NotificationCompat.Builder(
                this, "11").setContentTitle("Daily " + i.getStringExtra("category") + " Of The Day")
                .setSmallIcon(R.mipmap.icon_logo)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(i.getStringExtra("category") + " About " + i.getStringExtra("title"))).setDeleteIntent(createOnDismissedIntent(this, idd))
                .setContentText(i.getStringExtra("category") + " About " + i.getStringExtra("title"))
                .setSound(alarmSound);

        alamNotificationBuilder.setContentIntent(contentIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            alarmNotificationManager.createNotificationChannel(new NotificationChannel("11", "Daily notification", NotificationManager.IMPORTANCE_DEFAULT));
        alarmNotificationManager.notify(idd, alamNotificationBuilder.build());
    }


    @Override
    public void onHandleIntent(Intent i) {
        // IntentService can pass a null intent, for example after a restart; in that case nothing
        // is posted.
        if (i != null) {
            sendNotificationDailyNotification(i);
        }

    }
}
