package com.tapsdk.tapad.stub.activity;

/** Stand-in for the ad SDK's UI-thread step of LifeCycleListener: 0 ready, 1 start, 2 loaded, 3 interaction. */
public final class UiRunnable implements Runnable {
    private final LifeCycleListener listener;
    private final int code;

    public UiRunnable(LifeCycleListener listener, int code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public void run() {
        switch (code) {
            case 0:
                LifeCycleListener.dispatchPlayableShown(listener);
                break;
            case 1:
                LifeCycleListener.dispatchSkipAvailable(listener);
                break;
            case 2:
                LifeCycleListener.dispatchFinishLoading(listener);
                break;
            default:
                LifeCycleListener.dispatchPerformDrawerButtonClick(listener);
        }
    }
}
