/*
 * Holds the ad SDK's setup values in a public, mutable object that is filled once from a fluent
 * Builder. Each Builder setter stores one value and returns the same Builder, so calls chain in
 * any order and a later call overwrites an earlier one. build() then copies every Builder field
 * into a new TapAdConfig. The constructor is the only place a default is substituted: a null
 * custom controller becomes a DefaultCustomController, so mCustomController is non-null right
 * after construction.
 */
package com.tapsdk.tapad;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

@Keep
public class TapAdConfig {
    public String aggregationChannel;
    public boolean shakeEnabled;

    /**
     * String values meant for aggregationChannel; withAggregationChannel does not check against
     * them, so any string passes through unchanged.
     */
    @Keep
    public static class AggregationChannel {
        public static final String TOPON = "topon";
        public static final String DIRICHLET = "dirichlet";
        public static final String TOBID = "tobid";
        public static final String TRADPLUS = "tradplus";
    }

    public long mMediaId;
    public String mMediaName;
    public String mMediaKey;
    public boolean mIsDebug;
    public String mMediaVersion;
    public String mTapClientId;
    public TapAdCustomController mCustomController;
    public String gameChannel;
    /**
     * Volatile, so a value assigned on one thread is seen by reads on other threads without extra
     * locking.
     */
    public volatile String data;
    public Bitmap splashLogoBitmap;


    /**
     * Fields are assigned from the Builder once and the Builder is not kept, so later setter calls
     * on it do not change this object; the Bitmap reference is shared, not duplicated.
     */
    public TapAdConfig(Builder builder) {
        mMediaId = builder.mMediaId;
        mMediaName = builder.mMediaName;
        mMediaKey = builder.mMediaKey;
        mIsDebug = builder.mIsDebug;
        mMediaVersion = builder.mMediaVersion;
        mTapClientId = builder.mTapClientId;

        // A null controller falls back to DefaultCustomController, so readers of mCustomController
        // need no null check after construction.
        if (builder.mCustomController != null) {
            mCustomController = builder.mCustomController;
        } else {
            mCustomController = new DefaultCustomController();
        }
        this.gameChannel = builder.gameChannel;
        this.aggregationChannel = builder.aggregationChannel;
        this.data = builder.data;
        this.shakeEnabled = builder.shakeEnabled;
        this.splashLogoBitmap = builder.splashLogoBitmap;
    }

    @Keep
    public static class Builder {
        private long mMediaId;
        private String mMediaName;
        private String mMediaKey;
        private boolean mIsDebug;
        private String mMediaVersion;
        public String mTapClientId;
        private TapAdCustomController mCustomController;
        private String gameChannel;
        /**
         * Defaults: aggregationChannel and data start as empty strings and shake starts enabled,
         * so a config built without those calls still carries non-null strings and shaking on.
         * Passing null to withAggregationChannel or withData stores null.
         */
        private String aggregationChannel = "";
        private String data = "";
        private boolean shakeEnabled = true;
        private Bitmap splashLogoBitmap;

        public Builder() {
        }

        public Builder withMediaId(long mediaId) {
            this.mMediaId = mediaId;
            return this;
        }

        public Builder withMediaName(String mediaName) {
            this.mMediaName = mediaName;
            return this;
        }


        public Builder withMediaKey(String mediaKey) {
            this.mMediaKey = mediaKey;
            return this;
        }

        public Builder enableDebug(boolean isDebug) {
            this.mIsDebug = isDebug;
            return this;
        }

        public Builder withMediaVersion(String mediaVersion) {
            this.mMediaVersion = mediaVersion;
            return this;
        }

        public Builder withTapClientId(String mTapClientId) {
            this.mTapClientId = mTapClientId;
            return this;
        }

        public Builder withCustomController(TapAdCustomController customController) {
            this.mCustomController = customController;
            return this;
        }

        public Builder withGameChannel(String gameChannel) {
            this.gameChannel = gameChannel;
            return this;
        }

        public Builder withAggregationChannel(String aggregationChannel) {
            this.aggregationChannel = aggregationChannel;
            return this;
        }

        public Builder withData(String data) {
            this.data = data;
            return this;
        }

        public Builder shakeEnabled(boolean shakeEnabled) {
            this.shakeEnabled = shakeEnabled;
            return this;
        }

        public Builder withSplashLogoBitmap(Bitmap splashLogoBitmap) {
            this.splashLogoBitmap = splashLogoBitmap;
            return this;
        }


        /**
         * May be called more than once; each call returns a new TapAdConfig holding the Builder's
         * values at that moment.
         */
        public TapAdConfig build() {
            return new TapAdConfig(this);
        }
    }
}
