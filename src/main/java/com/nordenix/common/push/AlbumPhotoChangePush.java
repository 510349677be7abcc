package com.nordenix.common.push;

import com.nordenix.intergration.common.PhotoMsgSender;
import com.nordenix.request.sdk.BaseModel;

/**
 * The photos of an album changed on the box (push "album/PhotoChange"): the open album screens
 * sync the albums.
 */
public class AlbumPhotoChangePush extends BaseModel {
    @Override
    public void send(String uid) {
        PhotoMsgSender.syncAlbumPhotos();
    }
}
