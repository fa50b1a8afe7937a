package com.tapsdk.tapad;

/** Stand-in for the ad SDK's default controller, used by TapAdConfig when the app gives none. */
public class DefaultCustomController extends TapAdCustomController {
}
