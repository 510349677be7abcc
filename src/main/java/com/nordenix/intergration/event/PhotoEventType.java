/*
 * Lists photo, album, upload, download and backup event kinds as plain enum constants with no
 * fields or methods.
 */
package com.nordenix.intergration.event;

/**
 * valueOf() matches these exact spellings, including the mix of underscores and camel case, so
 * after a rename the old string throws IllegalArgumentException.
 */
public enum PhotoEventType {
    photo_SyncAlbumPhoto,
    photo_AutoUploadProgressChange,
    photo_ManualUploadProgressChange,
    photo_AutoFirstUploadProgressChange,
    photo_ManualFirstUploadProgressChange,
    photo_FirstBackupStatusChange,
    photo_BackupStatusChange,
    photo_AutoUploadStateChange,
    photo_PhotoBackupStatusChange,
    photo_BackupSwitchChange,
    photo_FileCountChange,
    photo_FileTransferCountChange,
    photo_DownloadListStatusChange,
    photo_DownloadProgressChange,
    photo_Update,
    photo_AddPhotoToAlbum,
    photo_AddPhotoToLibrary,
    photo_DeletePhotoInStorage,
    photo_DeletePhotoInAlbum,
    photo_CreateAlbum,
    photo_DeleteAlbum,
    photo_UpdateAlbum,

    photo_close_select
}
