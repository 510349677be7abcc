// Stands in for the storage box's client SDK (README, "Stand-ins"): status and change codes.
package com.nordenix.library.appmodule;

public class AppModuleCommonDefine {
    /** State of a whole transfer queue (IAppModuleFileTaskCallback.indicateTaskStatus). */
    public static final int TASKSTATUS_REARY = 0;
    public static final int TASKSTATUS_RUNNING = 1;
    public static final int TASKSTATUS_SUSPENDED = 2;
    public static final int TASKSTATUS_NOWIFI = 3;
    public static final int TASKSTATUS_COMPLETE = 4;

    /** State of one transfer (upload_status, download_status). */
    public static final int SINGLETASKSTATUS_UNKNOWN = 0;
    public static final int SINGLETASKSTATUS_QUEUEING = 1;
    public static final int SINGLETASKSTATUS_TASKBEGIN = 2;
    public static final int SINGLETASKSTATUS_UPLOADING = 3;
    public static final int SINGLETASKSTATUS_WAITING = 4;
    public static final int SINGLETASKSTATUS_UPLOADCOMPLETE = 5;
    public static final int SINGLETASKSTATUS_DOWNLOADING = 6;
    public static final int SINGLETASKSTATUS_DOWNLOADCOMPLETE = 7;
    public static final int SINGLETASKSTATUS_TASKFAILED = 8;

    /** Kind of change in a sync result (update_type); the values the file lists switch on. */
    public static final int UPDATETYPE_DELETED = 1;
    public static final int UPDATETYPE_UPDATED = 2;
    public static final int UPDATETYPE_ADDED = 3;
    public static final int UPDATETYPE_MOVED = 4;
}
