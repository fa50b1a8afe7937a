/*
 * Draws a decorative press hint: a translucent circle and two hand images, each placed at dp
 * offsets scaled by designScale. All three start GONE, and this class makes none of them visible
 * again. playHandAnimation loops a press motion on one given hand image and, optionally, on the
 * circle. It keeps the AnimatorSet in handAnimator so that cancelAnimation, also run on detach,
 * can stop it. resetViewTransform restores a view's identity transform once animations stop.
 */
package com.tapsdk.tapad.internal.reward.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tapsdk.tapad.DensityUtil;
import com.tapsdk.tapad.R;

public class RewardPopupHandView extends FrameLayout {

    public HandCircleView circleView;
    public ImageView csjHandImage;
    public ImageView ylhHandImage;
    public AnimatorSet handAnimator;
    public float designScale = 1f;

    public RewardPopupHandView(Context context) {
        super(context);
        initViews(context);
    }

    public RewardPopupHandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RewardPopupHandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Scale is clamped to at least 0.1, so 0 or a negative value becomes 0.1. An unchanged value
     * returns early. Otherwise all three children get new params from the same dp boxes used in
     * initViews; at 2.0 the circle becomes 100×100 dp at (4, 16).
     */
    public void setDesignScale(float designScale) {
        float safeScale = Math.max(0.1f, designScale);
        if (this.designScale == safeScale) {
            return;
        }
        this.designScale = safeScale;
        if (circleView != null) {
            circleView.setLayoutParams(createLayoutParams(50, 50, 2, 8));
        }
        if (csjHandImage != null) {
            csjHandImage.setLayoutParams(createLayoutParams(74, 74, 25, 17));
        }
        if (ylhHandImage != null) {
            ylhHandImage.setLayoutParams(createLayoutParams(63, 69, 18, 16));
        }
    }

    public final void cancelAnimation() {
        if (handAnimator != null) {
            handAnimator.cancel();
            handAnimator = null;
        }
    }

    public final void initViews(Context context) {
        // Clipping is off so the circle growing to 1.12× and the hand moving by
        // translationDistance can draw outside their boxes. The container itself takes no clicks
        // or focus and is skipped by accessibility.
        setClipChildren(false);
        setClipToPadding(false);
        setClickable(false);
        setFocusable(false);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        circleView = new HandCircleView(context);
        addView(circleView, createLayoutParams(50, 50, 2, 8));

        csjHandImage = new ImageView(context);
        csjHandImage.setImageResource(R.drawable.tapad_reward_hand_csj_hand);
        csjHandImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        csjHandImage.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        addView(csjHandImage, createLayoutParams(74, 74, 25, 17));

        ylhHandImage = new ImageView(context);
        ylhHandImage.setImageResource(R.drawable.tapad_reward_hand_ylh_hand);
        ylhHandImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ylhHandImage.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        addView(ylhHandImage, createLayoutParams(63, 69, 18, 16));

        hideHandViews();
    }

    public final void hideHandViews() {
        if (circleView != null) {
            circleView.setVisibility(GONE);
        }
        if (csjHandImage != null) {
            csjHandImage.setVisibility(GONE);
        }
        if (ylhHandImage != null) {
            ylhHandImage.setVisibility(GONE);
        }
    }

