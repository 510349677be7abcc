package com.nordenix.intergration.bean.photo;

import com.nordenix.newversion.core.PhotoManager;

/**
 * A phone media folder (MediaStore bucket) that can be backed up, or the virtual folder of all
 * pictures and videos.
 */
public class BackupDirBean {
    private long id;
    private String name;
    private int photoCount;
    private String coverPath;
    private boolean virtual;
    private boolean backup;
    private PhotoManager.PhotoBackupDir photoBackupDirEnum = PhotoManager.PhotoBackupDir.OTHER;

    public BackupDirBean() {
    }

    /**
     * dataPath is a picture in the folder: it is the cover and tells the folder's kind.
     */
    public BackupDirBean(long bucketId, String dataPath, String bucketName, int photoCount) {
        this.id = bucketId;
        this.name = bucketName;
        this.photoCount = photoCount;
        this.coverPath = dataPath;
        this.photoBackupDirEnum = PhotoManager.PhotoBackupDir.findEnumByFilePath(dataPath);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    public PhotoManager.PhotoBackupDir getPhotoBackupDirEnum() {
        return photoBackupDirEnum;
    }

    /**
     * Whether the folder is chosen for automatic backup.
     */
    public boolean isBackup() {
        return backup;
    }

    public void setBackup(boolean backup) {
        this.backup = backup;
    }
}
