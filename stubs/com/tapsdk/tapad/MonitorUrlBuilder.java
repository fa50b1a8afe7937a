package com.tapsdk.tapad;

import java.util.List;

/** Stand-in for the ad SDK's click-monitor address builder: the addresses go out as the ad gave them. */
public class MonitorUrlBuilder {
    public static List<String> build(int source, List<String> urls) {
        return urls;
    }
}
