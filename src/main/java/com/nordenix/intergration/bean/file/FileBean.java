package com.nordenix.intergration.bean.file;

import com.nordenix.library.appmodule.AppModuleCommonDefine;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.apputil.AppUtilFileInfo;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.request.http.Cookies;
import com.nordenix.util.PathUtil;

import java.io.Serializable;
import java.util.UUID;

/**
 * One entry of a file list: a file or folder on the box, on a disk plugged into the box, or in
 * its recycle bin. Built from the box SDK's record; a folder not yet made on the box carries only
 * a temp_fid until the box gives it a fid.
 */
public class FileBean implements Cloneable, Serializable {
    private String fid = "";
    private String temp_fid = "";
    private String parentFid = "";
    private String name = "";
    private boolean isDir;
    private long size;
    private int fileCount;
    private String diskId;
    private long diskTotalSize;
    private long diskAvailableSize;
    private long cTime;
    private long mTime;
    private String owner_app_uid;
    private String device_id;
    /** The box's marks on the entry, e.g. "LF=encrypt" on the hidden folder. */
    private String tags = "";
    private boolean isShare;
    private boolean root;
    private boolean localDiskDrive;
    private boolean localDiskFile;
    private boolean encryptChild;
    private boolean trash;
    private boolean operating;
    private int upload_status;
    private int upload_progress;
    private int download_status;
    private int download_progress;
    private int downloadChannel;
    private int offline;
    private String error_msg = "";
    /** How long the box keeps a binned entry before it empties it ("" for other entries). */
    private String leftTm = "";
    private String localPath = "";
    private String localMd5 = "";

    public FileBean() {
    }

    public FileBean(AppModuleFileInfo info) {
        updateFromAppUtilFileInfo(info);
        upload_status = info.upload_status;
        upload_progress = info.upload_progress;
        download_status = info.download_status;
        download_progress = info.download_progress;
        downloadChannel = info.downloadChannel;
        offline = info.offline;
        error_msg = info.error_msg;
        localPath = info.local_path == null ? "" : info.local_path;
        leftTm = info.left_tm == null ? "" : info.left_tm;
    }

    /**
     * A folder bean made on the phone; the synthetic roots pass their own fid, a new folder "".
     */
    public static FileBean createDir(String ownerId, String deviceId, String fid, String parentFid, String name) {
        FileBean bean = new FileBean();
        bean.owner_app_uid = ownerId;
        bean.device_id = deviceId;
        bean.fid = fid;
        bean.parentFid = parentFid;
        bean.name = name;
        bean.isDir = true;
        return bean;
    }

    public void updateFromAppUtilFileInfo(AppUtilFileInfo info) {
        fid = info.fid;
        parentFid = info.parent == null ? "" : info.parent;
        name = info.name;
        isDir = info.is_dir;
        size = info.size;
        fileCount = info.file_count;
        diskId = info.disk_id;
        diskTotalSize = info.disk_total_size;
        diskAvailableSize = info.disk_available_size;
        mTime = info.mtime;
        tags = info.tags == null ? "" : info.tags;
        isShare = info.is_share;
        owner_app_uid = info.owner_app_uid;
    }

    public void generateCurCTimeAndMTime() {
        cTime = mTime = System.currentTimeMillis();
    }

    public void generateTempFid() {
        temp_fid = "temp_" + UUID.randomUUID();
    }

    /** The value of the LF mark in tags ("encrypt", "recyclebin", ...), or "". */
    private String getLabel() {
        for (String part : tags.split(";")) {
            if (part.trim().startsWith("LF=")) return part.trim().substring(3);
        }
        return "";
    }

    /**
     * Takes over what a newer bean of the same entry says (its fid, name, sizes and transfer
     * state), keeping this object, which the lists hold.
     */
    public void updateFromFileBean(FileBean bean) {
        fid = bean.fid;
        temp_fid = bean.temp_fid;
        parentFid = bean.parentFid;
        name = bean.name;
        isDir = bean.isDir;
        size = bean.size;
        fileCount = bean.fileCount;
        mTime = bean.mTime;
        tags = bean.tags;
        operating = bean.operating;
        upload_status = bean.upload_status;
        upload_progress = bean.upload_progress;
        download_status = bean.download_status;
        download_progress = bean.download_progress;
        localPath = bean.localPath;
    }

    /** The page a saved web page (.yhweb) was taken from: its "url" tag, or "". */
    public String getOriginalUrl() {
        String url = new Cookies(tags).getValue("url");
        return url == null ? "" : url;
    }

    public boolean isYHWeb() {
        return !isDir && FileClassification.getFileExtend(name) == FileClassification.YH_WEB;
    }

    public boolean isPhoto() {
        return !isDir && FileClassification.getFileExtend(name) == FileClassification.IMAGE;
    }

    public boolean isVideo() {
        return !isDir && FileClassification.getFileExtend(name) == FileClassification.VIDEO;
    }

    /** The name without its extension: "a.b.doc" gives "a.b"; folders and names without a dot stay whole. */
    public String getNameExceptExtend() {
        int dot = name.lastIndexOf('.');
        return isDir || dot <= 0 ? name : name.substring(0, dot);
    }

    /** The phone holds a copy of the file. */
    public boolean isLocalCache() {
        return !isDir && PathUtil.isFileExists(localPath);
    }

    /** The synthetic root that lists the disks plugged into the box (CloudFileManager.getLocalDiskRoot). */
    public boolean isLocalDiskRoot() {
        return "Local_".equals(fid);
    }

    public FileImageLoader.ReqFileImageParam getReqFileImageParam() {
        return new FileImageLoader.ReqFileImageParam(fid, localMd5, name, localPath, isDir, size);
    }

