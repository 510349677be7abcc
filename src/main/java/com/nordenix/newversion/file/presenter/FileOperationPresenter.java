package com.nordenix.newversion.file.presenter;

/**
 * The names the move/copy/share/upload screen (ActivityFileOperation) is opened with: what is done
 * with the files, from which space, and the view that takes no folder syncs.
 */
public class FileOperationPresenter {

    public enum OperationType {
        SHARE, MOVE, COPY, MOVE_FROM_ENCRYPT, PRESERVE, UPLOAD_FILE
    }

    public enum OperationRootType {
        SHARE, NORMAL, DISK, ENCRYPT
    }

    /**
     * A file list that picks a destination: open folders are not synced under it.
     */
    public interface IFileOperationView {
    }
}
