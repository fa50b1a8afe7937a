/*
 * Shows a top banner after show() is called with a config. It waits the configured delay on a
 * java.util.Timer, then posts slideIn() to the UI thread. slideIn animates the top margin down,
 * gives haptic feedback, optionally starts a timed vibration and schedules an auto-hide.
 * startVibration and the visibility and detach callbacks share the vibration fields. Hiding the
 * view or its window pauses the vibration and keeps the unused time, showing it again resumes with
 * that remainder, and detaching or auto-hiding drops it.
 */
package com.tapsdk.tapad.internal.reward.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.tapsdk.tapad.DensityUtil;
import com.tapsdk.tapad.NotificationConfig;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.VibrationUtils;

/**
 * 通知布局：按配置延时后从顶部滑入，可选震动，并在配置时长后自动隐藏。
 */

public class NotificationFrameLayout extends FrameLayout {

    /**
     * Only an exact 0 skips the timer; any other value goes to Timer.schedule, which throws
     * IllegalArgumentException for a negative delay.
     */
    public static final int NO_SHOW_DELAY_MS = 0;

    // 震动引用
    public android.os.Vibrator vibrator;
    // 震动超时 Timer 引用（重新启动前取消前一个）
    public java.util.Timer vibrationTimer;
    // 震动开始时间（用于暂停时计算已振时长）
    public long vibrationStartTime;
    // 剩余震动时间（毫秒，基于配置的总时长扣除已振部分）
    public long remainingVibrationMs;
    // 震动是否正在进行
    public boolean vibrating = false;

    // 通知点击代理
    public OnNotificationClickListener clickListener;

    // 通知配置
    public NotificationConfig config;

    /**
     * Runs on the UI thread when the whole notification is clicked. The lambda reads clickListener
     * at click time, so it can be set before or after show().
     */
    public interface OnNotificationClickListener {
        void onNotificationTapped();
    }

    public NotificationFrameLayout(Context context) {
        super(context);
        inflateLayout(context);
    }

