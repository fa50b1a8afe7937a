package com.tapsdk.tapad;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tapsdk.tapad.model.entities.AdInfo;

/* Stand-in for the ad SDK's close-confirm dialog (a platform DialogFragment with the close dialog's
 * layout): close ends the ad, continue goes back to it. A playable screen
 * gives its own continue text and hears exit, continue or cancel. */
public class PermissionDialog extends DialogFragment {
    public ControlCallback callback;
    public Runnable onDismissCallback;
    public boolean dismissed;
    public View contentView;

    /** A playable screen's answer: exit the ad, continue the game, or the dialog was cancelled. */
    public interface Callback {
        void onExit();

        void onContinue();

        void onCancel();
    }

    public Callback choiceCallback;
    public String continueText;

    public interface ControlCallback {
        void onRewardRequested();

        void onClose();

        void onDismiss();
    }

    public static PermissionDialog newInstance(ControlCallback callback, AdInfo adInfo, boolean fullScreen,
                                               String source) {
        PermissionDialog dialog = new PermissionDialog();
        dialog.callback = callback;
        return dialog;
    }

    public static PermissionDialog newInstance(Callback callback, AdInfo adInfo, boolean fullScreen,
                                               String continueText) {
        PermissionDialog dialog = new PermissionDialog();
        dialog.choiceCallback = callback;
        dialog.continueText = continueText;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.tapad_reward_close_dialog_csj, container, false);
        contentView.findViewById(R.id.tapad_reward_dialog_close).setOnClickListener(v -> {
            dismiss();
            if (choiceCallback != null) {
                choiceCallback.onExit();
            } else {
                callback.onClose();
            }
        });
        contentView.findViewById(R.id.tapad_reward_dialog_continue).setOnClickListener(v -> {
            dismiss();
            if (choiceCallback != null) {
                choiceCallback.onContinue();
            } else {
                callback.onDismiss();
            }
        });
        if (continueText != null && !continueText.isEmpty()) {
            ((TextView) contentView.findViewById(R.id.tapad_reward_dialog_continue)).setText(continueText);
        }
        return contentView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (choiceCallback != null) {
            choiceCallback.onCancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        dismissed = true;
        if (onDismissCallback != null) {
            onDismissCallback.run();
        }
    }
}
