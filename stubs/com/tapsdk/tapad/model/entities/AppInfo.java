package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

/* Stand-in for the ad SDK's model of the advertised app: icon, links, version, maker, size, score. */
public class AppInfo implements Serializable {
    public ImageInfo appIcon;
    public VideoInfo appVideo;
    public String appName;
    public String appDesc;
    public String packageName;
    public String downloadUrl;
    public String descriptionUrl;
    public String privacyUrl;
    public String permissionUrl;
    public String versionName;
    public String developerName;
    public String appSize;
    public long fileSize;
    public float score;
}
