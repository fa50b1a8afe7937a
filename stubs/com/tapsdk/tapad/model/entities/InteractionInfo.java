package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

/* Stand-in for the ad SDK's interaction model: how the ad's button acts (1 downloads an app, other
 * types open landingUrl), and whether a shake or a tap on the ad's body also acts. */
public class InteractionInfo implements Serializable {
    public int interactionType;
    public String landingUrl;
    public boolean shake;
    public boolean bodyClick;
}
