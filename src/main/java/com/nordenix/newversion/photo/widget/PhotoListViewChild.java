package com.nordenix.newversion.photo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The photo list of a kid album: three larger photos a row.
 */
public class PhotoListViewChild extends AbstractPhotoListView {

    public PhotoListViewChild(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getColumnCount() {
        return 3;
    }
}
