package com.nordenix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that shows one of its listed children at a time, e.g. a list, its empty text or its
 * loading state.
 */
public class CustomFrameLayout extends FrameLayout {
    private int[] childIds = new int[0];

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The ids of the children it switches between.
     */
    public void setList(int[] childIds) {
        this.childIds = childIds;
    }

    /**
     * Shows the child with this id and hides the other listed children.
     */
    public void showView(int childId) {
        for (int id : childIds) {
            findViewById(id).setVisibility(id == childId ? VISIBLE : GONE);
        }
    }
}
