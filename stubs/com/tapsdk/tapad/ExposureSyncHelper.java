package com.tapsdk.tapad;

import android.media.MediaPlayer;

import com.tapsdk.tapad.stub.activity.Stub_Standard_Landscape_Activity;

/* Stand-in for the ad SDK's shared player callbacks; as used by the reward screen (index 1) it hands
 * a new video size to the screen. */
public class ExposureSyncHelper implements MediaPlayer.OnVideoSizeChangedListener {
    private final Stub_Standard_Landscape_Activity activity;

    public ExposureSyncHelper(int index, Stub_Standard_Landscape_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        Stub_Standard_Landscape_Activity.notifyVideoSizeChanged(activity, player, width, height);
    }
}
