package com.tapsdk.tapad;

/* Stand-in for the ad SDK's type of the download overlay's progress task: a task posted on its handler. */
public interface ProgressRunnable extends Runnable {
}
