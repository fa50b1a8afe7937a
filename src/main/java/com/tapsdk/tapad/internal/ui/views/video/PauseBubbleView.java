/*
 * Bubble shown by ControlPausedButtonFrameLayout: it inflates its layout into itself, keeps that
 * layout's text view, and starts hidden, with setInteractionText updating the label.
 */
package com.tapsdk.tapad.internal.ui.views.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tapsdk.tapad.R;

public class PauseBubbleView extends RelativeLayout {
    
    public TextView interactionText;

    public PauseBubbleView(Context context) {
        super(context);
        initView(context);
    }

    public PauseBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PauseBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Attaching the inflated layout to this view makes its views children of the bubble; starting
     * GONE keeps the bubble invisible until the host layout shows it on a tap.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tapad_view_new_reward_popup_btn, this, true);
        interactionText = findViewById(R.id.popupInteractionTextView);
        setVisibility(GONE);
    }

    public void setInteractionText(String text) {
        // Guards against a layout without the expected text view, where findViewById returns null.
        if (interactionText != null) {
            interactionText.setText(text);
        }
    }
}
