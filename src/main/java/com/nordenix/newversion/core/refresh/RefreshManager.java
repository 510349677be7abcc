package com.nordenix.newversion.core.refresh;

import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoManager;

/**
 * Brings the app up to date with the box when the main screen comes back: the changes to the
 * box's files since the last look go out as file messages, those to its photos and albums as
 * photo messages (from a thread of its own, as the photo sync waits for the library's first load).
 */
public class RefreshManager {
    private static final RefreshManager instance = new RefreshManager();

    public static RefreshManager getInstance() {
        return instance;
    }

    public void refresh() {
        CoreRegistry.getCurrent().getFileManager().syncFiles(false);
        final PhotoManager photoManager = CoreRegistry.getCurrent().getPhotoManager();
        Thread photoSync = new Thread(new Runnable() {
            @Override
            public void run() {
                photoManager.syncPhotos(false);
                photoManager.syncAlbums(false);
            }
        });
        photoSync.setDaemon(true);
        photoSync.start();
    }
}
