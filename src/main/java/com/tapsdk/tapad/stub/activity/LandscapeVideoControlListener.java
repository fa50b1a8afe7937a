package com.tapsdk.tapad.stub.activity;

import com.tapsdk.tapad.StateMatcher;
import com.tapsdk.tapad.internal.ui.views.video.ControlPausedButtonFrameLayout;
import com.tapsdk.tapad.model.entities.InteractionInfo;

/**
 * Reacts to the pause bubble; canResume gates the reward check and is cleared while the bubble
 * pauses the video.
 */
public final class LandscapeVideoControlListener implements ControlPausedButtonFrameLayout.BubbleVisibilityListener {
    public final LandscapePreparedListener preparedListener;

    public LandscapeVideoControlListener(LandscapePreparedListener landscapePreparedListener) {
        this.preparedListener = landscapePreparedListener;
    }

    @Override
    public final void onBubbleHidden(boolean fromClick) {
        boolean suppressClick = false;
        // True means the bubble was hidden through its button, as opposed to programmatically.
        if (fromClick) {
            InteractionInfo interactionInfo = this.preparedListener.adInfo.btnInteractionInfo;
            // A type-1 button whose presenter is in state 2 does not report a click
            if (interactionInfo != null && interactionInfo.interactionType == 1 && this.preparedListener.owner.adPresenter != null && this.preparedListener.owner.adPresenter.getState() == 2) {
                suppressClick = true;
            }
            if (suppressClick) {
                // In that case an already-set canResume ends here; otherwise it falls through
                // to set it and check the reward.
                if (this.preparedListener.owner.canResume) {
                    return;
                }
            } else {
                // Reports a click without resuming playback; canResume ends up true on
                // both returns.
                this.preparedListener.owner.landscapeBanner.reportAdClick(this.preparedListener.owner, 0);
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
        this.preparedListener.owner.resumePlayback();
    }

    @Override
    public final void onBubbleShown() {
        // No pause when the timer is in state 4 or 5, or when canResume is already false.
        if (!StateMatcher.matches(this.preparedListener.owner.rewardTimer.state, 4) && !StateMatcher.matches(this.preparedListener.owner.rewardTimer.state, 5) && this.preparedListener.owner.canResume) {
            this.preparedListener.owner.canResume = false;
            this.preparedListener.owner.pausePlayback(true);
        }
    }

    @Override
    public final boolean canShowBubble() {
        // Mirrors the suppressClick condition in onBubbleHidden: the bubble is suppressed only for a type-1
        // button with presenter state 2.
        return this.preparedListener.adInfo == null || this.preparedListener.adInfo.btnInteractionInfo == null || this.preparedListener.adInfo.btnInteractionInfo.interactionType != 1 || this.preparedListener.owner.adPresenter == null || this.preparedListener.owner.adPresenter.getState() != 2;
    }
}
