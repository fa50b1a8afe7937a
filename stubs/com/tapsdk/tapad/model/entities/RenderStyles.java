package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

/* Stand-in for the ad SDK's render styles: iconStyle 1 draws the app icon round. */
public class RenderStyles implements Serializable {
    public int iconStyle;
}
