package com.tapsdk.tapad;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.tapsdk.tapad.log.TapADLogger;

import java.io.IOException;

/* Stand-in for the ad SDK's video player: prepares and drives the wrapped MediaPlayer and logs its
 * play events with the ad's track id. */
public class VideoPlayer {
    public final MediaPlayerWrapper player;
    private final String trackBack;
    private final String trackId;
    private final String adType;

    public VideoPlayer(MediaPlayerWrapper player, String trackBack, String trackId, String adType) {
        this.player = player;
        this.trackBack = trackBack;
        this.trackId = trackId;
        this.adType = adType;
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        player.mediaPlayer.setDataSource(context, uri);
        player.mediaPlayer.prepareAsync();
    }

    public void setListeners(MediaPlayer.OnPreparedListener prepared, MediaPlayer.OnErrorListener error,
                             MediaPlayer.OnVideoSizeChangedListener sizeChanged) {
        player.mediaPlayer.setOnPreparedListener(prepared);
        player.mediaPlayer.setOnErrorListener(error);
        player.mediaPlayer.setOnVideoSizeChangedListener(sizeChanged);
    }

    public void start() {
        player.start();
        log("start");
    }

    public void pause() {
        if (player.mediaPlayer != null) {
            player.mediaPlayer.pause();
            log("pause");
        }
    }

    public void setVolume(float left, float right) {
        player.mediaPlayer.setVolume(left, right);
    }

    public void release() {
        if (player.mediaPlayer != null) {
            player.mediaPlayer.release();
            player.mediaPlayer = null;
            log("release");
        }
    }

    private void log(String event) {
        TapADLogger.d(adType + " video " + event + " track=" + trackId + " " + trackBack);
    }
}
