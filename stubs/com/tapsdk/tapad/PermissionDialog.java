package com.tapsdk.tapad;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tapsdk.tapad.model.entities.AdInfo;

/* Stand-in for the ad SDK's close-confirm dialog (a platform DialogFragment with the close dialog's
 * layout): close ends the ad, continue goes back to it. */
public class PermissionDialog extends DialogFragment {
    public ControlCallback callback;
    public Runnable onDismissCallback;
    public boolean dismissed;
    public View contentView;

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.tapad_reward_close_dialog_csj, container, false);
        contentView.findViewById(R.id.tapad_reward_dialog_close).setOnClickListener(v -> {
            dismiss();
            callback.onClose();
        });
        contentView.findViewById(R.id.tapad_reward_dialog_continue).setOnClickListener(v -> {
            dismiss();
            callback.onDismiss();
        });
        return contentView;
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
