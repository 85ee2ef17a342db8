/*
 * Moves a received broadcast off the main thread by queuing a one-time WorkManager job for
 * DailyNotificationReceiverWorker.
 */
package com.dormelin.islamina.alaramservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.dormelin.islamina.workers.DailyNotificationReceiverWorker;

public class DailyNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Data.Builder data = new Data.Builder();
        // The action is forwarded only when present, so the worker may find no "action" key.
        if (intent.getAction() != null) {
            data.putString("action", intent.getAction());
        }

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(DailyNotificationReceiverWorker.class).setInputData(data.build()).build();
        WorkManager.getInstance(context).enqueue(workRequest);

    }
}
