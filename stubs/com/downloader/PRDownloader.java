// A small working replacement for PRDownloader (com.downloader): downloads a URL to dirPath/fileName
// over HTTP on a background thread, with progress, pause, resume and cancel by download id.
package com.downloader;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class PRDownloader {

    private static final Map<Integer, DownloadRequest> requests = new HashMap<>();
    private static int lastId = 0;

    private PRDownloader() {
    }

    /** Nothing to set up: requests keep their state in memory. */
    public static void initialize(Context context) {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    static synchronized int register(DownloadRequest request) {
        lastId++;
        requests.put(lastId, request);
        return lastId;
    }

    static synchronized void unregister(int id) {
        requests.remove(id);
    }

    private static synchronized DownloadRequest get(int id) {
        return requests.get(id);
    }

    /** UNKNOWN for an id that is not (or no longer) a queued download. */
    public static Status getStatus(int id) {
        DownloadRequest request = get(id);
        return request == null ? Status.UNKNOWN : request.getStatus();
    }

    public static void pause(int id) {
        DownloadRequest request = get(id);
        if (request != null)
            request.pause();
    }

    public static void resume(int id) {
        DownloadRequest request = get(id);
        if (request != null)
            request.resume();
    }

    public static void cancel(int id) {
        DownloadRequest request = get(id);
        if (request != null)
            request.cancel();
    }
}
