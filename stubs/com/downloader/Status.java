// A small working replacement for PRDownloader's Status: the state of a download id.
package com.downloader;

public enum Status {
    RUNNING,
    PAUSED,
    COMPLETED,
    CANCELLED,
    FAILED,
    UNKNOWN
}
