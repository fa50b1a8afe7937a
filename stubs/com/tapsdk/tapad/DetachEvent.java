package com.tapsdk.tapad;

/* Stand-in for the ad SDK's detach event: its receiver lets go of the screen that sent it. */
public class DetachEvent {
}
