package com.tapsdk.tapad.stub.activity;

import android.app.Activity;

/* Stand-in for the ad SDK's portrait reward screen, which is missing: only the two members its
 * banner reaches. It shows no reminder. */
public class Stub_Standard_Portrait_Activity extends Activity {
    public boolean skipPending;

    public boolean showRewardRemind() {
        return false;
    }
}
