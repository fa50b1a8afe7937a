package com.tapsdk.tapad.stub.activity;

/* Stand-in for the ad SDK's tracker callbacks of the landscape playable screen: 0 the exposure
 * reported, 1 the permission panel's download (an activation). */
public final class TrackerCallbacks implements Runnable {
    private final Stub_Playable_Landscape_Activity activity;
    private final int code;

    public TrackerCallbacks(Stub_Playable_Landscape_Activity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        if (code == 0) {
            activity.reportExposure();
        } else {
            Stub_Playable_Landscape_Activity.dispatchActivation(activity);
        }
    }
}
