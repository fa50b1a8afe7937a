package com.tapsdk.tapad;

/* Stand-in for the ad SDK's running download task: its status. */
public class AdTask {
    public int status;
}
