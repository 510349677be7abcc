package com.nordenix.intergration.common;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.event.FileEventType;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;

import java.util.Collections;
import java.util.List;

/**
 * 文件列表中的事件发布. The payload keys are the ones the file lists read back, so change both
 * sides together.
 */
public class FileMsgSender {

    /**
     * Asks each open file list to sync its folders with the box.
     */
    public static void syncDirFiles() {
        MsgMgr.getInstance().sendMessage(FileEventType.file_sync_dir_files.toString());
    }

    public static void createFile(FileBean fileBean) {
        MsgMgr.getInstance().post(FileEventType.file_create.toString(), new Msg().put("fileBean", fileBean));
    }

    public static void updateFile(FileBean fileBean) {
        Msg msg = new Msg().put("fileBeanList", Collections.singletonList(fileBean)).put("parentFid", fileBean.getParentFid());
        MsgMgr.getInstance().post(FileEventType.file_update.toString(), msg);
    }

    /**
     * A disk file that got a new fid: the list finds it under preFid.
     */
    public static void updateDiskFile(String preFid, FileBean fileBean) {
        Msg msg = new Msg().put("fileBean", fileBean).put("preFid", preFid);
        MsgMgr.getInstance().post(FileEventType.file_update_disk_file.toString(), msg);
    }

    public static void deleteFile(FileBean fileBean) {
        deleteFiles(fileBean.getParentFid(), Collections.singletonList(fileBean));
    }

    /**
     * An empty parentFid removes the files from every open list.
     */
    public static void deleteFiles(String parentFid, List<FileBean> fileBeanList) {
        Msg msg = new Msg().put("fileBeanList", fileBeanList).put("parentFid", parentFid);
        MsgMgr.getInstance().post(FileEventType.file_delete.toString(), msg);
    }

    public static void moveFile(FileBean fileBean) {
        Msg msg = new Msg().put("fileBeanList", Collections.singletonList(fileBean));
        MsgMgr.getInstance().post(FileEventType.file_move.toString(), msg);
    }

    public static void clearRecycle(String fid) {
        MsgMgr.getInstance().post(FileEventType.file_clear_recycle.toString(), new Msg().put("fid", fid));
    }

    public static void downloadStatusChange(String fid, int status, int offline, long downloadTime, String errMsg) {
        Msg msg = new Msg().put("fid", fid).put("status", status).put("offline", offline).put("errorMsg", errMsg);
        MsgMgr.getInstance().post(FileEventType.file_download_status_change.toString(), msg);
    }

    public static void downloadProgressChange(String fid, int progress, int downloadChannel) {
        Msg msg = new Msg().put("fid", fid).put("percent", progress).put("downloadChannel", downloadChannel);
        MsgMgr.getInstance().post(FileEventType.file_download_progress_change.toString(), msg);
    }

    public static void uploadStatusChange(String fid, int status, String errMsg) {
        Msg msg = new Msg().put("fid", fid).put("status", status).put("errorMsg", errMsg);
        MsgMgr.getInstance().post(FileEventType.file_upload_status_change.toString(), msg);
    }

    public static void uploadProgressChange(String fid, int progress) {
        Msg msg = new Msg().put("fid", fid).put("percent", progress);
        MsgMgr.getInstance().post(FileEventType.file_upload_progress_change.toString(), msg);
    }

    /**
     * Asks the open list of the folder's parent to bring the folder into view.
     */
    public static void scrollToDirVisible(String fid) {
        MsgMgr.getInstance().post(FileEventType.file_scroll_to_visible.toString(), new Msg().put("fid", fid));
    }

    public static void openDir(FileBean fileBean) {
        MsgMgr.getInstance().post(FileEventType.file_open_dir.toString(), new Msg().put("fileBean", fileBean));
    }

    public static void closeSelect() {
        MsgMgr.getInstance().sendMessage(FileEventType.file_close_select.toString());
    }

    /**
     * The folders from a root down to the one to show.
     */
    public static void jumpByCrumbs(List<FileBean> fileBeanList) {
        MsgMgr.getInstance().post(FileEventType.file_jump_by_crumbs.toString(), new Msg().put("fileBeanList", fileBeanList));
    }
}
