package com.tapsdk.tapad.model.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/* Stand-in for the ad SDK's material model: the ad's title, text, videos and (playable ads) HTML pages. */
public class MaterialInfo implements Serializable {
    public String title;
    public String description;
    public List<VideoInfo> videoInfoList = new ArrayList<>();
    public List<HtmlInfo> htmlInfoList = new ArrayList<>();
}
