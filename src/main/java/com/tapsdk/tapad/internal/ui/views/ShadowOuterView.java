/*
 * Starts an opacity cycle as soon as it is constructed: a chain of AnimationRunnable steps sharing
 * one Runnable array alternates 150 ms pauses with 1.5 s fades between alpha 1 and 0. fadeIn
 * reuses the chain's first runnable as its end action, which closes the loop.
 */
package com.tapsdk.tapad.internal.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

// Repeatedly fades the view out and back in
public class ShadowOuterView extends FrameLayout {
    public ShadowOuterView(Context context) {
        super(context);
        initView();
    }

    public ShadowOuterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShadowOuterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        startAnimation(this);
    }

    /**
     * Alpha is reset to 1 so the cycle starts fully opaque; the one-slot array lets later steps
     * reach the starting runnable.
     */
    public static void startAnimation(View view) {
        view.setAlpha(1f);
        // Chain the steps through a shared Runnable holder
        Runnable[] tasks = new Runnable[1];
        tasks[0] = new AnimationRunnable(view, tasks, 2); // start the chain
        tasks[0].run();
    }

    public static void postFirstStep(View view, Runnable[] tasks) {
        view.postDelayed(new AnimationRunnable(view, tasks, 1), 150); // 初始透明停顿 0.15秒
    }

    /**
     * ViewPropertyAnimator runs withEndAction only when the animation ends normally, so cancelling
     * the view's animation stops the chain at this step.
     */
    public static void fadeOutAndNext(View view, Runnable[] tasks) {
        view.animate()
                .alpha(0f)
                .setDuration(1500)
                .withEndAction(new AnimationRunnable(view, tasks, 3))
                .start();
    }

    public static void postSecondStep(View view, Runnable[] tasks) {
        view.postDelayed(new AnimationRunnable(view, tasks, 0), 150); // 中间透明停顿 0.15秒
    }

    /**
     * Ends by running tasks[0], the runnable created in startAnimation, which starts the next
     * cycle.
     */
    public static void fadeIn(View view, Runnable[] tasks) {
        view.animate()
                .alpha(1f)
                .setDuration(1500)
                .withEndAction(tasks[0])
                .start();
    }
}
