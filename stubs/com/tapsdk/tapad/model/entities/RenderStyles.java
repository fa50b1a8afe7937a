package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

/* Stand-in for the ad SDK's render styles: iconStyle 1 draws the app icon round;
 * skipButtonStyle 0 hides a playable screen's skip button until the game starts. */
public class RenderStyles implements Serializable {
    public int iconStyle;
    public int skipButtonStyle;
}
