/*
 * Reacts to the portrait pause-control bubble and keeps the owner's canResume flag in step with
 * it. Showing the bubble pauses the video unless the reward timer matches 4 or 5. Hiding it by
 * click either opens the ad page or, for a type-1 button with presenter state 3, only restores the
 * reward check. canShowBubble refuses the bubble for that same type and state, which
 * onBubbleHidden also tests together with adsDispatcher being set, so the two conditions belong
 * together.
 */
package com.tapsdk.tapad.stub.activity;

import com.tapsdk.tapad.StateMatcher;
import com.tapsdk.tapad.internal.ui.views.video.ControlPausedButtonFrameLayout;
import com.tapsdk.tapad.model.entities.InteractionInfo;

/**
 * Portrait bubble listener; canResume is cleared while paused and set again when the bubble
 * hides.
 */
public final class PortraitVideoControlListener implements ControlPausedButtonFrameLayout.BubbleVisibilityListener {
    public final PortraitPreparedListener preparedListener;

    public PortraitVideoControlListener(PortraitPreparedListener portraitPreparedListener) {
        this.preparedListener = portraitPreparedListener;
    }

    @Override
    public final void onBubbleHidden(boolean fromClick) {
        // Example: fromClick true, type 1, state 3, canResume false gives suppressClick true, so
        // it falls through, sets canResume and runs checkRewardState; with canResume true it
        // returns having done nothing.
        boolean suppressClick = false;
        if (fromClick) {
            InteractionInfo interactionInfo = this.preparedListener.adInfo.btnInteractionInfo;
            // A type-1 button whose presenter is in state 3 does not open the ad page
            if (interactionInfo != null && interactionInfo.type == 1 && this.preparedListener.owner.adsDispatcher != null && this.preparedListener.owner.rewardPresenter != null && this.preparedListener.owner.rewardPresenter.getState() == 3) {
                suppressClick = true;
            }
            if (suppressClick) {
                // In that case an already-set flag ends here; otherwise it falls through to
                // set it and run checkRewardState.
                if (this.preparedListener.owner.canResume) {
                    return;
                }
            } else {
                // Opening the ad page never calls checkRewardState here; canResume is true after
                // either return below.
                this.preparedListener.owner.portraitBannerView.openAdPage(this.preparedListener.owner, 0);
                if (!this.preparedListener.owner.canResume) {
                    this.preparedListener.owner.canResume = true;
                    return;
                }
                return;
            }
        } else if (this.preparedListener.owner.canResume) {
            return;
        }
        this.preparedListener.owner.canResume = true;
        this.preparedListener.owner.checkRewardState();
    }

    @Override
    public final void onBubbleShown() {
        // Requiring canResume true means a second show while paused does not pause again.
        if (!StateMatcher.matches(this.preparedListener.owner.rewardTimer.state, 4) && !StateMatcher.matches(this.preparedListener.owner.rewardTimer.state, 5) && this.preparedListener.owner.canResume) {
            this.preparedListener.owner.canResume = false;
            this.preparedListener.owner.pauseVideo(true);
        }
    }

    @Override
    public final boolean canShowBubble() {
        return this.preparedListener.adInfo == null || this.preparedListener.adInfo.btnInteractionInfo == null || this.preparedListener.adInfo.btnInteractionInfo.type != 1 || this.preparedListener.owner.rewardPresenter == null || this.preparedListener.owner.rewardPresenter.getState() != 3;
    }
}
