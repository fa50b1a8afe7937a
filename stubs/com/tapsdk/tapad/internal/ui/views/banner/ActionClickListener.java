package com.tapsdk.tapad.internal.ui.views.banner;

import android.app.Activity;
import android.view.View;

import com.tapsdk.tapad.internal.ui.views.compliance.ComplianceView;
import com.tapsdk.tapad.model.entities.AdInfo;

/* Stand-in for the ad SDK's taps on an ad's app links: 9 description, 10 privacy, 11 permissions;
 * 21, 22, 23 the same from a playable screen's compliance footer. */
public class ActionClickListener implements View.OnClickListener {
    private final Activity activity;
    private final AdInfo adInfo;
    private final int index;

    public ActionClickListener(Activity activity, AdInfo adInfo, int index) {
        this.activity = activity;
        this.adInfo = adInfo;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        if (index == 21) {
            ComplianceView.onDescribeClick(activity, adInfo, view);
        } else if (index == 22) {
            ComplianceView.onPrivacyClick(activity, adInfo, view);
        } else if (index == 23) {
            ComplianceView.onPermissionClick(activity, adInfo, view);
        } else if (index == 9) {
            NewRewardLandscapeBannerView.openDescribePage(activity, adInfo, view);
        } else if (index == 10) {
            NewRewardLandscapeBannerView.openPrivacyPage(activity, adInfo, view);
        } else {
            NewRewardLandscapeBannerView.openPermissionPage(activity, adInfo, view);
        }
    }
}
