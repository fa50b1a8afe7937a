package com.tapsdk.tapad;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the ad SDK's download request: its URLs (the builder also takes the target file name and
 * folder and how it shows, which the stand-in download that fails at once never uses). */
public class DownloadRequest {
    public final List<String> urls;

    public DownloadRequest(Builder builder) {
        urls = builder.urls;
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
