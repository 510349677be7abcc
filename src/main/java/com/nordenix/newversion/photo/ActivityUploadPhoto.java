package com.nordenix.newversion.photo;

import com.nordenix.BaseActivity;

/**
 * Picks phone photos to upload into a box folder; extras "type" and "fileBean" (the folder).
 */
public class ActivityUploadPhoto extends BaseActivity {

    public enum Type {
        FROM_SHARE, FROM_NORMAL
    }
}
