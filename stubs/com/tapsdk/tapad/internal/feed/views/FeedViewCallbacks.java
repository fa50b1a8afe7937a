package com.tapsdk.tapad.internal.feed.views;

import android.media.MediaPlayer;

import com.tapsdk.tapad.stub.activity.Stub_Standard_Landscape_Activity;

/* Stand-in for the ad SDK's shared player callbacks; as used by the reward screen (index 3) it hands
 * a player error to the screen. */
public class FeedViewCallbacks implements MediaPlayer.OnErrorListener {
    private final Stub_Standard_Landscape_Activity activity;

    public FeedViewCallbacks(Stub_Standard_Landscape_Activity activity, int index) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        return Stub_Standard_Landscape_Activity.notifyVideoError(activity, player, what, extra);
    }
}