    public NotificationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public NotificationFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    public NotificationFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout(context);
    }

    /**
     * 展示策略：调用后根据 config 延时滑入，并按配置自动隐藏
     */
    public final void show() {
        // 仅在配置已设置时执行展示动作
        if (config == null) return;

        // 点击事件转发给通知点击代理
        setOnClickListener(v -> {
            if (clickListener != null){
                clickListener.onNotificationTapped();
            }
        });

        // 根据配置的 delay 决定是否先等待再滑入
        if (config.showDelayMs == NO_SHOW_DELAY_MS) {
            // 立即执行滑入
            slideIn();
        } else {
            // The timer runs on its own background thread, so the view is only touched through
            // post(). The isAttachedToWindow check drops the slide-in if the view was removed
            // while waiting.
            java.util.Timer timer = new java.util.Timer();
            timer.schedule(new java.util.TimerTask() {
                @Override
                public void run() {
                    // The one-shot timer's thread ends after this run.
                    timer.cancel();
                    if (!isAttachedToWindow()) return;
                    post(() -> slideIn());
                }
            }, config.showDelayMs);
        }
    }

    /**
     * [通知滑入动画]
     */
    public final void slideIn() {
        // 执行滑入前先将通知设为可见
        setVisibility(VISIBLE);

        // The margin animates from 0 dp to 46 dp in portrait; in landscape the end value comes
        // from config.landscapeTopMarginDp instead.
        int startVal = DensityUtil.dpToPx(0f);

        int endVal = DensityUtil.dpToPx(46f);

        // 先尝试读取配置的横屏值
        try {
            android.content.res.Configuration conf = getResources().getConfiguration();
            if (conf.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
                endVal = DensityUtil.dpToPx(config.landscapeTopMarginDp);
            }
        } catch (Exception ignored) {
        }

        ValueAnimator animator = ValueAnimator.ofInt(startVal, endVal);
        animator.setDuration(config.slideDurationMs);

        // Each frame writes the value into the existing params and reassigns them so a layout pass
        // runs. The cast needs a parent whose params are MarginLayoutParams.
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            ((MarginLayoutParams) getLayoutParams()).topMargin = value;
            setLayoutParams(getLayoutParams()); // 触发布局更新
        });

        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // 滑入完成后触发触感反馈
                NotificationFrameLayout.this.performHapticFeedback(android.view.HapticFeedbackConstants.KEYBOARD_TAP);
            }
        });

        animator.start();

        // 开启震动且有震动权限时，按配置的完整时长启动震动
        if (config.vibrationEnabled && com.tapsdk.tapad.PermissionUtils.hasPermission(getContext(), android.Manifest.permission.VIBRATE)) {
            if (config != null) {
                remainingVibrationMs = config.vibrationDurationMs;// 完整时长
                startVibration();// 滑入后启动震动
            }
        }

        // 根据配置的 autoHideDelayMs 决定展示多久后自动隐藏
        if (config.autoHideDelayMs > 0) {
            // After autoHideDelayMs, counted from the start of the slide-in, the view is hidden on
            // the UI thread. setVisibility(GONE) first runs onVisibilityChanged, which pauses
            // vibration and stores the remainder. Zeroing the remainder afterwards keeps a later
            // VISIBLE from resuming it.
            java.util.Timer timer = new java.util.Timer();
            timer.schedule(new java.util.TimerTask() {
                @Override
                public void run() {
                    // The one-shot timer's thread ends after this run.
                    timer.cancel();
                    if (NotificationFrameLayout.this.isAttachedToWindow()) {
                        NotificationFrameLayout.this.post(() -> {
                            setVisibility(GONE);
                            vibrating = false;// 隐藏后不再视为震动中
                            remainingVibrationMs = 0;// 清空剩余时长，避免再次可见时重新震动
                            if (vibrationTimer != null) {
                                vibrationTimer.cancel();
                                vibrationTimer = null;
                            }
                            if (vibrator != null) {
                                vibrator.cancel();
                            }
                        });
                    }
                }
            }, config.autoHideDelayMs);
        }
    }


    /**
     * 启动/重启震动，使用 remainingVibrationMs 作为持续时间
     */
    public final void startVibration() {
        // There is nothing to play once the budget is spent, for example after the stop timer or
        // auto-hide has set it to 0.
        if (remainingVibrationMs <= 0) return;

        vibrator = (android.os.Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // The waveform waits 0 ms, vibrates 10000 ms and repeats from index 0, so the motor keeps
        // running until vibrator.cancel(). The real length comes from the timer below, not from
        // the pattern.
        long[] pattern = new long[]{0, 10000};

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationUtils.createWaveformEffect(pattern));
        } else {
            @SuppressWarnings("deprecation")
            int repeat = 0;
            vibrator.vibrate(pattern, repeat);
        }
        vibrating = true;
        vibrationStartTime = System.currentTimeMillis();

        // 取消上一个震动超时计时器
        if (vibrationTimer != null) {
            // Cancelling the previous timer keeps a stale stop from cutting a resumed vibration
            // short.
            vibrationTimer.cancel();
        }
        vibrationTimer = new java.util.Timer();
        // Stops the vibration after remainingVibrationMs, e.g. 3000 ms, and zeroes the budget so
        // visibility changes cannot restart it.
        vibrationTimer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                NotificationFrameLayout.this.post(() -> {
                    vibrating = false;
                    remainingVibrationMs = 0;
                    if (vibrationTimer != null) {
                        vibrationTimer.cancel();
                        vibrationTimer = null;
                    }
                    if (vibrator != null) {
                        vibrator.cancel();
                    }
                });
            }
        }, remainingVibrationMs);
    }

    /**
     * 从窗口移除后停止震动
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching discards the remaining time, so reattaching never resumes vibration.
        vibrating = false;
        remainingVibrationMs = 0;
        if (vibrationTimer != null) {
            vibrationTimer.cancel();
            vibrationTimer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * 可见性变化时：不可见则暂停震动并记录剩余时长，重新可见时继续震动
     */
    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Resumes only when not already vibrating, time is left and VIBRATE is granted;
        // startVibration then uses the stored remainder.
        if (visibility == View.VISIBLE) {
            if (!vibrating && remainingVibrationMs > 0 && com.tapsdk.tapad.PermissionUtils.hasPermission(getContext(), android.Manifest.permission.VIBRATE)) {
                startVibration();
            }
        } else {
            if (vibrating) {
                // Pausing subtracts the time already vibrated. With 3000 ms left and 1200 ms
                // elapsed, 1800 ms remain. If more time has elapsed than was left, max clamps the
                // remainder to 0, so it won't resume.
                long elapsed = System.currentTimeMillis() - vibrationStartTime;
                remainingVibrationMs = Math.max(0, remainingVibrationMs - elapsed);
                vibrating = false;
                if (vibrationTimer != null) {
                    vibrationTimer.cancel();
                    vibrationTimer = null;
                }
                if (vibrator != null) {
                    vibrator.cancel();
                }
            }
        }
    }

    /**
     * Applies the same pause and resume rules as onVisibilityChanged, but for when the whole
     * window is hidden or shown.
     */
    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            if (!vibrating && remainingVibrationMs > 0 && com.tapsdk.tapad.PermissionUtils.hasPermission(getContext(), android.Manifest.permission.VIBRATE)) {
                startVibration();
            }
        } else {
            if (vibrating) {
                long elapsed = System.currentTimeMillis() - vibrationStartTime;
                remainingVibrationMs = Math.max(0, remainingVibrationMs - elapsed);
                vibrating = false;
                if (vibrationTimer != null) {
                    vibrationTimer.cancel();
                    vibrationTimer = null;
                }
                if (vibrator != null) {
                    vibrator.cancel();
                }
            }
        }
    }

    /**
     * 加载本地布局
     * @param context Context
     */
    public final void inflateLayout(Context context) {
        // Inflates with attachToRoot set to true, so the layout's views become children of this
        // FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.tapad_window_novigation, this, true);
    }
}
