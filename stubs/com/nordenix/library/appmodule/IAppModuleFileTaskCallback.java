// Stands in for the storage box's client SDK (README, "Stand-ins"): events of a transfer queue or task.
package com.nordenix.library.appmodule;

public interface IAppModuleFileTaskCallback<T> {
    /** The queue ran dry: ret is how many of its transfers failed, info the last one. */
    void complete(int ret, T info);

    void notifyFirstTask(T info, int all_task_count, int remain_task_count);

    /** newFid is the box fid the transfer gets (TASKBEGIN) or the error message (TASKFAILED). */
    void notifyProgress(T info, String newFid, int remain_task_count);

    /** A TASKSTATUS_* value for the whole queue. */
    void indicateTaskStatus(int status);

    /** Folder under the phone's backup folder that a backed-up photo goes to. */
    String getPhotoAutoBackupAlbum(String lpath);

    String getDeviceName();

    String getPhotoLocalPath(String fid);
}
