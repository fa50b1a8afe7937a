package com.tapsdk.tapad;

import android.view.ViewTreeObserver;

import com.tapsdk.tapad.internal.ui.views.NewRewardTagView;

/* Stand-in for the ad SDK's tag fitting: after layout, trailing tags are dropped until the rest fit
 * the width given (pixels; 0 or less fits any width). */
public class TagLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final NewRewardTagView tagView;
    private final int maxWidth;

    public TagLayoutListener(NewRewardTagView tagView, int maxWidth) {
        this.tagView = tagView;
        this.maxWidth = maxWidth;
    }

    @Override
    public void onGlobalLayout() {
        tagView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        while (maxWidth > 0 && tagView.getChildCount() > 1
                && tagView.getChildAt(tagView.getChildCount() - 1).getRight() > maxWidth) {
            tagView.removeViewAt(tagView.getChildCount() - 1);
        }
    }
}
