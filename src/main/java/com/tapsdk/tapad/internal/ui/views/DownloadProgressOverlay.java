/*
 * A FrameLayout that starts hidden and wraps a CircularProgressView filling its area; setProgress
 * redraws the ring with every dimension scaled from size. A main-thread handler and the running
 * flag track a posted ProgressRunnable, which detaching cancels.
 */
package com.tapsdk.tapad.internal.ui.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tapsdk.tapad.DensityUtil;
import com.tapsdk.tapad.ProgressRunnable;
import com.tapsdk.tapad.internal.ui.views.banner.CircularProgressView;

import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadProgressOverlay extends FrameLayout {

    public CircularProgressView progressView;
    public Handler handler;
    public float progress = 0f;
    public ProgressRunnable progressTask;
    public boolean reverse;
    /**
     * Base size in dp; setProgress derives each ring dimension from it.
     */
    public int size;

    /**
     * Marks whether progressTask is posted; onDetachedFromWindow resets it to false.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);

    public DownloadProgressOverlay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        progressView = new CircularProgressView(context);
        addView(progressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        this.handler = new Handler(Looper.getMainLooper());

        setVisibility(View.GONE);
    }

    /**
     * Each dimension is a fixed fraction of size converted to pixels. For example, size 36 gives
     * 36 × 0.389 ≈ 14.0 dp and 36 × 0.083 ≈ 3.0 dp, while the last argument is always 3 dp
     * whatever the size.
     */
    public final void setProgress(float progressPercent) {
        // All dimensions are fractions of the overlay size
        float baseSize = size;
        progressView.setProgress(progressPercent,
                DensityUtil.dpToPx(baseSize * 0.389f),
                DensityUtil.dpToPx(baseSize * 0.319f),
                DensityUtil.dpToPx(baseSize * 0.083f),
                DensityUtil.dpToPx(baseSize * 0.222f),
                DensityUtil.dpToPx(baseSize * 0.056f),
                reverse,
                DensityUtil.dpToPx(3f));
    }


    public float getProgress() {
        return progress;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the task only when it is marked as running, then clears every remaining callback
        // and message on the handler regardless.
        if (running.get()) {
            if (progressTask != null && handler != null) {
                handler.removeCallbacks(progressTask);
            }
            running.set(false);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
