package com.tapsdk.tapad.internal.ui.views.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/* Stand-in for the ad SDK's progress ring: a dimmed disc with a ring swept to the progress (0..1);
 * a paused ring shows two bars in the middle. Sizes in pixels. */
public class CircularProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private int outerRadius;
    private int ringRadius;
    private int ringWidth;
    private int iconSize;
    private int iconWidth;
    private boolean paused;

    public CircularProgressView(Context context) {
        super(context);
    }

    public void setProgress(float progress, int outerRadius, int ringRadius, int ringWidth, int iconSize,
                            int iconWidth, boolean paused, int padding) {
        this.progress = progress;
        this.outerRadius = outerRadius;
        this.ringRadius = ringRadius;
        this.ringWidth = ringWidth;
        this.iconSize = iconSize;
        this.iconWidth = iconWidth;
        this.paused = paused;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x80000000);
        canvas.drawCircle(cx, cy, outerRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(Color.WHITE);
        canvas.drawArc(new RectF(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius), -90f,
                360f * progress, false, paint);
        if (paused) {
            paint.setStrokeWidth(iconWidth);
            canvas.drawLine(cx - iconSize / 4f, cy - iconSize / 2f, cx - iconSize / 4f, cy + iconSize / 2f, paint);
            canvas.drawLine(cx + iconSize / 4f, cy - iconSize / 2f, cx + iconSize / 4f, cy + iconSize / 2f, paint);
        }
    }
}
