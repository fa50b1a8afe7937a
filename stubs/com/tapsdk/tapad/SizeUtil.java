package com.tapsdk.tapad;

/* Stand-in for the ad SDK's size-text check: a size worth showing is not blank. */
public class SizeUtil {
    public static boolean hasSize(String size) {
        return size != null && !size.trim().isEmpty();
    }
}
