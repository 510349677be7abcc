/*
 * Passes only the cancel of FunctionTabTop's top tab on to its own OnCancelClickListener.
 */
package com.nordenix.newversion.photo.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.nordenix.newversion.widget.FunctionTabTop;

/**
 * The top bar of an album's multi-select: the selection count and its cancel.
 */
public class PhotoFunctionTopTab extends FunctionTabTop {

    public PhotoFunctionTopTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any top tab listener; select all and invert all are taken and do nothing. The
     * listener passed in is called directly, so it must not be null.
     */
    public void setOnCancelClickListener(final OnCancelClickListener onCancelClickListener) {
        setTopTabClickListener(new OnTopTabClickListener() {
            @Override
            public void onCancel() {
                onCancelClickListener.onCancelClick();
            }

            @Override
            public void onSelectAll() {
            }

            @Override
            public void onInvertAll() {
            }
        });
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }
}
