package com.tapsdk.tapad;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the ad SDK's download request: URLs, target file name and folder, and how it shows. */
public class DownloadRequest {
    public final List<String> urls;
    public final String fileName;
    public final String directory;

    public DownloadRequest(Builder builder) {
        urls = builder.urls;
        fileName = builder.fileName;
        directory = builder.directory;
    }

    public static class Builder {
        public final List<String> urls = new ArrayList<>();
        public String fileName;
        public String directory;
        public boolean showNotification;
        public boolean silent;

        public Builder addUrl(String url) {
            urls.add(url);
            return this;
        }
    }
}
