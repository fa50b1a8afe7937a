/* Stand-in for the ad SDK's error passed to the reward-video listeners: a message. */
package com.tapadn.sdk;

public class TapAdError {

    private final String msg;

    public TapAdError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
