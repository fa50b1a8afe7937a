package com.tapsdk.tapad;

/* Stand-in for the ad SDK's state comparisons: a state matches a value, a download status is its own index. */
public class StateMatcher {
    public static boolean matches(int state, int value) {
        return state == value;
    }

    public static int statusIndex(int status) {
        return status;
    }
}
