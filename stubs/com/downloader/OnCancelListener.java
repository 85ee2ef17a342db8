// A small working replacement for PRDownloader's OnCancelListener (called on the main thread).
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
