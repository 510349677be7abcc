package com.nordenix.newversion.photo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The photo list of the library and of normal albums: four photos a row.
 */
public class PhotoListViewNormal extends AbstractPhotoListView {

    public PhotoListViewNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getColumnCount() {
        return 4;
    }
}
