package com.nordenix.newversion.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.photo.ActivitySelectBackupFolder;
import com.nordenix.intergration.module.photo.UIShowPhotoBottomMenu;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * Opens a normal album's photos; fromAdd tells that it was just made.
     */
    public static void showNormalAlbumPhotoActivity(Context context, AlbumBean albumBean, ActivityAlbumPhotoNormal.FromType fromType, boolean fromAdd) {
        Intent intent = new Intent(context, ActivityAlbumPhotoNormal.class);
        intent.putExtra("AlbumBean", albumBean);
        intent.putExtra("FromType", fromType);
        intent.putExtra("FromAdd", fromAdd);
        context.startActivity(intent);
    }

    public static void showChildAlbumPhotoActivity(Context context, AlbumBean albumBean, ActivityAlbumPhotoChild.FromType fromType, boolean fromAdd) {
        Intent intent = new Intent(context, ActivityAlbumPhotoChild.class);
        intent.putExtra("AlbumBean", albumBean);
        intent.putExtra("FromType", fromType);
        intent.putExtra("FromAdd", fromAdd);
        context.startActivity(intent);
    }

    /**
     * Opens an album's photos on the screen of its kind: a kid album's or a normal one's.
     */
    public static void showAlbumPhotoActivity(Context context, AlbumBean albumBean, boolean fromShare, boolean fromAdd) {
        if (albumBean.getAlbumType() == AlbumBean.AlbumType.GROW_UP) {
            showChildAlbumPhotoActivity(context, albumBean, fromShare ? ActivityAlbumPhotoChild.FromType.FROM_SHARE : ActivityAlbumPhotoChild.FromType.FROM_NORMAL, fromAdd);
        } else {
            showNormalAlbumPhotoActivity(context, albumBean, fromShare ? ActivityAlbumPhotoNormal.FromType.FROM_SHARE : ActivityAlbumPhotoNormal.FromType.FROM_NORMAL, fromAdd);
        }
    }

    /**
     * Shows the photo among the others of its list, growing from the tapped view. The list and
     * the binder go through PhotoDisplayActivity's static fields, the rest through the intent.
     */
    public static void showPhotoDisplay(Activity activity, View itemView, PhotoDisplayActivity.FromBinder fromBinder, PhotoBean photoBean, List<PhotoBean> photoBeanList,
                                        AlbumBean albumBean, UIShowPhotoBottomMenu.FromType fromType, boolean isThumbExist) {
        PhotoDisplayActivity.fromBinder = fromBinder;
        PhotoDisplayActivity.photoList = new ArrayList<>(photoBeanList);
        Intent intent = new Intent(activity, PhotoDisplayActivity.class);
        intent.putExtra("position", Math.max(0, photoBeanList.indexOf(photoBean)));
        intent.putExtra("AlbumBean", albumBean);
        intent.putExtra("FromType", fromType);
        if (itemView != null && isThumbExist) {
            activity.startActivity(intent, ActivityOptionsCompat.makeScaleUpAnimation(itemView, 0, 0, itemView.getWidth(), itemView.getHeight()).toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    public static void showAlbumSettingActivity(Activity activity, AlbumBean albumBean) {
        Intent intent = new Intent(activity, ActivityAlbumSetting.class);
        intent.putExtra("AlbumBean", albumBean);
        activity.startActivity(intent);
    }

    /**
     * The WeChat users who see the shared album.
     */
    public static void showAlbumWeChatUserActivity(Activity activity, AlbumBean albumBean) {
        Intent intent = new Intent(activity, ActivityAlbumWeChatUser.class);
        intent.putExtra("AlbumBean", albumBean);
        activity.startActivity(intent);
    }

    /**
     * Picks photos of the library to add to the album; those in albumPhotos are left out.
     */
    public static void showAdditionNormalActivity(Activity activity, AlbumBean albumBean, List<PhotoBean> albumPhotos) {
        Intent intent = new Intent(activity, ActivityAdditionNormal.class);
        intent.putExtra("AlbumBean", albumBean);
        intent.putExtra("photoList", new ArrayList<>(albumPhotos));
        activity.startActivity(intent);
    }

    /**
     * Picks an album of the target kind to add the photos to.
     */
    public static void showAddToAlbumActivity(Activity activity, ActivityAddPhotoToAlbum.TargetType targetType, List<PhotoBean> photoBeanList) {
        if (photoBeanList.isEmpty()) {
            return;
        }
        Intent intent = new Intent(activity, ActivityAddPhotoToAlbum.class);
        intent.putExtra("TargetType", targetType);
        intent.putExtra("photoList", new ArrayList<>(photoBeanList));
        activity.startActivity(intent);
    }

    /**
     * The automatic photo backup's settings.
     */
    public static void showBackupSettingActivity(Context context) {
        context.startActivity(new Intent(context, ActivityBackupSetting.class));
    }

    /**
     * The phone's media folders to back up.
     */
    public static void showSelectBackupDirectory(Activity activity) {
        activity.startActivity(new Intent(activity, ActivitySelectBackupFolder.class));
    }
}
