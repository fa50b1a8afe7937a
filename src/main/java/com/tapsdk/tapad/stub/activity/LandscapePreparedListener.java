/*
 * Runs once the landscape ad video is prepared. It starts playback, reports exposure and the
 * video-view monitor, and applies the owner's sound setting. It then reveals the video surface and
 * pause control and fades out the cover. It attaches LandscapeVideoControlListener to the pause
 * control and LandscapeFadeOutListener to the cover animation, and both keep this object to reach
 * the owner and the ad data.
 */
package com.tapsdk.tapad.stub.activity;

import android.media.MediaPlayer;
import android.view.View;

import com.tapsdk.tapad.MonitorReporter;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.VideoPlayer;
import com.tapsdk.tapad.model.entities.AdInfo;

public final class LandscapePreparedListener implements MediaPlayer.OnPreparedListener {
    public final Stub_Standard_Landscape_Activity owner;
    public final AdInfo adInfo;

    public LandscapePreparedListener(Stub_Standard_Landscape_Activity owner, AdInfo adInfo) {
        this.owner = owner;
        this.adInfo = adInfo;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        Stub_Standard_Landscape_Activity landscapeActivity = this.owner;
        // playOnResume must be true before LandscapeControlCallback.onDismiss will set canResume.
        landscapeActivity.playOnResume = true;
        landscapeActivity.videoPlayer.player.start();
        this.owner.resumePlayback();
        if (!(this.adInfo.tapADTrackerObject == null || this.adInfo.tapADTrackerObject.exposureTrackerObject == null)) {
            this.adInfo.tapADTrackerObject.exposureTrackerObject.reportExposure();
        }
        // soundState 1 means full volume on both channels; any other value mutes, and the icon
        // follows the same test.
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
        this.owner.soundIcon.setImageResource(this.owner.soundState == 1 ? R.drawable.tapad_ic_sound_on : R.drawable.tapad_ic_sound_off);
        this.owner.videoSurface.setVisibility(View.VISIBLE);
        this.owner.pauseButtonLayout.setVisibility(View.VISIBLE);
        this.owner.pauseButtonLayout.setInteractionText(this.owner.landscapeBanner.getInteractionText());
        this.owner.pauseButtonLayout.setBubbleVisibleChangedListener(new LandscapeVideoControlListener(this));
        MonitorReporter.report(this.adInfo.videoViewMonitorUrls, null, this.adInfo.getVideoViewMonitorHeaderListWrapper());
        // Over 500 ms the cover goes from its current alpha to 0, after which the fade-out
        // listener hides it.
        this.owner.coverImageView.animate().alpha(0.0f).setDuration(500).setListener(new LandscapeFadeOutListener(this));
    }
}
