package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

/* Stand-in for the ad SDK's highlight tag: its text. */
public class TagDetail implements Serializable {
    public String text;
}
