package com.tapsdk.tapad;

import android.media.MediaPlayer;

/* Stand-in for the ad SDK's media player wrapper: a MediaPlayer, made anew by its owner after a release. */
public class MediaPlayerWrapper {
    public MediaPlayer mediaPlayer = new MediaPlayer();

    public void enableLooping() {
        mediaPlayer.setLooping(true);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(listener);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void start() {
        mediaPlayer.start();
    }
}
