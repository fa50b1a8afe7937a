package com.tapsdk.tapad.model.entities;

/** Stand-in for the ad SDK's ad response: the HTML part an HtmlInfo is copied from. */
public class TapAdResp {
    public static class HtmlInfo {
        private final String htmlUrl;
        private final int width;
        private final int height;
        private final long urlExpireInSeconds;

        public HtmlInfo(String htmlUrl, int width, int height, long urlExpireInSeconds) {
            this.htmlUrl = htmlUrl;
            this.width = width;
            this.height = height;
            this.urlExpireInSeconds = urlExpireInSeconds;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public long getUrlExpireInSeconds() {
            return urlExpireInSeconds;
        }
    }
}
