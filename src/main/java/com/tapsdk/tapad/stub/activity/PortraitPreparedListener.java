/*
 * Runs when the portrait ad video is prepared. It marks playback as started, starts the player,
 * runs the owner's reward check and registers the banner view with the exposure tracker. It then
 * applies the sound setting and sends the video-view monitor report. It shows the video surface
 * and pause control with PortraitVideoControlListener attached, and fades out the cover, which
 * PortraitFadeOutListener hides at the end.
 */
package com.tapsdk.tapad.stub.activity;

import android.media.MediaPlayer;
import android.view.View;

import com.tapsdk.tapad.MonitorReporter;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.VideoPlayer;
import com.tapsdk.tapad.model.entities.AdInfo;

public final class PortraitPreparedListener implements MediaPlayer.OnPreparedListener {
    public final Stub_Standard_Portrait_Activity owner;
    public final AdInfo adInfo;

    public PortraitPreparedListener(Stub_Standard_Portrait_Activity portraitActivity, AdInfo adInfo) {
        this.owner = portraitActivity;
        this.adInfo = adInfo;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // playingFlag must be true before PortraitControlCallback.onDismiss will set canResume.
        this.owner.playingFlag = true;
        this.owner.videoPlayer.player.start();
        this.owner.checkRewardState();
        if (!(this.adInfo.tapADTrackerObject == null || this.adInfo.tapADTrackerObject.exposureTrackerObject == null)) {
            this.adInfo.tapADTrackerObject.exposureTrackerObject.trackView(this.owner.portraitBannerView);
        }
        // Volume is 1.0 on both channels only for soundState 1; every other value plays muted, and
        // the icon below follows the same test.
        if (this.owner.soundState == 1) {
            VideoPlayer videoPlayer = this.owner.videoPlayer;
            if (videoPlayer != null) {
                videoPlayer.setVolume(1.0f, 1.0f);
            }
        } else {
            VideoPlayer videoPlayer = this.owner.videoPlayer;
            if (videoPlayer != null) {
                videoPlayer.setVolume(0.0f, 0.0f);
            }
        }
        this.owner.soundToggleButton.setImageResource(this.owner.soundState == 1 ? R.drawable.tapad_ic_sound_on : R.drawable.tapad_ic_sound_off);
        MonitorReporter.MonitorSenderHolder.instance.report(this.adInfo.videoViewMonitorUrls, null, this.adInfo.getVideoViewMonitorHeaderListWrapper());
        this.owner.videoSurfaceView.setVisibility(View.VISIBLE);
        this.owner.controlPausedButton.setVisibility(View.VISIBLE);
        this.owner.controlPausedButton.setInteractionText(this.owner.portraitBannerView.getInteractionText());
        this.owner.controlPausedButton.setBubbleVisibleChangedListener(new PortraitVideoControlListener(this));
        this.owner.coverImageView.animate().alpha(0.0f).setDuration(500).setListener(new PortraitFadeOutListener(this));
    }
}
