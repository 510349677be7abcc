package com.nordenix.intergration.bean.file;

import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.apputil.AppUtilFileInfo;

import java.util.UUID;

/**
 * One entry of a file list: a file or folder on the box, on a disk plugged into the box, or in
 * its recycle bin. Built from the box SDK's record; a folder not yet made on the box carries only
 * a temp_fid until the box gives it a fid.
 */
public class FileBean implements Cloneable {
    private String fid = "";
    private String temp_fid = "";
    private String parentFid = "";
    private String name = "";
    private boolean isDir;
    private long size;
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
        localPath = info.local_path == null ? "" : info.local_path;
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
        mTime = info.mtime;
        tags = info.tags == null ? "" : info.tags;
        isShare = info.is_share;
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
}
