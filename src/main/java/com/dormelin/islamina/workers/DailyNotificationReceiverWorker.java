/*
 * Runs once per daily alarm. It rejects work whose "action" input is not the daily-notification
 * action, maps the stored choice to a category and a language, downloads that day's list over
 * HTTP, and starts DailyNotificationServicePre with the first entry's fields as extras. Connection
 * failures, timeouts and non-200 replies return Result.retry, so WorkManager runs the work again
 * later. Malformed JSON or an unexpected action returns Result.failure and is not retried. A
 * choice outside 0-5, or an empty list, ends in success and posts nothing.
 */
package com.dormelin.islamina.workers;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dormelin.islamina.R;
import com.dormelin.islamina.alaramservices.DailyNotificationServicePre;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The daily-notification work that DailyNotificationReceiver hands to WorkManager: it fetches the
 * item of the day of the kind chosen in DailyNotificationFragment (KEY_DAILY_NOTIFICATION: 0/1
 * ayat, 2/3 hadith, 4/5 dua, English/Urdu; 6 none) and has DailyNotificationServicePre post it.
 */
public class DailyNotificationReceiverWorker extends Worker {

    /**
     * The order of both arrays must match the stored setting's numbering, because doWork indexes
     * them by choice / 2 and choice % 2.
     */
    private static final String[] CATEGORIES = {"Ayat", "Hadith", "Dua"};
    private static final String[] LANGUAGES = {"English", "Urdu"};

    public DailyNotificationReceiverWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // The broadcast's action, handed on by DailyNotificationReceiver: only the daily alarm
        // set by Global.setDailyNotification is handled here.
        String action = getInputData().getString("action");
        if (!Global.ACTION_DAILY_NOTIFICATION.equals(action)) {
            return Result.failure();
        }
        int choice = Global.getStoredIntegerValue(context, context.getString(R.string.KEY_DAILY_NOTIFICATION));
        if (choice < 0 || choice > 5) {
            // This returns success rather than failure, so a setting of none ends the work without
            // WorkManager retrying it.
            return Result.success();
        }
        String category = CATEGORIES[choice / 2];
        // For example, choice 3 gives CATEGORIES[1] "Hadith" and LANGUAGES[1] "Urdu", and choice 4
        // gives "Dua" and "English".
        String language = LANGUAGES[choice % 2];
        try {
            // The encoded category is appended directly after Constants.GET_DAILY_NOTIFICATION,
            // and the language follows as a second query parameter.
            String url = Constants.BASE_URL + Constants.GET_DAILY_NOTIFICATION + URLEncoder.encode(category, "UTF-8") + "&Language=" + URLEncoder.encode(language, "UTF-8");
            JSONArray items = new JSONArray(get(url));
            if (items.length() == 0) {
                return Result.success();
            }
            // Only the first entry of the list is posted; the rest are ignored.
            JSONObject item = items.getJSONObject(0);
            Intent intent = new Intent(context, DailyNotificationServicePre.class);
            // A missing Id gives 0 and missing text fields give empty strings, except Category and
            // Language, which fall back to the values that were requested.
            intent.putExtra("id", item.optInt("Id"));
            intent.putExtra("category", item.optString("Category", category));
            intent.putExtra("image", item.optString("Image"));
            intent.putExtra("language", item.optString("Language", language));
            intent.putExtra("title", item.optString("Title"));
            context.startService(intent);
            return Result.success();
        } catch (IOException e) {
            return Result.retry();
        } catch (JSONException e) {
            return Result.failure();
        }
    }

    /**
     * Returns the whole response body decoded as UTF-8. Any status other than 200 is thrown as an
     * IOException so that doWork retries, and the connection is closed whether reading succeeds or
     * throws.
     */
    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Global.TIMEOUT is taken as milliseconds here, and it applies both to connecting and to
        // each read.
        connection.setConnectTimeout(Global.TIMEOUT);
        connection.setReadTimeout(Global.TIMEOUT);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