    // 手势按压动画：手缩放并上下移动；有圆圈时圆圈同时放大并淡出
    public final void playHandAnimation(
            ImageView handImageView,
            HandCircleView handCircleView,
            float translationDistance
    ) {
        // All the animators share one 900 ms loop. The hand shrinks to 92% and moves while the
        // circle grows to 112% and fades from 0.9 to 0.35 alpha, then all return together.
        ObjectAnimator handScaleXAnim = createRepeatingAnimator(
                handImageView,
                View.SCALE_X,
                1f,
                0.92f,
                1f
        );
        ObjectAnimator handScaleYAnim = createRepeatingAnimator(
                handImageView,
                View.SCALE_Y,
                1f,
                0.92f,
                1f
        );
        ObjectAnimator handTranslateYAnim = createRepeatingAnimator(
                handImageView,
                View.TRANSLATION_Y,
                0f,
                translationDistance,
                0f
        );

        handAnimator = new AnimatorSet();
        // Passing null for the circle animates only the hand.
        if (handCircleView == null) {
            handAnimator.playTogether(
                    handScaleXAnim,
                    handScaleYAnim,
                    handTranslateYAnim
            );
        } else {
            ObjectAnimator circleScaleXAnim = createRepeatingAnimator(
                    handCircleView,
                    View.SCALE_X,
                    1f,
                    1.12f,
                    1f
            );
            ObjectAnimator circleScaleYAnim = createRepeatingAnimator(
                    handCircleView,
                    View.SCALE_Y,
                    1f,
                    1.12f,
                    1f
            );
            ObjectAnimator circleAlphaAnim = createRepeatingAnimator(
                    handCircleView,
                    View.ALPHA,
                    0.9f,
                    0.35f,
                    0.9f
            );
            handAnimator.playTogether(
                    handScaleXAnim,
                    handScaleYAnim,
                    handTranslateYAnim,
                    circleScaleXAnim,
                    circleScaleYAnim,
                    circleAlphaAnim
            );
        }
        handAnimator.start();
    }

    public static ObjectAnimator createRepeatingAnimator(
            View targetView,
            Property<View, Float> property,
            float... values
    ) {
        // Each value list starts and ends on the same number, so the infinite restart loops
        // without a visible jump. The View property objects set the values directly instead of
        // through reflection.
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, property, values);
        animator.setDuration(900L);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        return animator;
    }

    /**
     * Cancelling an animator leaves views at their last animated values; this puts alpha, scale
     * and translation back to identity. Null is ignored.
     */
    public static void resetViewTransform(View targetView) {
        if (targetView == null) {
            return;
        }
        targetView.setAlpha(1f);
        targetView.setScaleX(1f);
        targetView.setScaleY(1f);
        targetView.setTranslationX(0f);
        targetView.setTranslationY(0f);
    }

    /**
     * Sizes and margins are dp values multiplied by designScale before conversion. For example,
     * width 74 at scale 0.5 becomes dpToPx(37), and left 25 becomes dpToPx(12.5). Gravity stays at
     * the default, so the margins offset from the top-left.
     */
    public final FrameLayout.LayoutParams createLayoutParams(int width, int height, int leftDp, int topDp) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                DensityUtil.dpToPx(width * designScale),
                DensityUtil.dpToPx(height * designScale)
        );
        layoutParams.leftMargin = DensityUtil.dpToPx(leftDp * designScale);
        layoutParams.topMargin = DensityUtil.dpToPx(topDp * designScale);
        return layoutParams;
    }

    /**
     * Fixed at 100 dp and not scaled by designScale. At scale 1 the widest child box, the csj hand
     * at 25 + 74 dp, ends at 99 dp and fits.
     */
    public static int getHandContainerSizePx() {
        return DensityUtil.dpToPx(100f);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Infinite animators never end on their own, so they are cancelled when the view leaves
        // the window.
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    /**
     * Sized only by its layout params; each draw uses its current width and height.
     */
    public static final class HandCircleView extends View {

        public final Paint fillPaint;
        public final Paint ringPaint;

        public HandCircleView(Context context) {
            super(context);

            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setColor(Color.argb(51, 255, 255, 255));

            ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ringPaint.setColor(Color.WHITE);
        }

        @Override
        public final void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // The outer disk fills the smaller side with white at alpha 51 of 255. An opaque white
            // disk with 12/25 of that radius sits on top, e.g. 25 dp and 12 dp in a 50 dp view.
            // Both are solid because the paints keep the default FILL style.
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            float centerX = getWidth() / 2f;
            float centerY = getHeight() / 2f;

            canvas.drawCircle(centerX, centerY, radius, fillPaint);
            canvas.drawCircle(centerX, centerY, radius * 12f / 25f, ringPaint);
        }
    }
}
