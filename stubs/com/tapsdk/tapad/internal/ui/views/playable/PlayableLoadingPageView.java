package com.tapsdk.tapad.internal.ui.views.playable;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapsdk.tapad.R;
import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * Stand-in for the ad SDK's loading page over a playable ad: the app's name, a progress that runs
 * to 100% in 2 seconds on the main looper, a close and a sound button. Once its progress has
 * finished and the game is ready, enterGame() hands over to the game through onDismiss().
 */
public class PlayableLoadingPageView extends FrameLayout {

    public interface Callback {
        boolean isMuted();

        void onDismiss();

        void onCloseClick();

        void onSoundToggle();
    }

    public boolean gameReady = false;
    public boolean closed = false;
    public boolean loadFinished = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView titleView;
    private final TextView progressView;
    private final ImageView soundView;
    private Callback callback;
    private long startTime;

    public PlayableLoadingPageView(Context context, int uiStyle) {
        super(context);
        setBackgroundColor(Color.rgb(30, 30, 40));
        setClickable(true);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        progressView = new TextView(context);
        progressView.setTextColor(Color.WHITE);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        progressParams.bottomMargin = uiStyle == 0 ? 160 : 60;
        addView(progressView, progressParams);
        TextView closeView = new TextView(context);
        closeView.setText(R.string.tapad_btn_close);
        closeView.setTextColor(Color.WHITE);
        closeView.setPadding(24, 24, 24, 24);
        closeView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onCloseClick();
            }
        });
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        soundView = new ImageView(context);
        soundView.setPadding(24, 24, 24, 24);
        soundView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onSoundToggle();
                showSound();
            }
        });
        addView(soundView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    public void bind(AdInfo adInfo, Activity activity, Callback callback) {
        this.callback = callback;
        if (adInfo != null && adInfo.appInfo != null && adInfo.appInfo.appName != null) {
            titleView.setText(adInfo.appInfo.appName);
        }
        showSound();
        startTime = SystemClock.uptimeMillis();
        showProgress();
    }

    private void showSound() {
        soundView.setImageResource(callback != null && callback.isMuted()
                ? R.drawable.tapad_ic_sound_off : R.drawable.tapad_ic_sound_on);
    }

    private void showProgress() {
        long progress = Math.min(100, (SystemClock.uptimeMillis() - startTime) / 20);
        progressView.setText("加载中 " + progress + "%");
        if (progress < 100) {
            handler.postDelayed(this::showProgress, 200);
        } else {
            loadFinished = true;
            if (gameReady && !closed) {
                enterGame();
            }
        }
    }

    public void enterGame() {
        closed = true;
        handler.removeCallbacksAndMessages(null);
        if (callback != null) {
            callback.onDismiss();
        }
    }

    public void destroy() {
        closed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
