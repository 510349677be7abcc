// Stands in for the storage box's client SDK (README, "Stand-ins"): a box file with its transfer state.
package com.nordenix.library.appmodule;

import com.nordenix.library.apputil.AppUtilFileInfo;

public class AppModuleFileInfo extends AppUtilFileInfo {
    public int upload_status;
    public int upload_progress;
    public String error_msg = "";
    public int download_status;
    public int download_progress;
    public int downloadChannel;
    public int offline;
    public long download_oper_time;
    /** The phone copy of a downloaded or opened file. */
    public String local_path;
    public int update_type;
    /** Where a moved or restored entry came from. */
    public String srcFid;
    public String srcParent;
    /** How long the recycle bin keeps a binned entry, e.g. "30 days left". */
    public String left_tm;
}
