/*
 * Receives the outcome of a URL fetch started by DirichletLottieView.setAnimationFromUrl and
 * routes it back to that view. On success the body is patched with fixJsonKeyframes, wrapped in a
 * LottieTask keyed by the URL, and attached through setCompositionTask on the main thread. On
 * error, the view's play flag and task reference are cleared on the main thread. Each step returns
 * early once the view is released, and the check is made again after each hop to the main thread.
 */
package com.tapsdk.tapad.internal.ui.lottie;

import android.text.TextUtils;

import com.tapsdk.tapad.JsonCompositionCallable;
import com.tapsdk.tapad.LottieComposition;
import com.tapsdk.tapad.LottieCompositionFactory;
import com.tapsdk.tapad.LottieTask;
import com.tapsdk.tapad.NetworkFetcher;
import com.tapsdk.tapad.TaskExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public final class UrlLoadListener implements NetworkFetcher.FetchCallback {
    public final String url;
    public final DirichletLottieView view;

    public UrlLoadListener(DirichletLottieView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    public final void onSuccess(String content) {
        if (view.released) {
            return;
        }
        String fixedJson = content;
        // Content that is empty or not a JSON object is passed on unpatched.
        if (!TextUtils.isEmpty(fixedJson)) {
            try {
                JSONObject jsonObject = new JSONObject(fixedJson);
                DirichletLottieView.fixJsonKeyframes(jsonObject);
                fixedJson = jsonObject.toString();
            } catch (JSONException ignored) {
            }
        }
        String cacheKey = url;
        LottieTask<LottieComposition> task = LottieCompositionFactory.fromCallable(cacheKey, new JsonCompositionCallable(fixedJson, cacheKey));
        TaskExecutor.executeOnMain(() -> applyLoadedTask(task));
    }

    @Override
    public final void onError(Exception error) {
        if (view.released) {
            return;
        }
        error.getMessage();
        TaskExecutor.executeOnMain(this::resetLoadTask);
    }

    private void resetLoadTask() {
        if (view.released) {
            return;
        }
        view.shouldPlay = false;
        // Only the view's reference is dropped; listeners registered on an earlier task are not
        // removed here.
        view.compositionTask = null;
    }

    private void applyLoadedTask(LottieTask<LottieComposition> task) {
        if (view.released) {
            return;
        }
        view.setCompositionTask(task);
    }
}
