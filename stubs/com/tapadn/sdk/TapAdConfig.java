/* Stand-in for the ad SDK's TapAdConfig: the media id and key, set through its Builder. */
package com.tapadn.sdk;

public class TapAdConfig {

    final String mediaId;
    final String mediaKey;

    private TapAdConfig(String mediaId, String mediaKey) {
        this.mediaId = mediaId;
        this.mediaKey = mediaKey;
    }

    public static class Builder {
        private String mediaId;
        private String mediaKey;

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setMediaKey(String mediaKey) {
            this.mediaKey = mediaKey;
            return this;
        }

        public TapAdConfig build() {
            return new TapAdConfig(mediaId, mediaKey);
        }
    }
}
