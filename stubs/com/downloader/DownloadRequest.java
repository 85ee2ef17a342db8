// A small working replacement for PRDownloader's DownloadRequest: one download of a URL to
// dirPath/fileName. Each run writes to fileName + ".temp" on its own thread; a resume asks the
// server for the rest (Range), a finished file is renamed into place. Callbacks run on the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {

    private static final int TIMEOUT_MILLIS = 20000;

    private final String url;
    private final File file;
    private final File tempFile;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;

    private int downloadId;
    private Status status;
    /** Changes on every start, resume, pause and cancel; a run whose token is stale stops writing. */
    private int runToken;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
        this.tempFile = new File(dirPath, fileName + ".temp");
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /** Starts downloading from the beginning and returns the download id. */
    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        downloadId = PRDownloader.register(this);
        synchronized (this) {
            tempFile.delete();
            run();
        }
        return downloadId;
    }

    synchronized Status getStatus() {
        return status;
    }

    synchronized void pause() {
        if (status != Status.RUNNING)
            return;
        status = Status.PAUSED;
        runToken++;
        post(new Runnable() {
            @Override
            public void run() {
                if (onPauseListener != null)
                    onPauseListener.onPause();
            }
        });
    }

    synchronized void resume() {
        if (status == Status.PAUSED)
            run();
    }

    synchronized void cancel() {
        if (status != Status.RUNNING && status != Status.PAUSED)
            return;
        status = Status.CANCELLED;
        runToken++;
        tempFile.delete();
        PRDownloader.unregister(downloadId);
        post(new Runnable() {
            @Override
            public void run() {
                if (onCancelListener != null)
                    onCancelListener.onCancel();
            }
        });
    }

    /** Called holding the lock: starts a new run on its own thread. */
    private void run() {
        status = Status.RUNNING;
        final int token = ++runToken;
        post(new Runnable() {
            @Override
            public void run() {
                if (onStartOrResumeListener != null)
                    onStartOrResumeListener.onStartOrResume();
            }
        });
        // Here each run gets a new daemon thread, whereas PRDownloader itself runs downloads on a
        // shared thread pool.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download(token);
            }
        }, "PRDownloader-" + downloadId);
        thread.setDaemon(true);
        thread.start();
    }

    private void download(int token) {
        HttpURLConnection connection = null;
        FileOutputStream out = null;
        try {
            long written;
            synchronized (this) {
                if (token != runToken)
                    return;
                written = tempFile.length();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (written > 0)
                connection.setRequestProperty("Range", "bytes=" + written + "-");
            int code = connection.getResponseCode();
            if (code >= 400)
                throw new IOException("HTTP " + code);
            // A server that ignores the Range header sends the whole file again.
            boolean append = written > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (!append)
                written = 0;
            long length = connection.getContentLength();
            final long total = length < 0 ? -1 : written + length;

            File dir = tempFile.getParentFile();
            if (dir != null)
                dir.mkdirs();
            out = new FileOutputStream(tempFile, append);
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                synchronized (this) {
                    if (token != runToken)
                        return;
                    out.write(buffer, 0, read);
                }
                written += read;
                // Reports as the bytes arrive; the last report (all bytes) is posted before completion.
                final Progress progress = new Progress(written, total);
                post(new Runnable() {
                    @Override
                    public void run() {
                        Status now = getStatus();
                        if (onProgressListener != null && (now == Status.RUNNING || now == Status.COMPLETED))
                            onProgressListener.onProgress(progress);
                    }
                });
            }
            out.close();
            out = null;
            synchronized (this) {
                if (token != runToken)
                    return;
                file.delete();
                if (!tempFile.renameTo(file))
                    throw new IOException("Cannot move " + tempFile + " to " + file);
                status = Status.COMPLETED;
                PRDownloader.unregister(downloadId);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (onDownloadListener != null)
                        onDownloadListener.onDownloadComplete();
                }
            });
        } catch (final IOException | RuntimeException e) {
            synchronized (this) {
                if (token != runToken)
                    return;
                status = Status.FAILED;
                runToken++;
                PRDownloader.unregister(downloadId);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (onDownloadListener != null)
                        onDownloadListener.onError(new Error(e.toString()));
                }
            });
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null)
                connection.disconnect();
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
