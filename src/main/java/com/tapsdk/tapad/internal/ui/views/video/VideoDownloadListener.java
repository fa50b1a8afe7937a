/*
 * Receives download events for AvatarSurfaceView's video and, once a file arrives, hands it to the
 * view's setupPlayer through TaskExecutor. Events for other keys are ignored. Status indices 5, 7
 * and 8 end the listening by unregistering, while any other status keeps the listener registered
 * for later events.
 */
package com.tapsdk.tapad.internal.ui.views.video;

import android.net.Uri;

import com.tapsdk.tapad.StateMatcher;
import com.tapsdk.tapad.DownloadCallbackRegistry;
import com.tapsdk.tapad.DownloadEvent;
import com.tapsdk.tapad.ErrorCode;
import com.tapsdk.tapad.ErrorReporter;
import com.tapsdk.tapad.TaskExecutor;

import java.io.File;
import java.util.Collections;

public final class VideoDownloadListener implements DownloadCallbackRegistry.DownloadEventListener {
    public final AvatarSurfaceView avatarView;

    public VideoDownloadListener(AvatarSurfaceView view) {
        this.avatarView = view;
    }

    @Override
    public final void onDownloadEvent(DownloadEvent event) {
        // Only events for the view's current videoKey are acted on.
        if (!avatarView.videoKey.equals(event.key)) {
            return;
        }
        switch (StateMatcher.statusIndex(event.status)) {
            case 5:
                File cacheFile = event.file;
                if (cacheFile != null) {
                    TaskExecutor.post(() -> onVideoFileReady(cacheFile));
                }
                break;
            case 7:
            case 8:
                break;
            default:
                return;
        }
        // Unregisters the view's current downloadListener, which startDownload set to this object.
        DownloadCallbackRegistry.instance()
                .unregister(avatarView.videoKey, avatarView.downloadListener);
    }

    /**
     * A failure while configuring the player is reported with FAIL_TO_CONFIG_MEDIA_PLAYER and an
     * empty detail map rather than thrown.
     */
    private void onVideoFileReady(File cacheFile) {
        // 配置 MediaPlayer
        try {
            avatarView.setupPlayer(Uri.fromFile(cacheFile));
        } catch (Throwable e) {
            ErrorReporter.report(ErrorCode.FAIL_TO_CONFIG_MEDIA_PLAYER, e, Collections.emptyMap());
        }
    }
}
