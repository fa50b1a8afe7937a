package com.tapsdk.tapad.internal.reward.views;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.tapsdk.tapad.RemindContent;
import com.tapsdk.tapad.RewardPopupInfo;
import com.tapsdk.tapad.log.TapADLogger;

/* Stand-in for the ad SDK's reward reminder: a dialog with the ad's title and text; a tap on it is a
 * shortcut click, and after closeDelayMs it may be closed. The screen hears of all of it. */
public class RewardRemindFragment extends DialogFragment {
    public String trackId;
    public RemindContent content;
    public RewardPopupInfo popupInfo;
    public long closeDelayMs;
    public Callback callback;
    public boolean pendingApply;
    public String pendingState;
    public View contentView;

    public interface Callback {
        void onAccelerate();

        void onCountdown(int value);

        void onDismissed();

        void onCloseClicked();

        void onResumeTick();

        void onShortcutClick(int type);

        void onShown();
    }

    public boolean isShortcutMode() {
        return popupInfo != null && popupInfo.shortcutSeconds > 0;
    }

    public void applyState(String state) {
        TapADLogger.d("reward reminder state " + state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getContext());
        view.setText(content.title + "\n" + content.description);
        view.setOnClickListener(v -> callback.onShortcutClick(content.interactionType));
        contentView = view;
        setCancelable(false);
        view.postDelayed(() -> setCancelable(true), closeDelayMs);
        if (pendingApply) {
            pendingApply = false;
            applyState(pendingState);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        callback.onShown();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        callback.onCloseClicked();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        callback.onDismissed();
    }
}
