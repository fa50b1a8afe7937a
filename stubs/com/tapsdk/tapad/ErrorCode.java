package com.tapsdk.tapad;

/* Stand-in for the ad SDK's error codes. */
public enum ErrorCode {
    FAIL_TO_CONFIG_MEDIA_PLAYER
}
