package com.nordenix.newversion.photo;

import com.nordenix.BaseActivity;

/**
 * Picks phone videos to upload into a box folder; extras "fromType" and "fileBean" (the folder).
 */
public class ActivityUploadVideo extends BaseActivity {

    public enum FromType {
        SHARE, NORMAL
    }
}
