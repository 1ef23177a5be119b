/*
 * Draws a bitmap unscaled, shifted left and up by a pan offset. onMeasure asks for the bitmap size
 * capped at the display size. onDraw paints at the negated offset, and onTouchEvent moves the
 * offset by each drag step, clamping it so the view never shows past the bitmap's right or bottom
 * edge.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap at its actual size in at most the display size; dragging pans over the parts
 * that do not fit.
 */
public class ImageCapturePopUpFullSize extends View {

    private final Bitmap _bitmap;
    private final int _displayWidth;
    private final int _displayHeight;
    private float _offsetX;
    private float _offsetY;
    private float _lastX;
    private float _lastY;

    public ImageCapturePopUpFullSize(Context context, Bitmap bitmap, int displayWidth, int displayHeight) {
        super(context);
        _bitmap = bitmap;
        _displayWidth = displayWidth;
        _displayHeight = displayHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each axis asks for the smaller of bitmap and display, then resolveSize fits that to the
        // parent's spec; a 3000×2000 bitmap on a 1080×1920 display asks for 1080×1920.
        setMeasuredDimension(resolveSize(Math.min(_bitmap.getWidth(), _displayWidth), widthMeasureSpec),
                resolveSize(Math.min(_bitmap.getHeight(), _displayHeight), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(_bitmap, -_offsetX, -_offsetY, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Moving the finger left raises the offset: last x 500 and now 480 adds 20, so the
            // image slides 20 pixels left.
            _offsetX = clamp(_offsetX + _lastX - event.getX(), _bitmap.getWidth() - getWidth());
            _offsetY = clamp(_offsetY + _lastY - event.getY(), _bitmap.getHeight() - getHeight());
            invalidate();
        }
        // The position is stored on every event, DOWN included, so the first MOVE is measured from
        // the touch point.
        _lastX = event.getX();
        _lastY = event.getY();
        // Returning true keeps the whole gesture, so MOVE events keep arriving.
        return true;
    }

    private static float clamp(float offset, int max) {
        // Keeps the offset in 0..max; a negative max, from a bitmap smaller than the view, becomes
        // 0, so such an image cannot pan.
        return Math.max(0, Math.min(offset, Math.max(0, max)));
    }
}
