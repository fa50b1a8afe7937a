package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

/* Stand-in for the ad SDK's header sent with monitor URLs (the stand-in reporter sends none). */
public class DynamicHeader implements Serializable {
}
