/*
 * Draws a bitmap drawable with rounded corners by filling a rounded rectangle with a BitmapShader
 * scaled to center-crop the bitmap; any other drawable is drawn normally, without rounding. rect
 * follows the view size through onSizeChanged, and cornerRadius starts at 4 dp.
 */
package com.tapsdk.tapad.internal.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.tapsdk.tapad.DensityUtil;

public class RoundedImageView extends AppCompatImageView {
    public Paint paint;
    public RectF rect;
    public int cornerRadius;
    public BitmapShader shader;
    /**
     * The bitmap the cached shader was built from; a new shader is made only when the drawable's
     * bitmap changes.
     */
    public Bitmap lastBitmap;
    public Matrix matrix;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        cornerRadius = DensityUtil.dpToPx(4); //default 4dp
        matrix = new Matrix();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Get drawable
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        // If the drawable is a BitmapDrawable, apply corners via BitmapShader
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            if (shader == null || lastBitmap != bitmap) {
                shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                lastBitmap = bitmap;
            }

            // Center-crop: the larger scale covers both axes, and the overflow is split evenly.
            // For example, a 100x50 bitmap in a 200x200 view gives scale max(2, 4) = 4 and a drawn
            // size of 400x200, so dx = (200 - 400) / 2 = -100 and dy = 0.
            float scaleX = getWidth() * 1.0f / bitmap.getWidth();
            float scaleY = getHeight() * 1.0f / bitmap.getHeight();
            float scale = Math.max(scaleX, scaleY);

            matrix.reset();
            matrix.setScale(scale, scale);
            float dx = (getWidth() - bitmap.getWidth() * scale) / 2f;
            float dy = (getHeight() - bitmap.getHeight() * scale) / 2f;
            matrix.postTranslate(dx, dy);

            shader.setLocalMatrix(matrix);
            paint.setShader(shader);

            // rect is the view's full area as set in onSizeChanged.
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            return;
        }

        super.onDraw(canvas);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Allocated on the first size change and reused afterwards.
        if (rect == null) {
            rect = new RectF();
        }
        rect.set(0, 0, w, h);
    }

    /**
     * Takes pixels directly, unlike the 4 dp default, which is converted.
     */
    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;
        invalidate();
    }

}
