// Stands in for the storage box's client SDK (README, "Stand-ins"): an album on the box.
package com.nordenix.library.appmodule;

public class AppModuleAlbumInfo {
    public long aid;
    public String cluster;
    /** Who made it. */
    public String appuid;
    public String name;
    /** 0 private, 1 shared by another member, 2 own album shared. */
    public int share;
    /** 11 normal, 12 kid (grow-up) album. */
    public int type;
    public int exist;
    /** Goes up with every change. */
    public long ver;
    /** A kid album's {"name", "birthday"} as JSON. */
    public String grow_up;
    /** fid of the cover photo. */
    public String cover;
    public int deleted;
    /** First and last day of its photos, "yyyy.MM.dd-yyyy.MM.dd". */
    public String time_range;
    public long photo_count;
    public int update_type;
    /** The album's last share, {"last_share_tm", "msg"} as JSON. */
    public String share_data;
}
