package com.nordenix.newversion.photo;

import com.nordenix.R;
import com.nordenix.intergration.bean.photo.LocalPicBean;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.List;

/**
 * Picks phone videos to upload into a box folder; extras "fromType" and "fileBean" (the folder).
 */
public class ActivityUploadVideo extends ActivityUploadPhoto {

    public enum FromType {
        SHARE, NORMAL
    }

    @Override
    protected int getTitleRes() {
        return R.string.all_upload_video;
    }

    @Override
    protected List<LocalPicBean> scanMedia() {
        return CoreRegistry.getCurrent().getPhotoManager().scanAllVideos();
    }

    @Override
    protected boolean isToShareSpace() {
        return getIntent().getSerializableExtra("fromType") == FromType.SHARE;
    }
}
