/*
 * Clips its children to a rounded rectangle through the view outline. The outline provider reads
 * cornerRadius each time the outline is queried, so setCornerRadius only needs to invalidate it;
 * with a radius of 0 or less, the outline is a plain rectangle.
 */
package com.tapsdk.tapad.internal.ui.views;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

public class RoundedMediaContainer extends FrameLayout {
    public float cornerRadius = 0; // 默认圆角半径为0

    public RoundedMediaContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOutline();
    }

    public RoundedMediaContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOutline();
    }

    public final void initOutline() {
        setClipChildren(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public final void getOutline(View view, Outline outline) {
                if (cornerRadius > 0) {
                    // 圆角矩形
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                } else {
                    // 普通矩形
                    outline.setRect(0, 0, view.getWidth(), view.getHeight());
                }
            }
        });
        // Without this, the outline would only shape elevation shadows and would not clip drawing.
        setClipToOutline(true);
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidateOutline();
        invalidate(); // 触发重绘
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Refreshes the rounded outline after each layout, because it is built from the current width
     * and height.
     */
    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (cornerRadius > 0) {
            invalidateOutline();
        }
    }
}
