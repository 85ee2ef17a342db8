// A small working replacement for PRDownloader's OnPauseListener (called on the main thread).
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
