package com.tapsdk.tapad.stub.activity;

/* Stand-in for the ad SDK's tracker callbacks of the reward screen; the index picks the callback:
 * 0 the tracker's exposure, 1 a click in the compliance (activation) dialog. */
public final class LandscapeTrackerCallbacks implements Runnable {
    private final Stub_Standard_Landscape_Activity activity;
    private final int index;

    public LandscapeTrackerCallbacks(Stub_Standard_Landscape_Activity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        if (index == 0) {
            activity.reportVisibility();
        } else {
            Stub_Standard_Landscape_Activity.notifyActivationDialogClick(activity);
        }
    }
}
