package com.nordenix.newversion.core;

import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.library.appmodule.AppModulePhotoInfo;

import java.util.List;

/**
 * The photo library as PhotoManager offers it; the callbacks of its loads.
 */
public interface PhotoService {

    /**
     * A photo list: the first batch, then any further ones.
     */
    interface PhotoLoadCallback {
        void onLoad(List<PhotoBean> photoBeanList);

        void onLoadMore(List<PhotoBean> photoBeanList);
    }

    /**
     * An album's photos: the first batch (or empty, or an error), then its changes.
     */
    interface AlbumPhotosCallback {
        void onError(String msg);

        void onEmpty();

        void onLoad(List<PhotoBean> photoBeanList);

        void onUpdate(List<AppModulePhotoInfo> changes);
    }
}
