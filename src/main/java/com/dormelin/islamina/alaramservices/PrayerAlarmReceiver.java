package com.dormelin.islamina.alaramservices;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.utils.Global;

/**
 * Receives the one-shot alarms that Global.setPrayerTimesAlarmNew schedules. A prayer alarm
 * (ACTION_PRAYER_ALARM) posts that prayer's notification (titled with its message), with the
 * chosen azan sound (KEY_AZAN_SOUND) unless that prayer's sound is muted, opening Prayer Time. A Sehri/Iftar alarm (ACTION_RAMADAN_ALARM) hands its message to
 * AlarmServiceNewRamadan (Android 8 and later) or AlarmServiceRamadan, whose notification opens
 * Sehr o Iftar. Either way the next alarms are scheduled again.
 */
public class PrayerAlarmReceiver extends BroadcastReceiver {

    /** The 17 sounds in the order SettingAlertFragment stores them (Azan 1-9, Beap 1-3, Tk 1-5). */
    private static final int[] AZAN_SOUNDS = {R.raw.azan_from_makkah, R.raw.azan_from_madina,
            R.raw.azan_from_india, R.raw.azan_from_indonesia, R.raw.azan_from_malaysia,
            R.raw.azan_from_turkey, R.raw.azan_from_dubai, R.raw.azan_from_kuwait,
            R.raw.azan_fajar_from_makkah, R.raw.beap1, R.raw.beap2, R.raw.beap3,
            R.raw.t1, R.raw.t2, R.raw.t3, R.raw.t4, R.raw.t5};
    /** Each prayer's sound key by its index in the prayer-time list (Sunset, 4, has none). */
    private static final int[] SOUND_KEYS = {R.string.KEY_FAJAR_SOUND, R.string.KEY_SUNRISE_SOUND,
            R.string.KEY_DOHAR_SOUND, R.string.KEY_ASAR_SOUND, 0, R.string.KEY_SOUND_MAGRIB,
            R.string.KEY_ISHA_SOUND};
    private static final int RAMADAN_JOB_ID = 1000;
    /** Notification ids 20..26 by prayer index, apart from the Ramadan (1) and daily (11) ones. */
    private static final int PRAYER_NOTIFICATION_ID = 20;

    @Override
    public void onReceive(Context context, Intent intent) {
        String messageKey = context.getString(R.string.KEY_PRAYER_NOTIFICATION);
        String message = intent.getStringExtra(messageKey);
        if (Global.ACTION_RAMADAN_ALARM.equals(intent.getAction())) {
            Intent work = new Intent().putExtra(messageKey, message);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                JobIntentService.enqueueWork(context, AlarmServiceNewRamadan.class, RAMADAN_JOB_ID, work);
            } else {
                context.startService(work.setClass(context, AlarmServiceRamadan.class));
            }
        } else if (Global.ACTION_PRAYER_ALARM.equals(intent.getAction())) {
            postPrayerNotification(context, intent, message);
        }
        Global.setPrayerTimesAlarmNew(context.getApplicationContext());
    }

    private void postPrayerNotification(Context context, Intent intent, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        int index = intent.getIntExtra(Global.EXTRA_PRAYER_INDEX, 0);
        // The sound choices are read as stored now: muting a prayer or choosing another azan does
        // not reschedule the alarm that carries the earlier values in its extras.
        int azan = Global.getStoredIntegerValue(context, context.getString(R.string.KEY_AZAN_SOUND));
        boolean soundOn = index < 0 || index >= SOUND_KEYS.length || SOUND_KEYS[index] == 0
                ? intent.getIntExtra(Global.EXTRA_SOUND, 0) == 0
                : Global.getStoredIntegerValue(context, context.getString(SOUND_KEYS[index])) == 0;
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/"
                + AZAN_SOUNDS[azan >= 0 && azan < AZAN_SOUNDS.length ? azan : 0]);
        // A channel's sound is fixed once made, so each azan sound has its own channel.
        String channelId = soundOn ? "azan_" + azan : "azan_muted";

        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.putExtra("screen_move", 2);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, PRAYER_NOTIFICATION_ID + index, mainIntent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(message)
                .setContentText(intent.getStringExtra(Global.EXTRA_PRAYER_NAME))
                .setSmallIcon(R.mipmap.icon_logo)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        if (soundOn) {
            builder.setSound(sound);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Azan", NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(soundOn ? sound : null, soundOn ? new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM).build() : null);
            manager.createNotificationChannel(channel);
        }
        manager.notify(PRAYER_NOTIFICATION_ID + index, builder.build());
    }
}
