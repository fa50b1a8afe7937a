package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

/* Stand-in for the ad SDK's track-back data: the string reports carry back. */
public class TrackBackData implements Serializable {
    public String data;
}
