/*
 * Publishes photo and album events on the MsgMgr singleton, each event named by a PhotoEventType
 * constant's toString(). Each method that carries data builds a Msg, stores its payload under
 * fixed string keys and posts it; subscribers must read exactly the same keys, so renaming a key
 * here breaks them without any error. No state is kept between calls, and payloads are not checked
 * here, so null lists or beans are posted as given.
 */
package com.nordenix.intergration.common;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.event.PhotoEventType;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;

import java.util.List;

/**
 * 相册中的事件发布
 */
public class PhotoMsgSender {

    /**
     * No payload: listeners act on the event name alone.
     */
    public static void syncAlbumPhotos() {
        Msg msg = new Msg();
        MsgMgr.getInstance().post(PhotoEventType.photo_SyncAlbumPhoto.toString(), msg);
    }

    public static void closeSelect() {
        // Unlike the other no-payload events here, this one goes through sendMessage rather than
        // posting an empty Msg.
        MsgMgr.getInstance().sendMessage(PhotoEventType.photo_close_select.toString());
    }

    /**
     * Auto-backup progress goes under the key photoBackupInfoBean, while the manual variants below
     * carry a FileBean under fileBean.
     */
    public static void autoProgressChange(PhotoBackupInfoBean bean) {
        Msg msg = new Msg();
        msg.put("photoBackupInfoBean", bean);
        MsgMgr.getInstance().post(PhotoEventType.photo_AutoUploadProgressChange.toString(), msg);
    }

    /**
     * First-run counterpart of autoProgressChange, with the same key but its own event name so
     * listeners can tell the two apart.
     */
    public static void autoFirstProgressChange(PhotoBackupInfoBean bean) {
        Msg msg = new Msg();
        msg.put("photoBackupInfoBean", bean);
        MsgMgr.getInstance().post(PhotoEventType.photo_AutoFirstUploadProgressChange.toString(), msg);
    }

    public static void manualProgressChange(FileBean fileBean) {
        Msg msg = new Msg();
        msg.put("fileBean", fileBean);
        MsgMgr.getInstance().post(PhotoEventType.photo_ManualUploadProgressChange.toString(), msg);
    }

    public static void manualFirstProgressChange(FileBean fileBean) {
        Msg msg = new Msg();
        msg.put("fileBean", fileBean);
        MsgMgr.getInstance().post(PhotoEventType.photo_ManualFirstUploadProgressChange.toString(), msg);
    }

    public static void updatePhoto(List<PhotoBean> photoBeanList) {
        Msg msg = new Msg().put("photoBeanList", photoBeanList);
        MsgMgr.getInstance().post(PhotoEventType.photo_Update.toString(), msg);
    }

    /**
     * albumId carries the numeric album id next to the affected photos; deletePhotoInAlbum uses
     * the same two keys.
     */
    public static void addPhotoToAlbum(long album_id, List<PhotoBean> photoBeanList) {
        Msg msg = new Msg().put("albumId", album_id).put("photoBeanList", photoBeanList);
        MsgMgr.getInstance().post(PhotoEventType.photo_AddPhotoToAlbum.toString(), msg);
    }

    public static void addPhotoToLibrary(List<PhotoBean> photoBeanList) {
        Msg msg = new Msg().put("photoBeanList", photoBeanList);
        MsgMgr.getInstance().post(PhotoEventType.photo_AddPhotoToLibrary.toString(), msg);
    }

    public static void deletePhotoInStorage(List<PhotoBean> photoBeanList) {
        Msg msg = new Msg().put("photoBeanList", photoBeanList);
        MsgMgr.getInstance().post(PhotoEventType.photo_DeletePhotoInStorage.toString(), msg);
    }

    public static void deletePhotoInAlbum(long album_id, List<PhotoBean> photoBeanList) {
        Msg msg = new Msg().put("albumId", album_id).put("photoBeanList", photoBeanList);
        MsgMgr.getInstance().post(PhotoEventType.photo_DeletePhotoInAlbum.toString(), msg);
    }

    public static void createAlbum(AlbumBean albumBean) {
        Msg msg = new Msg().put("albumBean", albumBean);
        MsgMgr.getInstance().post(PhotoEventType.photo_CreateAlbum.toString(), msg);
    }

    /**
     * Only the id is sent here, while createAlbum and updateAlbum send the whole AlbumBean under
     * albumBean.
     */
    public static void deleteAlbum(long album_id) {
        Msg msg = new Msg().put("albumId", album_id);
        MsgMgr.getInstance().post(PhotoEventType.photo_DeleteAlbum.toString(), msg);
    }

    public static void updateAlbum(AlbumBean albumBean) {
        Msg msg = new Msg().put("albumBean", albumBean);
        MsgMgr.getInstance().post(PhotoEventType.photo_UpdateAlbum.toString(), msg);
    }

    public static void photoBackupStatusChange() {
        Msg msg = new Msg();
        MsgMgr.getInstance().post(PhotoEventType.photo_BackupStatusChange.toString(), msg);
    }

    /**
     * Uses the key photoAutoBackupInfo, not the photoBackupInfoBean key of the progress events,
     * even though the bean type is the same.
     */
    public static void photoFirstBackupStatusChange(PhotoBackupInfoBean photoBackupInfoBean) {
        Msg msg = new Msg();
        msg.put("photoAutoBackupInfo", photoBackupInfoBean);
        MsgMgr.getInstance().post(PhotoEventType.photo_FirstBackupStatusChange.toString(), msg);
    }

    /**
     * Status-only notification with an empty Msg; listeners must fetch current state themselves.
     */
    public static void fileDownloadListStatusChange() {
        Msg msg = new Msg();
        MsgMgr.getInstance().post(PhotoEventType.photo_DownloadListStatusChange.toString(), msg);
    }

    public static void fileTransferCountChange() {
        Msg msg = new Msg();
        MsgMgr.getInstance().post(PhotoEventType.photo_FileTransferCountChange.toString(), msg);
    }

    public static void photoBackupSwitchChange() {
        Msg msg = new Msg();
        MsgMgr.getInstance().post(PhotoEventType.photo_BackupSwitchChange.toString(), msg);
    }

}
