package com.tapsdk.tapad.model.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/* Stand-in for the ad SDK's material model: the ad's title, text and videos. */
public class MaterialInfo implements Serializable {
    public String title;
    public String description;
    public List<VideoInfo> videoInfoList = new ArrayList<>();
}