    /** Queued, running or failed, not yet on the box. */
    public boolean isUploadStatus() {
        return upload_status != AppModuleCommonDefine.SINGLETASKSTATUS_UNKNOWN && upload_status != AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADCOMPLETE;
    }

    public boolean isUploadComplete() {
        return upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADCOMPLETE;
    }

    public boolean isUploadUnknown() {
        return upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_UNKNOWN;
    }

    public boolean isUploading() {
        return upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKBEGIN || upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADING;
    }

    public boolean isUploadQueueing() {
        return upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_QUEUEING;
    }

    public boolean isUploadPause() {
        return upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_WAITING;
    }

    /** The box reports no per-file wait for Wi-Fi (only its queue's TASKSTATUS_NOWIFI). */
    public boolean isUploadNoWifiWaiting() {
        return false;
    }

    public boolean isUploadFailed() {
        return upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKFAILED;
    }

    /** Queued, running or failed, not yet on the phone. */
    public boolean isDownloadStatus() {
        return download_status != AppModuleCommonDefine.SINGLETASKSTATUS_UNKNOWN && download_status != AppModuleCommonDefine.SINGLETASKSTATUS_DOWNLOADCOMPLETE;
    }

    public boolean isDownloading() {
        return download_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKBEGIN || download_status == AppModuleCommonDefine.SINGLETASKSTATUS_DOWNLOADING;
    }

    public boolean isDownloadQueueing() {
        return download_status == AppModuleCommonDefine.SINGLETASKSTATUS_QUEUEING;
    }

    public boolean isDownloadPause() {
        return download_status == AppModuleCommonDefine.SINGLETASKSTATUS_WAITING;
    }

    /** As for uploads, the box reports no per-file wait for Wi-Fi. */
    public boolean isDownloadNoWifiWaiting() {
        return false;
    }

    public boolean isDownloadFailed() {
        return download_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKFAILED;
    }

    public boolean isDownloadComplete() {
        return download_status == AppModuleCommonDefine.SINGLETASKSTATUS_DOWNLOADCOMPLETE;
    }

    /** Channel 0 is the box's own link; any other comes from peers. */
    public boolean isP2pDownload() {
        return downloadChannel != 0;
    }

    public boolean isEncryptRoot() {
        return "encrypt".equals(getLabel());
    }

    public boolean isRecyclebinRoot() {
        return "recyclebin".equals(getLabel());
    }

    public boolean isMemVideoDir() {
        return "memVideo".equals(getLabel());
    }

    public boolean isThunderDownload() {
        return "thunderDownload".equals(getLabel());
    }

    /**
     * The same entry of the box: the same fid, or the same temp_fid while the box makes it. The
     * lists find the entry a message names this way.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileBean)) return false;
        FileBean other = (FileBean) o;
        return fid != null && !fid.isEmpty() && fid.equals(other.fid)
                || temp_fid != null && !temp_fid.isEmpty() && temp_fid.equals(other.temp_fid);
    }

    /**
     * One value for all: a bean held in a set takes its fid when the box makes the entry.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String toSimpleString() {
        return "FileBean{name=" + name + ", fid=" + fid + ", temp_fid=" + temp_fid + ", parentFid=" + parentFid + "}";
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getTemp_fid() {
        return temp_fid;
    }

    public void setTemp_fid(String temp_fid) {
        this.temp_fid = temp_fid;
    }

    public String getParentFid() {
        return parentFid;
    }

    public void setParentFid(String parentFid) {
        this.parentFid = parentFid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDir() {
        return isDir;
    }

    public long getSize() {
        return size;
    }

    public long getmTime() {
        return mTime;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setIsShare(boolean isShare) {
        this.isShare = isShare;
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public boolean isLocalDiskDrive() {
        return localDiskDrive;
    }

    public void setLocalDiskDrive(boolean localDiskDrive) {
        this.localDiskDrive = localDiskDrive;
    }

    public boolean isLocalDiskFile() {
        return localDiskFile;
    }

    public void setLocalDiskFile(boolean localDiskFile) {
        this.localDiskFile = localDiskFile;
    }

    public boolean isEncryptChild() {
        return encryptChild;
    }

    public void setEncryptChild(boolean encryptChild) {
        this.encryptChild = encryptChild;
    }

    public void setTrash(boolean trash) {
        this.trash = trash;
    }

    /** An entry of the recycle bin of a disk plugged into the box. */
    public boolean isRecycleLocalFile() {
        return trash && localDiskFile;
    }

    public boolean isOperating() {
        return operating;
    }

    public void setOperating(boolean operating) {
        this.operating = operating;
    }

    public int getUpload_status() {
        return upload_status;
    }

    public int getUpload_progress() {
        return upload_progress;
    }

    public int getDownload_status() {
        return download_status;
    }

    public void setDownload_status(int download_status) {
        this.download_status = download_status;
    }

    public int getDownload_progress() {
        return download_progress;
    }

    public void setDownload_progress(int download_progress) {
        this.download_progress = download_progress;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setLocalMd5(String localMd5) {
        this.localMd5 = localMd5;
    }

    public int getFileCount() {
        return fileCount;
    }

    public String getDiskId() {
        return diskId;
    }

    public long getDiskTotalSize() {
        return diskTotalSize;
    }

    public long getDiskAvailableSize() {
        return diskAvailableSize;
    }

    public String getOwner_app_uid() {
        return owner_app_uid;
    }

    public void setUpload_status(int upload_status) {
        this.upload_status = upload_status;
    }

    public void setUpload_progress(int upload_progress) {
        this.upload_progress = upload_progress;
    }

    public void setDownloadChannel(int downloadChannel) {
        this.downloadChannel = downloadChannel;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public String getLeftTm() {
        return leftTm;
    }
}
