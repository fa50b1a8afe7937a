package com.tapsdk.tapad;

/** Stand-in for the ad SDK's playable render timing: when the view was made and its page started. */
public class PlayableRenderTracker {
    public final String renderType;
    public final long createTime = System.currentTimeMillis();
    public long pageStartedTime;

    public PlayableRenderTracker(String renderType) {
        this.renderType = renderType;
    }
}
