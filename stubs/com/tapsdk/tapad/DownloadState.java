package com.tapsdk.tapad;

/* Stand-in for the ad SDK's last known status of a download task. */
public class DownloadState {
    private final int status;

    public DownloadState(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
