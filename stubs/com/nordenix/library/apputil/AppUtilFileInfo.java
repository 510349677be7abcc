// Stands in for the storage box's client SDK (README, "Stand-ins"): one file or folder on the box.
package com.nordenix.library.apputil;

import com.nordenix.library.appmodule.AppModuleCommonDefine;

public class AppUtilFileInfo {
    /** Upload status of a file whose bytes are on the way. */
    public static final int FILESTATUS_UPLOADING = AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADING;

    public String fid;
    /** fid of the folder holding it, "" for a space's root. */
    public String parent;
    public String name;
    public boolean is_dir;
    public long size;
    public long mtime;
    /** Entries in a folder. */
    public int file_count;
    /** "LF=encrypt" on the hidden (safe) folder, "LF=recyclebin" on the recycle bin, else "". */
    public String tags;
    /** In the share space. */
    public boolean is_share;
    /** Who of the box's members put a share space entry there, when the app did (else null). */
    public String owner_app_uid;
    /** Name of the disk a disk entry lives on, else null; the sizes are set on a disk's own entry. */
    public String disk_id;
    public long disk_total_size;
    public long disk_available_size;
}
