package com.tapsdk.tapad;

/**
 * Stand-in for the ad SDK's custom controller type: the app hands one to TapAdConfig; no member of it
 * is called.
 */
public abstract class TapAdCustomController {
}
