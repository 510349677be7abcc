/*
 * A custom view that draws a scan overlay sized from its own width and height on each onDraw. The
 * setters store a value and call invalidate, so the next draw uses it. One Paint is reused, so
 * each step sets its style and colour first.
 */
package com.nordenix.intergration.common.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.nordenix.R;

/**
 * Over the camera's picture: the mask around the frame a code is held in, the frame, and a hint
 * below it unless setShowText(false).
 */
public class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maskColor = 0x60000000;
    private boolean showText = true;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        invalidate();
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        // The frame spans the middle three quarters of the width and the middle third of the
        // height. For example, 1080×1920 gives left 135, top 640, right 945 and bottom 1280.
        Rect frame = new Rect(width / 8, height / 3, width * 7 / 8, height * 2 / 3);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(maskColor);
        // Four rectangles cover everything outside the frame without overlap: a full-width band
        // above and below, and two side strips between them.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame, paint);
        if (showText) {
            paint.setStyle(Paint.Style.FILL);
            // 14 times density is 14dp in pixels; the text's baseline sits two text sizes below
            // the frame, flush with its left edge.
            paint.setTextSize(14 * getResources().getDisplayMetrics().density);
            canvas.drawText(getResources().getString(R.string.activate_scanCode_hint), frame.left, frame.bottom + paint.getTextSize() * 2, paint);
        }
    }
}
