/*
 * Handles a photo-library push: send logs before and after the current core's photo manager
 * resyncs photos, passing false.
 */
package com.nordenix.common.push;

import com.nordenix.log.LogUtil;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.request.sdk.BaseModel;

public class PhotoLibChange extends BaseModel {
    @Override
    public void send(String uid) {
        LogUtil.info("SyncPhotos begin " + uid);
        CoreRegistry.getCurrent().getPhotoManager().syncPhotos(false);
        LogUtil.info("SyncPhotos end" + uid);
    }
}
