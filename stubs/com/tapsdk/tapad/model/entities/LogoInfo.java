package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

/* Stand-in for the ad SDK's ad-mark model: whether the mark image shows, its text and image. */
public class LogoInfo implements Serializable {
    public int showType;
    public String logoTitle;
    public ImageInfo logoImage;
}
