/*
 * A frame whose topmost child can be dragged right from the left edge and dropped off the stack. A
 * down within 24dp of the left edge arms the gesture, but only while there are at least two
 * children. onInterceptTouchEvent then takes the event stream once the finger moves right past the
 * touch slop. onTouchEvent moves the top child and decides what happens on release. The listener
 * hears the drag as a fraction of the width and is handed the removed view.
 */
package com.nordenix.newversion.file.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A stack of views, the last added on top. Dragging the top view to the right from the left edge
 * past a third of the width takes it off the stack; below that it slides back.
 */
public class SwipeBackGroup extends FrameLayout {
    private final int touchSlop;
    private final float edge;
    private OnSwipeBackListener swipeBackListener;
    private float downX;
    private boolean fromEdge;

    public SwipeBackGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edge = 24 * getResources().getDisplayMetrics().density;
    }

    public void setOnSwipeBackListener(OnSwipeBackListener listener) {
        this.swipeBackListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            // Re-evaluated on each down, so a gesture that starts away from the edge, or with one
            // child left, never drags.
            fromEdge = getChildCount() > 1 && downX < edge;
        }
        return fromEdge && ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getX() - downX > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!fromEdge) {
            return super.onTouchEvent(ev);
        }
        View top = getChildAt(getChildCount() - 1);
        // Leftward movement is clamped to 0, so the top view never slides left of its resting
        // place.
        float dx = Math.max(0, ev.getX() - downX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                top.setTranslationX(dx);
                if (swipeBackListener != null) {
                    // For example, dx 270 on a 1080px-wide group reports 0.25.
                    swipeBackListener.onSwipingBack(dx / getWidth());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                fromEdge = false;
                top.setTranslationX(0);
                // Cancel is handled like up, so a drag ended by cancel also removes the view when
                // it is past a third of the width. On a 1080px-wide group the threshold is 360px.
                if (dx > getWidth() / 3f) {
                    removeView(top);
                    if (swipeBackListener != null) {
                        swipeBackListener.swipeBackComplete(top);
                    }
                }
                break;
        }
        return true;
    }

    public interface OnSwipeBackListener {
        void onSwipingBack(float backRatio);

        void swipeBackComplete(View view);
    }
}
