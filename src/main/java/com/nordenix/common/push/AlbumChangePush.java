package com.nordenix.common.push;

import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.request.sdk.BaseModel;

/**
 * The user's albums changed on the box (push "album/Change"): the albums are synced.
 */
public class AlbumChangePush extends BaseModel {
    @Override
    public void send(String uid) {
        CoreRegistry.getCurrent().getPhotoManager().syncAlbums(false);
    }
}
