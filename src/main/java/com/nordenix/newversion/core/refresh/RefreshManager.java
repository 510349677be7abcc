package com.nordenix.newversion.core.refresh;

import com.nordenix.newversion.core.CoreRegistry;

/**
 * Brings the app up to date with the box when the main screen comes back: the changes to the
 * box's files since the last look go out as file messages.
 */
public class RefreshManager {
    private static final RefreshManager instance = new RefreshManager();

    public static RefreshManager getInstance() {
        return instance;
    }

    public void refresh() {
        CoreRegistry.getCurrent().getFileManager().syncFiles(false);
    }
}
