/*
 * Counts the layout transitions running on the drawer's root layout, and when the count returns to
 * zero posts a one-time display of the ad's highlight tags. The display only runs while the drawer
 * is in state 1, the tags have not been shown yet and the text layout has a nonzero width.
 */
package com.tapsdk.tapad.internal.ui.views.playable;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

import com.tapsdk.tapad.DensityUtil;

public final class DrawerTransitionListener implements LayoutTransition.TransitionListener {

    private final PlayableDrawerInteractionView owner;
    /**
     * Goes up on each start callback and down on each end callback, so zero means no transition is
     * running.
     */
    public int activeTransitions;

    public DrawerTransitionListener(PlayableDrawerInteractionView owner) {
        this.owner = owner;
        this.activeTransitions = 0;
    }

    @Override
    public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
        activeTransitions++;
    }

    @Override
    public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
        activeTransitions--;
        if (activeTransitions == 0) {
            // 所有过渡动画结束后再展示标签
            owner.textLayout.post(() -> showHighlightTag());
        }
    }

    private void showHighlightTag() {
        if (owner.drawerState == 1 && !owner.tagAnimated
                && owner.textLayout.getWidth() > 0) {
            if (owner.tagView != null && owner.tagView.getVisibility() == View.VISIBLE) {
                if (owner.adInfo != null && owner.adInfo.highlightTags != null && !owner.adInfo.highlightTags.isEmpty()) {
                    owner.tagView.setTags(owner.adInfo.highlightTags, 9, 3, 0, DensityUtil.dpToPx(4.0F));
                }
            }
            // This is set even when the tag view is hidden or there are no tags, so later
            // transitions never retry the display.
            owner.tagAnimated = true;
        }
    }
}
