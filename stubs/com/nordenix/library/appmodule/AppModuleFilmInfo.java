// Stands in for the storage box's client SDK (README, "Stand-ins"): a film in the box's film collection.
package com.nordenix.library.appmodule;

import com.nordenix.library.apputil.AppUtilFileInfo;

public class AppModuleFilmInfo {
    public long id;
    public String name;
    public String cover_url;
    public String info;
    public String actors;
    public String directors;
    public String year;
    public String rating;
    public String stars;
    public String keyword;
    public String profile;
    /** 1 shared with the box's members. */
    public int share;
    /** Its bound sources. */
    public String[] urls;
    /** Its sources that are files on the box (fid, name, size). */
    public AppUtilFileInfo[] files;
    public int update_type;
}
