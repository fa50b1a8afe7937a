package com.tapsdk.tapad;

import java.io.File;

/* Stand-in for the ad SDK's download event: the task's key, its status (5 done with a file, 7
 * cancelled, 8 failed) and the file. */
public class DownloadEvent {
    public final String key;
    public final int status;
    public final File file;

    public DownloadEvent(String key, int status, File file) {
        this.key = key;
        this.status = status;
        this.file = file;
    }
}
