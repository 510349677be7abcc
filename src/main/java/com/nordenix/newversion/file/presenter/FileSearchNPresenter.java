package com.nordenix.newversion.file.presenter;

/**
 * The search screens' names: where a search was started from (extra "FromType").
 */
public class FileSearchNPresenter {

    public interface IFileSearchNView {
        enum FromType {
            FROM_ENCRYPT, FROM_DISK, FROM_DISK_DIR, FROM_DIR, FROM_SHARE, FROM_NORMAL
        }
    }
}
