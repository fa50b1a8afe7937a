package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

/* Stand-in for the ad SDK's header sent with monitor URLs. */
public class DynamicHeader implements Serializable {
    public String name;
    public String value;
}
