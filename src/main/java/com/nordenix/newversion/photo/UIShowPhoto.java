package com.nordenix.newversion.photo;

import android.app.Activity;
import android.content.Intent;

import com.nordenix.intergration.bean.file.FileBean;

/**
 * Opens the photo screens.
 */
public class UIShowPhoto {

    public static void showUploadPhotoActivity(Activity activity, ActivityUploadPhoto.Type type, FileBean folder) {
        Intent intent = new Intent(activity, ActivityUploadPhoto.class);
        intent.putExtra("type", type);
        intent.putExtra("fileBean", folder);
        activity.startActivity(intent);
    }

    public static void showUploadVideoActivity(Activity activity, ActivityUploadVideo.FromType fromType, FileBean folder) {
        Intent intent = new Intent(activity, ActivityUploadVideo.class);
        intent.putExtra("fromType", fromType);
        intent.putExtra("fileBean", folder);
        activity.startActivity(intent);
    }
}
