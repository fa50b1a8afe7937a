package com.tapsdk.tapad;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/* Stand-in for the ad SDK's icon span: the icon in the text, with a gap after it (pixels). */
public class IconSpan extends ImageSpan {
    private final int gap;

    public IconSpan(Drawable drawable, int gap) {
        super(drawable, ALIGN_BASELINE);
        this.gap = gap;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return super.getSize(paint, text, start, end, fm) + gap;
    }
}
