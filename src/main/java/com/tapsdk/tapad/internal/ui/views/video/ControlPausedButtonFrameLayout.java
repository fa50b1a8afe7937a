/*
 * Turns taps on this view into a draggable bubble. A tap shows PauseBubbleView centred under the
 * finger unless the listener refuses, and moving drags it. The next tap hides it and tells the
 * listener whether that tap landed within triggerRadius of the bubble's centre. Touches do nothing
 * special until setBubbleView supplies the bubble.
 */
package com.tapsdk.tapad.internal.ui.views.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ControlPausedButtonFrameLayout extends View {

    public PauseBubbleView bubbleView;
    public float touchX, touchY;
    public float triggerRadius;
    /**
     * Decides what the next ACTION_DOWN does: hide the bubble when true, show it when false.
     */
    public boolean bubbleShown = false;
    public BubbleVisibilityListener visibilityListener;

    public ControlPausedButtonFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ControlPausedButtonFrameLayout(Context context) {
        super(context);
        init();
    }

    public ControlPausedButtonFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        // Radius of the tap area around the bubble's centre, 80 dp in pixels.
        triggerRadius = getResources().getDisplayMetrics().density * 80;
    }

    public void setBubbleView(PauseBubbleView bubbleView) {
        this.bubbleView = bubbleView;
    }

    public void setBubbleVisibleChangedListener(BubbleVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public void setInteractionText(String text) {
        if (bubbleView != null) {
            bubbleView.setInteractionText(text);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Without a bubble the view falls back to default touch handling.
        if (bubbleView == null) {
            return super.onTouchEvent(event);
        }

        touchX = event.getX();
        touchY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (bubbleShown) {
                    // 圆形区域检测
                    bubbleView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    float centerX = bubbleView.getX() + bubbleView.getMeasuredWidth() / 2;
                    float centerY = bubbleView.getY() + bubbleView.getMeasuredHeight() / 2;
                    double distance = Math.sqrt((touchX - centerX) * (touchX - centerX) +
                            (touchY - centerY) * (touchY - centerY));

                    boolean fromClick = distance <= triggerRadius; // 判断点击是否在圆形区域内
                    hideBubble(fromClick); // 隐藏小球
                    // Returning false on the hiding tap means this view gets no further events
                    // from that gesture, so no drag follows.
                    return false;
                } else {
                    // 显示小球
                    bubbleView.setVisibility(VISIBLE);
                    positionBubble(touchX, touchY);
                    if (visibilityListener != null && !visibilityListener.canShowBubble()) {
                        bubbleView.setVisibility(GONE);
                        bubbleView.invalidate();
                        bubbleShown = false;
                    } else {
                        bubbleView.setVisibility(VISIBLE);
                        bubbleView.invalidate();
                        bubbleShown = true;
                        if (visibilityListener != null) visibilityListener.onBubbleShown();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (!bubbleShown) break;

                positionBubble(touchX, touchY);

                break;
        }

        return true;
    }

    public final void hideBubble(boolean fromClick) {
        bubbleView.setVisibility(GONE);
        bubbleView.invalidate();
        bubbleShown = false;
        if (visibilityListener != null) visibilityListener.onBubbleHidden(fromClick);
    }

    /**
     * Clamps the centre so the whole bubble stays inside this view. For example, with width 1000,
     * a bubble 200 wide and a touch at x 950, the centre is min(900, max(100, 950)) = 900 and setX
     * gets 800. If the bubble is wider than the view, the upper bound wins.
     */
    public final void positionBubble(float x, float y) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();

        bubbleView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        float bubbleWidth = bubbleView.getMeasuredWidth();
        float bubbleHeight = bubbleView.getMeasuredHeight();

        float centerX = Math.min(viewWidth - bubbleWidth / 2, Math.max(bubbleWidth / 2, x));
        float centerY = Math.min(viewHeight - bubbleHeight / 2, Math.max(bubbleHeight / 2, y));

        bubbleView.setX(centerX - bubbleWidth / 2);
        bubbleView.setY(centerY - bubbleHeight / 2);
    }

    /**
     * canShowBubble can veto showing the bubble; onBubbleHidden receives true when the hiding tap
     * fell inside triggerRadius.
     */
    public interface BubbleVisibilityListener {
        boolean canShowBubble();

        void onBubbleShown();

        void onBubbleHidden(boolean fromClick);
    }
}
