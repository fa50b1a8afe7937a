package com.tapsdk.tapad;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tapsdk.tapad.model.entities.AdInfo;

/* Stand-in for the ad SDK's floating interaction button: the ad's button name at the screen's
 * bottom end. */
public class InteractionButtonFactory {
    public static View create(Activity activity, AdInfo adInfo, boolean hasTip) {
        TextView button = new TextView(activity);
        button.setText(TextUtils.isEmpty(adInfo.btnName) ? activity.getString(R.string.tapad_banner_new_open)
                : adInfo.btnName);
        button.setTextColor(Color.WHITE);
        button.setBackgroundResource(R.drawable.tapad_button_red_bg);
        int padding = DensityUtil.dpToPx(12f);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        params.setMargins(padding, padding, padding, padding);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(button, params);
        return button;
    }
}
