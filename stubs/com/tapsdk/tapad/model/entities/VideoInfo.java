package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

/* Stand-in for the ad SDK's video model: the video's address, its cover and whether it starts muted. */
public class VideoInfo implements Serializable {
    public String videoUrl;
    public ImageInfo coverImage;
    public int muted;

    public VideoInfo(String videoUrl, ImageInfo coverImage) {
        this.videoUrl = videoUrl;
        this.coverImage = coverImage;
    }
}
