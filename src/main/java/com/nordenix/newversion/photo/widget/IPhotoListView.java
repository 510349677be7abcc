package com.nordenix.newversion.photo.widget;

import android.view.View;

import com.nordenix.intergration.bean.photo.PhotoBean;

/**
 * A photo list that reports taps on its photos.
 */
public interface IPhotoListView {

    void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener);

    interface OnPhotoClickListener {
        /**
         * isMaster: the photo itself (its picture) was tapped, outside of multi-select.
         */
        void onPhotoClick(View itemView, boolean isMaster, PhotoBean bean);
    }
}
