/*
 * Wraps the file SDK manager for cloud, shared-space, local-disk and recycle-bin operations, and
 * turns its asynchronous task callbacks into app-wide messages through FileMsgSender and
 * PhotoMsgSender. The constructor registers one callback each for local changes, manual uploads,
 * photo auto backup and downloads, so the SDK manager must be usable before an instance is built.
 * Upload and download callbacks feed two nested holders that merge SDK task status codes into
 * display states and cache remaining and failed counts. Every count change goes through
 * notifyBackupCount, which starts or stops BackupService when the background-upload setting is on.
 * Storage backup calls go over HTTP through BackupRequest and throw with the server message on
 * failure.
 */
package com.nordenix.newversion.core;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nordenix.AppContext;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.log.LogUtil;
import com.nordenix.util.log.AppLogger;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FilePageBean;
import com.nordenix.intergration.bean.file.RecyclebinBean;
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.intergration.common.PhotoMsgSender;
import com.nordenix.intergration.event.MgrEventType;
import com.nordenix.library.appmodule.AppModuleCommonDefine;
import com.nordenix.library.appmodule.AppModuleDiskFileInfo;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.AppModuleManager;
import com.nordenix.library.appmodule.IAppModuleFileTaskCallback;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.library.appmodule.IAppModuleSyncCallback;
import com.nordenix.library.appmodule.PhotoAutoBackupInfo;
import com.nordenix.library.apputil.AppUtilFileInfo;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.library.sdk.result.DiskListResult;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.common.setting.SettingManager;
import com.nordenix.newversion.file.bean.StorageBackupListBean;
import com.nordenix.newversion.file.bean.StorageBackupStateBean;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.util.AssetUtil;
import com.nordenix.util.FileUtils;
import com.nordenix.util.PathUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Keeps the SDK manager, the owner and device ids given to the constructor, and the two state
 * holders that every registered upload and download callback writes into.
 */
public class CloudFileManager implements FileCallbacks {
    /**
     * Fids whose upload status arrived as 999 in onUploadStatusChanged; the next progress change
     * for such a fid sends one FILESTATUS_UPLOADING status message and drops the fid. A concurrent
     * set is used because status updates come from SDK callback threads while progress updates run
     * on the UI thread.
     */
    private ConcurrentSkipListSet<String> uploadingFids = new ConcurrentSkipListSet<>();
    /**
     * Merges manual-upload and auto-backup status into manualState, autoState and displayState,
     * the single state returned by getState. The raw SDK codes are stored first and
     * refreshUploadState derives all three states from them, ending each time with a
     * PhotoMsgSender status broadcast. isManualTask records which kind reported a first task or
     * completion last and picks which branch of that derivation decides. The four count fields use
     * Integer.MIN_VALUE to mean not yet loaded from the SDK.
     */
    public class UploadStateHolder {


        /**
         * Until refreshUploadState first runs, getState returns UploadReady even though both
         * status codes start at TASKSTATUS_COMPLETE.
         */
        private UploadState displayState = UploadState.UploadReady;
        private UploadState autoState = UploadState.UploadComplete;
        private UploadState manualState = UploadState.UploadComplete;
        /**
         * Defaults to false, so the auto-backup branch of refreshUploadState decides the display
         * until a manual first task or manual completion arrives.
         */
        private boolean isManualTask;

        private FileBean manualFile;
        private PhotoBackupInfoBean autoPhotoInfo;

        /**
         * Raw SDK task status codes; refreshUploadState compares these, not the enum states, so
         * the enum fields are always rebuilt from the codes.
         */
        private int manualStatusCode = AppModuleCommonDefine.TASKSTATUS_COMPLETE;
        private int autoStatusCode = AppModuleCommonDefine.TASKSTATUS_COMPLETE;

        /**
         * Marks manual as the last reporter and its code as complete; manualState itself is set by
         * refreshUploadState, which may turn it into ManualUploadError when the SDK reports failed
         * uploads.
         */
        synchronized void onManualUploadComplete(AppModuleFileInfo file) {
            isManualTask = true;
            manualStatusCode = AppModuleCommonDefine.TASKSTATUS_COMPLETE;
            manualFile = new FileBean(file);
            refreshUploadState();
        }

        synchronized void onAutoBackupComplete(PhotoAutoBackupInfo uploadItem) {
            isManualTask = false;
            autoStatusCode = AppModuleCommonDefine.TASKSTATUS_COMPLETE;
            autoPhotoInfo = new PhotoBackupInfoBean(uploadItem);
            refreshUploadState();
        }

        /**
         * Stores the code, then maps it to manualState; a code outside the five handled values is
         * stored but leaves manualState as it was. On suspend the manual fail count is reloaded
         * from the SDK; if that throws, the exception is printed and the old count stays.
         * refreshUploadState runs last and may overwrite manualState again.
         */
        synchronized void setManualUploadState(int status) {
            LogUtil.info("!!~~ setManualUploadState" + status);
            manualStatusCode = status;

            if (status == AppModuleCommonDefine.TASKSTATUS_REARY) {
                manualState = UploadState.UploadReady;
            } else if (status == AppModuleCommonDefine.TASKSTATUS_RUNNING) {
                manualState = UploadState.ManualUploadRunning;
            } else if (status == AppModuleCommonDefine.TASKSTATUS_SUSPENDED) {
                this.manualState = UploadState.ManualUploadPause;
                try {
                    setManualFailCount(moduleManager.getUploadFailCount());
                } catch (YHSdkException e) {
                    e.printStackTrace();
                }
            } else if (status == AppModuleCommonDefine.TASKSTATUS_NOWIFI) {
                this.manualState = UploadState.ManualUploadNoWifi;
            } else if (status == AppModuleCommonDefine.TASKSTATUS_COMPLETE) {
                this.manualState = UploadState.UploadComplete;
            }
            refreshUploadState();
        }

        /**
         * Same mapping as setManualUploadState for the auto-backup side, except that a suspend
         * does not reload the auto fail count.
         */
        synchronized void setAutoUploadState(int status) {
            LogUtil.info("!!~~ setAutoUploadState" + status);

            autoStatusCode = status;

            if (status == AppModuleCommonDefine.TASKSTATUS_REARY) {
                autoState = UploadState.UploadReady;
            } else if (status == AppModuleCommonDefine.TASKSTATUS_RUNNING) {
                autoState = UploadState.AutoUploadRunning;
            } else if (status == AppModuleCommonDefine.TASKSTATUS_SUSPENDED) {
                this.autoState = UploadState.AutoUploadPause;
            } else if (status == AppModuleCommonDefine.TASKSTATUS_NOWIFI) {
                this.autoState = UploadState.AutoUploadNoWifi;
            } else if (status == AppModuleCommonDefine.TASKSTATUS_COMPLETE) {
                this.autoState = UploadState.UploadComplete;
            }
            refreshUploadState();
        }

        /**
         * Called when the SDK announces the first task of a manual run, so the manual branch of
         * refreshUploadState takes over the displayed state.
         */
        synchronized void setManualFirstTask(AppModuleFileInfo file) {
            manualFile = new FileBean(file);
            isManualTask = true;
            refreshUploadState();
        }

        /**
         * The first-backup message carries the new bean and is sent before the refresh, so
         * listeners get the photo before the status broadcast that follows.
         */
        synchronized void setAutoFirstTask(PhotoAutoBackupInfo photoItem ) {
            autoPhotoInfo = new PhotoBackupInfoBean(photoItem);
            PhotoMsgSender.photoFirstBackupStatusChange(autoPhotoInfo);
            isManualTask = false;
            refreshUploadState();
        }

        /**
         * Null until setAutoFirstTask or onAutoBackupComplete has run; afterwards the bean from
         * whichever ran last.
         */
        public synchronized PhotoBackupInfoBean getAutoPhoto() {
            return autoPhotoInfo;
        }



        /**
         * Picks displayState in two steps: the side named by isManualTask decides unless the other
         * side is running or needs attention. Example: manual suspended while auto runs gives
         * manualState ManualUploadPause but displayState AutoUploadRunning. When both sides are
         * finished, SDK fail counts decide, and manual failures win: upload failures 2 and auto
         * failures 1 give ManualUploadError. The broadcast at the end is sent on every call, even
         * when nothing changed or an SDK call threw.
         */
        public synchronized void refreshUploadState() {
            if (isManualTask) {
                // On the manual side a running manual task always takes the display, whatever auto
                // is doing.
                if (manualStatusCode == AppModuleCommonDefine.TASKSTATUS_RUNNING) {
                    this.displayState = UploadState.ManualUploadRunning;
                    this.manualState = UploadState.ManualUploadRunning;
                } else if (manualStatusCode == AppModuleCommonDefine.TASKSTATUS_SUSPENDED) {
                    this.manualState = UploadState.ManualUploadPause;
                    if (autoStatusCode == AppModuleCommonDefine.TASKSTATUS_RUNNING) {
                        this.displayState = UploadState.AutoUploadRunning;
                    } else {
                        this.displayState = UploadState.ManualUploadPause;
                    }
                } else if (manualStatusCode == AppModuleCommonDefine.TASKSTATUS_NOWIFI) {
                    this.manualState = UploadState.ManualUploadNoWifi;
                    if (autoStatusCode == AppModuleCommonDefine.TASKSTATUS_RUNNING) {
                        this.displayState = UploadState.AutoUploadRunning;
                    } else {
                        this.displayState = UploadState.ManualUploadNoWifi;
                    }
                } else if (manualStatusCode == AppModuleCommonDefine.TASKSTATUS_COMPLETE) {
                    this.manualState = UploadState.UploadComplete;
                    if (autoStatusCode == AppModuleCommonDefine.TASKSTATUS_RUNNING) {
                        this.displayState = UploadState.AutoUploadRunning;
                    } else if (autoStatusCode == AppModuleCommonDefine.TASKSTATUS_SUSPENDED) {
                        this.displayState = UploadState.AutoUploadPause;
                    } else if (autoStatusCode == AppModuleCommonDefine.TASKSTATUS_NOWIFI) {
                        this.displayState = UploadState.AutoUploadNoWifi;
                    } else if (autoStatusCode == AppModuleCommonDefine.TASKSTATUS_COMPLETE || autoStatusCode == AppModuleCommonDefine.TASKSTATUS_REARY) {
                        try {
                            // If the first SDK call throws, no state changes; if only the second
                            // throws, autoState may already be AutoUploadError while displayState
                            // keeps its old value.
                            int autoFailCount = moduleManager.getPhotoAutoBackupFailCount();
                            if (autoFailCount > 0) {
                                this.autoState = UploadState.AutoUploadError;
                            }
                            int uploadFailCount = moduleManager.getUploadFailCount();
                            if (uploadFailCount > 0) {
                                this.manualState = UploadState.ManualUploadError;
                            }
                            LogUtil.info("photoBackupStatusChanges " + uploadFailCount + "    " + autoFailCount);
                            if (uploadFailCount > 0) {
                                this.displayState = UploadState.ManualUploadError;
                            } else if (autoFailCount > 0) {
                                this.displayState = UploadState.AutoUploadError;
                            } else {
                                this.displayState = UploadState.UploadComplete;
                            }
                        } catch (YHSdkException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // On the auto side, any manual code other than complete wins the display, e.g.
                // auto suspended with manual on no-wifi shows ManualUploadNoWifi. An auto code of
                // TASKSTATUS_REARY matches none of these branches and leaves every state
                // unchanged.
                if (autoStatusCode == AppModuleCommonDefine.TASKSTATUS_RUNNING) {
                    this.autoState = UploadState.AutoUploadRunning;
                    if (manualStatusCode == AppModuleCommonDefine.TASKSTATUS_RUNNING) {
                        this.displayState = UploadState.ManualUploadRunning;
                    } else {
                        this.displayState = UploadState.AutoUploadRunning;
                    }
                } else if (autoStatusCode == AppModuleCommonDefine.TASKSTATUS_SUSPENDED) {
                    this.autoState = UploadState.AutoUploadPause;
                    if (manualStatusCode == AppModuleCommonDefine.TASKSTATUS_RUNNING) {
                        this.displayState = UploadState.ManualUploadRunning;
                    } else if (manualStatusCode == AppModuleCommonDefine.TASKSTATUS_SUSPENDED) {
                        this.displayState = UploadState.ManualUploadPause;
                    } else if (manualStatusCode == AppModuleCommonDefine.TASKSTATUS_NOWIFI) {
                        this.displayState = UploadState.ManualUploadNoWifi;
                    } else if (manualStatusCode == AppModuleCommonDefine.TASKSTATUS_COMPLETE) {
                        this.displayState = UploadState.AutoUploadPause;
                    }
                } else if (autoStatusCode == AppModuleCommonDefine.TASKSTATUS_NOWIFI) {
                    this.autoState = UploadState.AutoUploadNoWifi;
                    if (manualStatusCode == AppModuleCommonDefine.TASKSTATUS_RUNNING) {
                        this.displayState = UploadState.ManualUploadRunning;
                    } else if (manualStatusCode == AppModuleCommonDefine.TASKSTATUS_SUSPENDED) {
                        this.displayState = UploadState.ManualUploadPause;
                    } else if (manualStatusCode == AppModuleCommonDefine.TASKSTATUS_NOWIFI) {
                        this.displayState = UploadState.ManualUploadNoWifi;
                    } else if (manualStatusCode == AppModuleCommonDefine.TASKSTATUS_COMPLETE) {
                        this.displayState = UploadState.AutoUploadNoWifi;
                    }
                } else if (autoStatusCode == AppModuleCommonDefine.TASKSTATUS_COMPLETE) {
                    this.autoState = UploadState.UploadComplete;
                    if (manualStatusCode == AppModuleCommonDefine.TASKSTATUS_RUNNING) {
                        this.displayState = UploadState.ManualUploadRunning;
                    } else if (manualStatusCode == AppModuleCommonDefine.TASKSTATUS_SUSPENDED) {
                        this.displayState = UploadState.ManualUploadPause;
                    } else if (manualStatusCode == AppModuleCommonDefine.TASKSTATUS_NOWIFI) {
                        this.displayState = UploadState.ManualUploadNoWifi;
                    } else if (manualStatusCode == AppModuleCommonDefine.TASKSTATUS_COMPLETE || manualStatusCode == AppModuleCommonDefine.TASKSTATUS_REARY) {
                        try {
                            int autoFailCount = moduleManager.getPhotoAutoBackupFailCount();
                            if (autoFailCount > 0) this.autoState = UploadState.AutoUploadError;
                            int uploadFailCount = moduleManager.getUploadFailCount();
                            if (uploadFailCount > 0) this.manualState = UploadState.ManualUploadError;
                            if (uploadFailCount > 0) {
                                this.displayState = UploadState.ManualUploadError;
                            } else if (autoFailCount > 0) {
                                this.displayState = UploadState.AutoUploadError;
                            } else {
                                this.displayState = UploadState.UploadComplete;
                            }
                            LogUtil.info("autoUploadStateEnum " + autoState);
                        } catch (YHSdkException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            LogUtil.info("photoBackupStatusChange " + displayState + "   " + autoStatusCode + " " + manualStatusCode + "   " + isManualTask);

            // Listeners read the new state through getState, getManualState and getAutoState.
            PhotoMsgSender.photoBackupStatusChange();
        }

        /**
         * Integer.MIN_VALUE marks a count not yet loaded; the getters load it from the SDK on
         * first use. These fields are volatile and their setters unsynchronized, so writes from
         * SDK callback threads are visible to readers without taking the holder lock.
         */
        private volatile int manualRemainCount = Integer.MIN_VALUE;
        private volatile int autoRemainCount = Integer.MIN_VALUE;
        private volatile int manualFailCount = Integer.MIN_VALUE;
        private volatile int autoFailCount = Integer.MIN_VALUE;

        /**
         * Each count setter ends in notifyBackupCount, which may start or stop BackupService and
         * always broadcasts the transfer count change.
         */
        public void setManualRemainCount(int manualTaskCount) {
            LogUtil.debug("REMAIN_COUNT", "setManualRemainCount " + manualTaskCount );
            this.manualRemainCount = manualTaskCount;
            notifyBackupCount();
        }

        public void setAutoRemainCount(int autoTaskCount) {
            LogUtil.debug("REMAIN_COUNT", "setAutoRemainCount " + autoTaskCount);
            this.autoRemainCount = autoTaskCount;
            notifyBackupCount();
        }

        public void setManualFailCount(int failCount) {
            LogUtil.debug("REMAIN_COUNT", "setManualFailCount " + failCount);
            this.manualFailCount = failCount;
            notifyBackupCount();
        }

        public void setAutoFailCount(int failCount) {
            LogUtil.debug("REMAIN_COUNT", "setAutoFailCount " + failCount);
            this.autoFailCount  = failCount;
            notifyBackupCount();
        }

        /**
         * Loads from the SDK only while the field still holds Integer.MIN_VALUE; afterwards the
         * cached value is returned until a setter or refreshCounts replaces it.
         */
        public int getManualFailCount() {
            try {
                if (manualFailCount == Integer.MIN_VALUE) {
                    manualFailCount = moduleManager.getUploadFailCount();
                }
            } catch (YHSdkException e) {
                e.printStackTrace();
            }
            return manualFailCount;
        }

        public int getAutoFailCount() {
            try {
                if (autoFailCount == Integer.MIN_VALUE) {
                    autoFailCount = moduleManager.getPhotoAutoBackupFailCount();
                }
            } catch (YHSdkException e) {
                e.printStackTrace();
            }
            return autoFailCount;
        }

        /**
         * If the SDK call throws, 0 is cached, so no further SDK call is made until a setter or
         * refreshCounts writes a new value.
         */
        public int getManualRemainCount() {
            if (manualRemainCount == Integer.MIN_VALUE) {
                try {
                    manualRemainCount =  moduleManager.getUploadTaskCount();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    manualRemainCount = 0;
                }
            }
            return manualRemainCount;
        }

        public int getAutoRemainCount() {
            try {
                if (autoRemainCount == Integer.MIN_VALUE) {
                    autoRemainCount = moduleManager.getPhotoAutoBackupCount();
                }
            }catch (YHSdkException e) {
                e.printStackTrace();
            }
            return autoRemainCount;
        }

        /**
         * Sum of the two cached remaining counts, each loaded on first use; e.g. 3 manual and 5
         * auto tasks give 8.
         */
        public int getTotalRemainCount() {
            return getManualRemainCount() + getAutoRemainCount();
        }

        /**
         *  从 SDK 刷新当前上传列表的个数、失败个数
         */
        public void refreshCounts() {
            // The four SDK calls run in order; if one throws, the fields read before it keep their
            // new values, the rest keep old ones, and no count notification is sent.
            try {
                manualRemainCount = moduleManager.getUploadTaskCount();
                autoRemainCount = moduleManager.getPhotoAutoBackupCount();
                manualFailCount = moduleManager.getUploadFailCount();
                autoFailCount = moduleManager.getPhotoAutoBackupFailCount();

                notifyBackupCount();
            } catch (YHSdkException e) {
                e.printStackTrace();
            }
        }

        public synchronized UploadState getAutoState() {
            return  autoState;
        }

        /**
         * The manual uploads of the current run: how many the SDK took on, and how many of them
         * are done.
         */
        private volatile int allCount;

        /**
         * Written only by the manual upload first-task callback from its all_task_count, so it
         * stays 0 until a manual run begins.
         */
        public int getAllCount() {
            return allCount;
        }

        /**
         * Done tasks are the run's total minus what the SDK still reports as remaining; e.g. 10
         * taken on and 4 left gives 6. The clamp keeps the result at 0 when the remaining count
         * exceeds the total, e.g. 3 and 5.
         */
        public int getCompletedCount() {
            return Math.max(0, allCount - getManualRemainCount());
        }

        public synchronized UploadState getState() {
            return displayState;
        }

        public synchronized UploadState getManualState() {
            return  manualState;
        }
    }

    /**
     * Tracks one download state from SDK status codes and caches remaining and failed download
     * counts, with Integer.MIN_VALUE meaning not yet loaded, like the upload holder.
     */
    public class DownloadStateHolder {
        private DownloadState state = DownloadState.DownloadReady;

        /**
         * Both suspended and no-wifi codes show as DownloadPause; only the suspended code also
         * reloads the fail count. A code outside the five handled values leaves the state
         * unchanged but the list-status broadcast is still sent.
         */
        public synchronized void onDownloadStateChanged(int statusFlag) {
            LogUtil.info("FileDownloadStateChange " + statusFlag);
            if (statusFlag == AppModuleCommonDefine.TASKSTATUS_REARY) {
                state = DownloadState.DownloadReady;
            } else if (statusFlag == AppModuleCommonDefine.TASKSTATUS_RUNNING) {
                state = DownloadState.Downloading;
            } else if (statusFlag == AppModuleCommonDefine.TASKSTATUS_SUSPENDED) {
                state = DownloadState.DownloadPause;

                try {
                    setFailCount(moduleManager.getDownloadTaskFailCount());
                } catch (YHSdkException e) {
                    e.printStackTrace();
                }
            } else if (statusFlag == AppModuleCommonDefine.TASKSTATUS_NOWIFI) {
                state = DownloadState.DownloadPause;
            } else if (statusFlag == AppModuleCommonDefine.TASKSTATUS_COMPLETE) {
                state = DownloadState.DownloadComplete;
            }

            PhotoMsgSender.fileDownloadListStatusChange();
        }

        public synchronized DownloadState getState() {
            return state;
        }

        private int remainCount = Integer.MIN_VALUE;
        private int failCount = Integer.MIN_VALUE;

        /**
         * Unlike getFailCount, an SDK exception here returns 0 without caching it, so the next
         * call asks the SDK again.
         */
        public int getRemainCount() {
            int count = 0;
            try {
                if (remainCount == Integer.MIN_VALUE) {
                    remainCount = moduleManager.getDownloadTaskCount();
                }
                count = remainCount;
            } catch (YHSdkException e) {
                e.printStackTrace();
            }
            return count;
        }

        public  int getFailCount() {
            try {
                if (failCount == Integer.MIN_VALUE) {
                    failCount = moduleManager.getDownloadTaskFailCount();
                }
            } catch (YHSdkException e) {
                e.printStackTrace();
            }
            return failCount;
        }

        /**
         * Reloads both counts in order; if the second call throws, the remaining count is already
         * updated and no notification is sent.
         */
        public void refreshCounts() {
            try {
                remainCount =  moduleManager.getDownloadTaskCount();
                failCount = moduleManager.getDownloadTaskFailCount();

                notifyBackupCount();
            } catch (YHSdkException e) {
                e.printStackTrace();
            }
        }

        /**
         * Called from the download progress callback with the SDK's remaining task count and from
         * onDownloadComplete with 0.
         */
        public void setRemainCount(int downloadTaskCount) {
            LogUtil.debug("REMAIN_COUNT", "setDownloadRemainCount " +  downloadTaskCount);
            this.remainCount = downloadTaskCount;
            notifyBackupCount();
        }

        public void setFailCount(int downloadFailCount) {
            LogUtil.debug("REMAIN_COUNT", "setDownloadFailCount " + downloadFailCount);
            this.failCount = downloadFailCount;
            notifyBackupCount();
        }
    }

    private UploadStateHolder uploadState;
    private DownloadStateHolder downloadState;
    private Core core;
    private AppModuleManager moduleManager;
    private String ownerId;
    private String deviceId;
    /**
     * Sends the storage backup HTTP requests used by startStorageBackups, cancelStorageBackups,
     * getStorageBackupList and getStorageBackupState.
     */
    private BackupRequest backupRequest;
    /**
     * Built on the first getMySpaceRoot call and reused afterwards; shareSpaceRoot is handled the
     * same way by getShareSpaceRoot.
     */
    private FileBean mySpaceRoot;
    private FileBean shareSpaceRoot;
    /**
     * Set by callers through setCurrentFile; moveToHiddenFolder uses its fid as the move target
     * and throws when it is unset.
     */
    private FileBean currentFile;
    /**
     * Maps a fid to the local cache path that saveCachedFile uploads back. An entry is removed
     * when the matching updateFile task completes, on an SDK thread, so the map is synchronized.
     */
    private Map<String, String> localPathByFid = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Both holders are created before registerCallbacks, because the SDK callbacks write straight
     * into uploadState and downloadState.
     */
    public CloudFileManager(Core core, String ownerId, String deviceId, AppModuleManager sdkMgr) {
        this.core = core;
        this.ownerId = ownerId;
        this.deviceId = deviceId;
        this.moduleManager = sdkMgr;

        backupRequest = new BackupRequest();

        uploadState = new UploadStateHolder();
        downloadState = new DownloadStateHolder();

        registerCallbacks();
    }

    private List<String> tempList = null;
    /**
     * Replaced wholesale on each listDiskRoot call with that call's drive entries.
     */
    private   List<FileBean> diskFileList = new ArrayList<>();
    /**
     * Registers the shared syncCallback for local changes and three task callbacks: manual
     * uploads, photo auto backup and downloads. Each task callback forwards per-file progress to
     * messages and remaining counts, and forwards overall task status to the matching holder.
     */
    public void registerCallbacks() {
        moduleManager.registerLocalChangeCallback(syncCallback);

        moduleManager.registerFileUploadCallback(new IAppModuleFileTaskCallback<AppModuleFileInfo>() {

            @Override
            public void complete(int ret, final AppModuleFileInfo info) {
                onUploadComplete(ret, info);
            }

            @Override
            public void notifyFirstTask(final AppModuleFileInfo info, int all_task_count, int remain_task_count) {
                onUploadFirstTask(info, all_task_count, remain_task_count);
            }

            @Override
            public void notifyProgress(final AppModuleFileInfo info, final String newFid, int remain_task_count) {
                onUploadProgress(info, newFid, remain_task_count);
            }

            @Override
            public void indicateTaskStatus(int status) {
                uploadState.setManualUploadState(status);
            }

            @Override
            public String getPhotoAutoBackupAlbum(String lpath) {
                return "";
            }

            @Override
            public String getDeviceName() {
                return core.getDeviceName();
            }

            // The SDK is given the fid back unchanged; the other callbacks in this class answer
            // the same way.
            @Override
            public String getPhotoLocalPath(String fid) {
                return fid;
            }

            // Handles one file's upload status. Queued: the SDK's fid is moved into temp_fid and
            // fid is cleared, and a create message posts the pending entry. Task begin: an update
            // message carries the old fid as temp_fid and newFid as fid. Every branch except
            // queued also stores the SDK's remaining task count.
            public void onUploadProgress(final AppModuleFileInfo info, final String newFid, int remain_task_count) {
                LogUtil.info("upload notifyProgress:  " + info.name + "  "+ info.upload_status + "  " + info.upload_progress );
                if (info.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_QUEUEING) {
                    FileBean fileBean = new FileBean(info);
                    fileBean.setTemp_fid(fileBean.getFid());
                    fileBean.setFid("");
                    FileMsgSender.createFile(fileBean);
                    PhotoMsgSender.manualProgressChange(fileBean);
                } else if (info.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKBEGIN) {
                    FileBean fileBean = new FileBean(info);
                    fileBean.setTemp_fid(fileBean.getFid());
                    fileBean.setFid(newFid);

                    FileMsgSender.updateFile(fileBean);

                    PhotoMsgSender.manualProgressChange(fileBean);
                    uploadState.setManualRemainCount(remain_task_count);
                } else if (info.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADING) {
                    // Progress is handed to the UI thread, where onUploadProgressChanged may first
                    // send the one-off uploading status for the fid.
                    AppContext.runOnUiThread(new Runnable() {
                        public void run() {
                            onUploadProgressChanged(info.fid, info.upload_progress);
                        }
                    });

                    PhotoMsgSender.manualProgressChange(new FileBean(info));
                    uploadState.setManualRemainCount(remain_task_count);
                } else if (info.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_WAITING) {
                    if (!TextUtils.isEmpty(newFid)) {
                        FileBean fileBean = new FileBean(info);
                        fileBean.setTemp_fid(fileBean.getFid());
                        fileBean.setFid(newFid);

                        FileMsgSender.updateFile(fileBean);
                    } else {
                        onUploadStatusChanged(info.fid, info.upload_status, info.error_msg);
                    }

                    PhotoMsgSender.manualProgressChange(new FileBean(info));
                    uploadState.setManualRemainCount(remain_task_count);
                } else if (info.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADCOMPLETE) {
                    FileMsgSender.updateFile(new FileBean(info));
                    PhotoMsgSender.manualProgressChange(new FileBean(info));
                    uploadState.setManualRemainCount(remain_task_count);
                } else {
                    onUploadStatusChanged(info.fid, info.upload_status, info.error_msg);
                    PhotoMsgSender.manualProgressChange(new FileBean(info));
                    uploadState.setManualRemainCount(remain_task_count);
                }
            }
            //  for  notfiy Ui start show manual first process bar
            public void onUploadFirstTask(final AppModuleFileInfo info, int all_task_count, int remain_task_count) {
                // The total is stored before setManualFirstTask so that getCompletedCount already
                // uses the new run size when the resulting status broadcast goes out.
                uploadState.allCount = all_task_count;
                uploadState.setManualFirstTask(info);
                PhotoMsgSender.manualFirstProgressChange(new FileBean(info));
            }

            // ret is stored as the manual fail count; the remaining count is zeroed first, so the
            // two count notifications and the final state broadcast all see an emptied queue.
            public void onUploadComplete(int ret, final AppModuleFileInfo info) {
                uploadState.setManualRemainCount(0);
                uploadState.setManualFailCount(ret);
                uploadState.onManualUploadComplete(info);
            }
        });

        // 相册备份的回调
        moduleManager.registerPhotoAutoBackupCallback(new IAppModuleFileTaskCallback<PhotoAutoBackupInfo>() {

            @Override
            public void complete(int ret, PhotoAutoBackupInfo info) {
                onAutoComplete(ret, info);
            }


            @Override
            public void notifyFirstTask(PhotoAutoBackupInfo info, int all_task_count, int remain_task_count) {
                onAutoFirstTask(info, all_task_count, remain_task_count);
            }

            @Override
            public void notifyProgress(PhotoAutoBackupInfo info, String newFid, int remain_task_count) {
                onAutoProgress(info, newFid, remain_task_count);
            }

            @Override
            public void indicateTaskStatus(int status) {
                uploadState.setAutoUploadState(status);
            }

            // The album is the name of the directory that PathUtil.getParentPath returns for
            // lpath; File.getName turns a directory path like /sdcard/DCIM/Camera into Camera, and
            // an empty parent path leaves the empty result.
            @Override
            public String getPhotoAutoBackupAlbum(String lpath) {
                String dirPath = PathUtil.getParentPath(lpath);
                String result = "";
                if (!TextUtils.isEmpty(dirPath)) result = new File(dirPath).getName();
                AppLogger.debug("getPhotoAutoBackupAlbum lpath:" + lpath + "，" + result);
                return result;
            }

            @Override
            public String getDeviceName() {
                // Returns "" when no core is set, unlike the other callbacks.
                return core == null ? "" : core.getDeviceName();
            }

            @Override
            public String getPhotoLocalPath(String fid) {
                return fid;
            }

            // The remaining count is skipped when there is no core or no upload holder. The
            // progress message is sent either way.
            public void onAutoProgress(PhotoAutoBackupInfo item, String newFid, int remain_task_count) {
                if (core != null && core.getFileManager().getUploadState() != null) {
                    core.getFileManager().getUploadState().setAutoRemainCount(remain_task_count);
                }

                PhotoMsgSender.autoProgressChange(new PhotoBackupInfoBean(item));
            }

            //  for  notfiy Ui start show auto backup first process bar
            public void onAutoFirstTask(PhotoAutoBackupInfo info, int all_task_count, int remain_task_count) {
                // Unlike the manual first-task handler, all_task_count is not stored, so
                // getCompletedCount reflects only manual uploads.
                uploadState.setAutoFirstTask(info);
                if (core != null && core.getFileManager().getUploadState() != null) {
                    core.getFileManager().getUploadState().setAutoRemainCount(remain_task_count);
                }


                PhotoMsgSender.autoFirstProgressChange(new PhotoBackupInfoBean(info));
            }

            // Same order as the manual completion: remaining zeroed, ret stored as the auto fail
            // count, then the state refresh.
            public void onAutoComplete(int ret, PhotoAutoBackupInfo info) {
                uploadState.setAutoRemainCount(0);
                uploadState.setAutoFailCount(ret);
                uploadState.onAutoBackupComplete(info);
            }
        });


        // Download callbacks keep downloadState's remaining count current and send per-file
        // download messages through FileMsgSender.
        moduleManager.registerFileDownloadCallback(new IAppModuleFileTaskCallback<AppModuleFileInfo>() {

            @Override
            public void complete(int ret, AppModuleFileInfo info) {
                onDownloadComplete(ret, info);
            }

            @Override
            public void notifyFirstTask(AppModuleFileInfo info, int all_task_count, int remain_task_count) {
                onDownloadFirstTask(info, all_task_count, remain_task_count);
            }

            @Override
            public void notifyProgress(final AppModuleFileInfo info, final String newFid, int remain_task_count) {
                onDownloadProgress(info, newFid, remain_task_count);
            }

            @Override
            public void indicateTaskStatus(int status) {
                downloadState.onDownloadStateChanged(status);
            }

            @Override
            public String getPhotoAutoBackupAlbum(String lpath) {
                return "";
            }

            @Override
            public String getDeviceName() {
                return core.getDeviceName();
            }

            @Override
            public String getPhotoLocalPath(String fid) {
                return fid;
            }

            // Task begin and unhandled statuses store the remaining count, then send a status
            // message with the offline flag and operation time. Downloading only posts progress to
            // the UI thread, without a count update. Completion triggers a media scan of the local
            // file and an update message for the file.
            public void onDownloadProgress(final AppModuleFileInfo info, final String newFid, int remain_task_count) {
                LogUtil.info("download notifyProgress:" + info.download_status + "  " + info.download_progress );
                if (info.download_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKBEGIN) {
                    downloadState.setRemainCount(remain_task_count);

                    onDownloadStatusChanged(info.fid, info.download_status, info.offline, info.download_oper_time, info.error_msg);
                } else if (info.download_status == AppModuleCommonDefine.SINGLETASKSTATUS_DOWNLOADING) {
                    AppContext.runOnUiThread(new Runnable() {
                        public void run() {
                            onDownloadProgressChanged(info.fid, info.download_progress, info.downloadChannel);
                        }
                    });
                } else if (info.download_status == AppModuleCommonDefine.SINGLETASKSTATUS_DOWNLOADCOMPLETE) {
                    //  notify media scanner
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(info.local_path));
                    intent.setData(uri);
                    AppContext.getContext().sendBroadcast(intent);

                    FileMsgSender.updateFile(new FileBean(info));

                    downloadState.setRemainCount(remain_task_count);
                } else {
                    downloadState.setRemainCount(remain_task_count);

                    onDownloadStatusChanged(info.fid, info.download_status, info.offline, info.download_oper_time, info.error_msg);
                }
            }

            public void onDownloadFirstTask(AppModuleFileInfo info, int all_task_count, int remain_task_count) {
            }

            // ret becomes the download fail count, and the completed state is forced through
            // onDownloadStateChanged, which also sends the list-status broadcast.
            public void onDownloadComplete(int ret, AppModuleFileInfo info) {
                downloadState.setRemainCount(0);
                downloadState.setFailCount(ret);

                downloadState.onDownloadStateChanged(AppModuleCommonDefine.TASKSTATUS_COMPLETE);

                LogUtil.info("registerFileDownloadCallback complete " + ret + "    " + downloadState.getRemainCount() + "   " + uploadState.getTotalRemainCount());
            }
        });
    }

    public void setCurrentFile(FileBean fileBean) {
        this.currentFile = fileBean;
    }

    public FileBean getCurrentFile() {
        return currentFile;
    }

    /**
     * Builds a MediaStore selection that matches any given extension at the end of the file path;
     * e.g. {"doc", "pdf"} gives _data LIKE '%.doc' OR _data LIKE '%.pdf'. Extensions go in without
     * a leading dot.
     */
    public List<File> findFilesByExtensions(String[] extentions) {
        String sql = "";
        for (int i =0; i < extentions.length; i++) {
            if (i != 0) sql +=" OR ";
            sql += "_data" + " LIKE '%." + extentions[i] +"'";
        }
        return queryMediaFiles(sql);
    }

    /**
     * Queries the external Files content URI with expr as the selection, newest modified first,
     * and wraps each DATA column value in a File without checking that it exists. A null cursor
     * yields an empty list.
     */
    public List<File> queryMediaFiles(String expr) {
        List<File> child = new ArrayList<>();
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.TITLE};

        Cursor cursor = AppContext.getContext().getContentResolver().query(uri, projection, expr, null, "date_modified desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                File file = new File(path);

                child.add(file);
            }
            cursor.close();
        }
        return child;
    }

    public void dumpAllFiles(IAppModuleSyncCallback<AppModuleFileInfo> callback) {
        moduleManager.dumpAllFilesFromStorage(callback);
    }



    /**
     * Results arrive through the shared syncCallback, so they are filtered and turned into create,
     * delete, update or move messages like any other local change.
     */
    public void syncFiles(boolean justUpdateLocalDb) {
        moduleManager.syncFiles(syncCallback, justUpdateLocalDb);
    }

    /**
     * The virtual_ and Local_ ids, used by getPhotoUploadFolder and getLocalDiskRoot, are answered
     * at once with an empty array and no SDK call. Otherwise a non-empty error message goes to
     * onAppError and results pass through localChangeFilter before onAppFilesLoaded.
     */
    public void syncDirFiles(final String dirFid, final AppFileCallback callback) {
        if ("virtual_".equals(dirFid) || "Local_".equals(dirFid)) {
            callback.onAppFilesLoaded(new AppModuleFileInfo[0]);
            return;
        }
        moduleManager.syncDirFiles(dirFid, new IAppModuleSyncCallback<AppModuleFileInfo>() {
            @Override
            public void indicateSyncResult(AppModuleFileInfo[] infos, String errMsg) {
                handleSyncResult(infos, errMsg);
            }

            public void handleSyncResult(AppModuleFileInfo[] result, String errMsg) {
                if (!TextUtils.isEmpty(errMsg)) {
                    callback.onAppError(errMsg);
                } else {
                    callback.onAppFilesLoaded(localChangeFilter.call(result));
                }
            }
        });
    }

    /**
     * The SDK result must hold at least one entry, since get(0) on an empty list throws
     * IndexOutOfBoundsException; that first entry is marked as the root of the crumb trail.
     */
    public List<FileBean> listLocalCrumb(String dirFid) {
        List<FileBean> result = fileBeanConverter.call(moduleManager.getLocalCrumb(dirFid));
        result.get(0).setRoot(true);
        return result;
    }

    /**
     * The first SDK result goes to onFailed, onFilesLoaded or onStart; every later result goes raw
     * to onAppFilesLoaded, with no deleted-entry filtering and the error message ignored. Example:
     * a first result of three entries with one marked deleted gives onFilesLoaded with two beans.
     * The virtual_ id only calls onStart.
     */
    public void getDirFiles(final String dirFid,  final SyncCallback callback) {
        if ("virtual_".equals(dirFid)) {
            callback.onStart();
            return ;
        }

        // A one-element array lets the anonymous callback count its calls; it is incremented only
        // in the first branch, so it just tells the first call from later ones.
        final int[] callCount = new int[]{0};
        moduleManager.getDirFiles(dirFid, new IAppModuleSyncCallback<AppModuleFileInfo>() {
            @Override
            public void indicateSyncResult(AppModuleFileInfo[] infos, String errorMsg) {
                handleDirResult(infos, errorMsg);
            }

            public void handleDirResult(AppModuleFileInfo[] infos, String errorMsg) {
                if (callCount[0] == 0) {

                    if (!TextUtils.isEmpty(errorMsg)) {
                        AppLogger.debug("getDirFiles error:" + errorMsg);
                        callback.onFailed(errorMsg);
                    } else if (infos.length != 0) {
                        List<AppModuleFileInfo> list = new ArrayList<>();
                        for (AppModuleFileInfo item : infos) {
                            if (item.update_type == AppModuleCommonDefine.UPDATETYPE_DELETED) continue;
                            list.add(item);
                        }

                        // A first result made only of deleted entries is reported like an empty
                        // directory, through onStart.
                        if (list.isEmpty()) {
                            callback.onStart();
                        } else {
                            callback.onFilesLoaded(fileBeanConverter.call(list.toArray(new AppModuleFileInfo[list.size()])));
                        }
                    } else {
                        callback.onStart();
                    }
                    callCount[0]++;
                } else {
                    callback.onAppFilesLoaded(infos);
                }

            }
        });
    }

    /**
     * Makes one FileBean per SDK entry, keeping order and setting no extra flags; the disk and
     * trash converters below differ only in the flag they set.
     */
    private rx.functions.Func1<AppModuleFileInfo[], List<FileBean>> fileBeanConverter = new rx.functions.Func1<AppModuleFileInfo[], List<FileBean>>() {
        @Override
        public List<FileBean> call(AppModuleFileInfo[] infos) {
            List<FileBean> items = new ArrayList<>();
            for (AppModuleFileInfo info : infos) {
                items.add(new FileBean(info));
            }
            return items;
        }
    };

    /**
     * Reads a single SDK page of the disk root and flags each entry as a drive; the same list also
     * replaces diskFileList, so the two match after each call.
     */
    public List<FileBean> listDiskRoot() {
        AppModuleDiskFileInfo result = moduleManager.listDiskFiles("", 200, 1);
        List<FileBean> items = fileBeanConverter.call(result.fileInfos);
        for (FileBean l : items) {
            l.setLocalDiskDrive(true);
        }
        diskFileList.clear();
        diskFileList.addAll(items);
        return items;
    }
    private rx.functions.Func1<AppModuleFileInfo[], List<FileBean>> localDiskConverter = new rx.functions.Func1<AppModuleFileInfo[], List<FileBean>>() {
        @Override
        public List<FileBean> call(AppModuleFileInfo[] infos) {
            List<FileBean> items = new ArrayList<>();
            for (AppModuleFileInfo info : infos) {
                FileBean fileBean = new FileBean(info);
                fileBean.setLocalDiskFile(true);
                items.add(fileBean);
            }
            return items;
        }
    };
    /**
     * Entries are flagged as local disk files; the page number and has-next flag from the SDK are
     * copied into the page bean for the caller's next request.
     */
    public FilePageBean listDiskDirFiles(String dirFid,String curFid, int pageNo) {
        AppModuleDiskFileInfo result = moduleManager.listDiskDirFiles(dirFid, curFid, 100, pageNo);
        FilePageBean fileBean = new FilePageBean();
        fileBean.setFileBeanList(localDiskConverter.call(result.fileInfos));
        fileBean.setStart(result.page);
        fileBean.setHasNext(result.has_next);
        return fileBean;
    }

    private rx.functions.Func1<AppModuleFileInfo[], List<FileBean>> trashConverter = new rx.functions.Func1<AppModuleFileInfo[], List<FileBean>>() {
        @Override
        public List<FileBean> call(AppModuleFileInfo[] infos) {
            List<FileBean> items = new ArrayList<>();
            for (AppModuleFileInfo info : infos) {
                FileBean fileBean = new FileBean(info);
                fileBean.setTrash(true);
                items.add(fileBean);
            }
            return items;
        }
    };
    /**
     * Same paging result as listDiskDirFiles, with entries flagged as trash.
     */
    public FilePageBean listRecyclebin(String parent,String cur) {
        AppModuleDiskFileInfo result = moduleManager.listRecyclebin(parent,cur, 100);
        FilePageBean fileBean = new FilePageBean();
        fileBean.setFileBeanList(trashConverter.call(result.fileInfos));
        fileBean.setStart(result.page);
        fileBean.setHasNext(result.has_next);
        return fileBean;
    }

    /**
     * Each file must have a non-null fid, since ConcurrentHashMap rejects null keys; if two files
     * share a fid, the later bean replaces the earlier one in the map. The fid map lets the result
     * handler report the caller's own beans rather than new ones.
     */
    public long moveToRecyclebin(final List<FileBean> files, final IAppModuleProgressCallback<String> callback) {
        final ConcurrentHashMap<String, FileBean> fileBeanConcurrentHashMap = new ConcurrentHashMap<>();
        String[] fids = new String[files.size()];
        for (int i = 0; i < files.size(); i++) {
            FileBean fileBean = files.get(i);
            fids[i] = fileBean.getFid();
            fileBeanConcurrentHashMap.put(fileBean.getFid(), files.get(i));
        }

        //  try move to recyclebin
        return moduleManager.moveToRecyclebin(fids, new IAppModuleProgressCallback<String>() {
            @Override
            public void notifyResult(String[] fids) {
                handleResult(fids);
            }

            @Override
            public void start() {
                if (callback != null) callback.start();
            }

            @Override
            public void notifyProgress(int state, String msg, long current, long total) {
                if (callback != null) callback.notifyProgress(state, msg, current, total);

            }

            @Override
            public void complete() {
                if (callback != null) callback.complete();
            }

            // Only fids the caller passed are reported; unknown fids in the result are skipped.
            // Each reported bean marked as a thunder download also sends a cluster disk change
            // message, one per such file.
            public void handleResult(final String[] fids) {
                List<FileBean> result = new ArrayList<>();
                for (String fid : fids) {
                    if (fileBeanConcurrentHashMap.containsKey(fid)) {
                        result.add(fileBeanConcurrentHashMap.get(fid));
                        if (fileBeanConcurrentHashMap.get(fid).isThunderDownload()) {
                            MsgMgr.getInstance().sendMessage(MgrEventType.mgr_cluster_disk_change.toString());
                        }
                    }
                }
                FileMsgSender.deleteFiles("", result);
            }
        });
    }

    public long clearRecyclebin(final String fid,final IAppModuleProgressCallback<String> callback) {

        return moduleManager.clearRecyclebin(fid, new IAppModuleProgressCallback<String>() {

            @Override
            public void notifyResult(String[] fids) {
                handleResult(fids);
            }

            @Override
            public void start() {
                if (callback != null) callback.start();
            }

            @Override
            public void notifyProgress(int state, String msg, long current, long total) {
                if (callback != null) callback.notifyProgress(state, msg, current, total);
            }

            @Override
            public void complete() {
                if (callback != null) callback.complete();
            }

            // The returned fids are not used; one clear message names the fid this method was
            // called with.
            public void handleResult(final String[] fids) {
                FileMsgSender.clearRecycle(fid);
            }
        });
    }

    /**
     * Same fid-to-bean mapping as moveToRecyclebin, so deleted trash entries are reported with the
     * caller's beans; no cluster disk message is sent here.
     */
    public long deleteTrash(final List<FileBean> files, final IAppModuleProgressCallback<String> callback) {
        final ConcurrentHashMap<String, FileBean> fileBeanConcurrentHashMap = new ConcurrentHashMap<>();
        String[] fids = new String[files.size()];
        for (int i = 0; i < files.size(); i++) {
            FileBean fileBean = files.get(i);
            fids[i] = fileBean.getFid();
            fileBeanConcurrentHashMap.put(fileBean.getFid(), files.get(i));
        }

        //  try delete files
        return moduleManager.deleteTrash(fids, new IAppModuleProgressCallback<String>() {
            @Override
            public void notifyResult(String[] fids) {
                handleResult(fids);
            }

            @Override
            public void start() {
                if (callback != null) callback.start();
            }

            @Override
            public void notifyProgress(int state, String msg, long current, long total) {
                if (callback != null) callback.notifyProgress(state, msg, current, total);
            }

            @Override
            public void complete() {
                if (callback != null) callback.complete();
            }

            public void handleResult(final String[] fids) {
                List<FileBean> result = new ArrayList<>();
                for (String fid : fids) {
                    if (fileBeanConcurrentHashMap.containsKey(fid)) {
                        result.add(fileBeanConcurrentHashMap.get(fid));
                    }
                }
                FileMsgSender.deleteFiles("", result);
            }
        });
    }
    public long recoverTrash(final List<FileBean> files, final IAppModuleProgressCallback<AppModuleFileInfo> callback) {
        final ConcurrentHashMap<String, FileBean> fileBeanConcurrentHashMap = new ConcurrentHashMap<>();
        String[] fids = new String[files.size()];
        for (int i = 0; i < files.size(); i++) {
            FileBean fileBean = files.get(i);
            fids[i] = fileBean.getFid();
            fileBeanConcurrentHashMap.put(fileBean.getFid(), files.get(i));
        }

        //  try recover files
        return moduleManager.RecoverTrash(fids, new IAppModuleProgressCallback<AppModuleFileInfo>() {
            @Override
            public void notifyResult(AppModuleFileInfo[] infos) {
                handleResult(infos);
            }

            @Override
            public void start() {
                if (callback != null) callback.start();
            }

            @Override
            public void notifyProgress(int state, String msg, long current, long total) {
                if (callback != null) callback.notifyProgress(state, msg, current, total);
            }

            @Override
            public void complete() {
                if (callback != null) callback.complete();
            }

            // Restored entries come back with srcFid naming the trash entry; matched trash beans
            // are removed in one message, while every returned entry is announced as a new file,
            // matched or not.
            public void handleResult(final AppModuleFileInfo[] infos) {
                List<FileBean> result = new ArrayList<>();
                for (AppModuleFileInfo info : infos) {
                    if (fileBeanConcurrentHashMap.containsKey(info.srcFid)) {
                        result.add(fileBeanConcurrentHashMap.get(info.srcFid));
                    }
                    FileMsgSender.createFile(new FileBean(info));
                }
                FileMsgSender.deleteFiles("", result);
            }
        });
    }

    public List<RecyclebinBean> getRecyclebinList() {
        return recyclebinConverter.call(moduleManager.getRecyclebinList());
    }
    private rx.functions.Func1<AppModuleFileInfo[], List<RecyclebinBean>> recyclebinConverter = new rx.functions.Func1<AppModuleFileInfo[], List<RecyclebinBean>>() {
        @Override
        public List<RecyclebinBean> call(AppModuleFileInfo[] infos) {
            List<RecyclebinBean> items = new ArrayList<>();
            for (AppModuleFileInfo info : infos) {
                items.add(new RecyclebinBean(info));
            }
            return items;
        }
    };


    /**
     * Builds a root directory bean with the virtual_ id, the id that syncDirFiles and getDirFiles
     * answer without calling the SDK; a fresh bean is made on each call.
     */
    public FileBean getPhotoUploadFolder() {
        FileBean root = FileBean.createDir(ownerId, deviceId, "virtual_", "", AppContext.getContext().getResources().getString(R.string.photo_uploadFolder_file));
        root.setRoot(true);
        return root;
    }

    /**
     * Local disk root bean with the Local_ id and the given path, flagged as both a local disk
     * file and a root.
     */
    public FileBean getLocalDiskRoot(String path) {
        FileBean fileBean = FileBean.createDir(ownerId, deviceId, "Local_", path, AppContext.getContext().getResources().getString(R.string.all_disk_space));
        fileBean.setLocalDiskFile(true);
        fileBean.setRoot(true);

        return fileBean;
    }

    public void uploadFile(String lpath, String path, String name, String fid) {
        // The SDK takes the name before the path, the reverse of this method's parameter order.
        moduleManager.uploadFile(lpath, name, path, fid);
    }

    public void uploadDir(String lpath, String path) {
        moduleManager.uploadDir(lpath, path);
    }

    /**
     * Calls with an empty or null fid are ignored; a later call with the same fid replaces the
     * stored path.
     */
    public void rememberLocalPath(String path, String fid) {
        if (!TextUtils.isEmpty(fid)) {
            localPathByFid.put(fid, path);
        }
    }
    /**
     * The stored entry is removed only when the updateFile task completes, so saving again before
     * then uploads the same path again. For an unknown fid a toast is shown and the callback is
     * never called.
     */
    public void saveCachedFile(String fid, FileCallback callback) {
        if (localPathByFid.containsKey(fid)) {
            updateFile(localPathByFid.get(fid), fid, callback);
        } else {
            ToastUtil.show("保存文件失败，记录错误");
        }
    }


    /**
     *  创建云端文档文件
     * @param parent 父目录 fid
     * @param fn file name
     * @param callback FileCallback
     * @throws IOException when the cache path is missing, or from AssetUtil.copyAsset
     */
    public void createDocument(String parent, String fn, FileCallback callback) throws IOException {
        // The cache path comes from core; a null path throws before any file is written.
        String outDir = core.getCachePath();
        if (outDir == null) throw  new IOException("缓存路径获取失败");

        // A random directory per file keeps two documents with the same name apart; fn "Report"
        // gives <cache>/<uuid>/Report.doc.
        String path = outDir + "/" + UUID.randomUUID().toString() + "/" + fn + ".doc";

        // The new file starts as a copy of the bundled empty.doc asset and is then uploaded under
        // parent through createFile.
        AssetUtil.copyAsset(AppContext.getContext(), "empty.doc", path);
        createFile(parent, path, callback);

    }

    /**
     * Same flow as createDocument with the bundled empty.xls asset and an .xls name.
     */
    public void createSpreadsheet(String parent, String fn, FileCallback callback) throws IOException {
        String outDir = core.getCachePath();
        if (outDir == null) throw  new IOException("缓存路径获取失败");

        String path = outDir + "/" + UUID.randomUUID().toString() + "/" + fn + ".xls";
        AssetUtil.copyAsset(AppContext.getContext(), "empty.xls", path);
        createFile(parent, path, callback);
    }

    /**
     * Uploads the local file at path over the existing cloud file fid. Progress and results go
     * both to app-wide messages and, on the UI thread, to the caller's FileCallback.
     */
    public void updateFile(String path, final String fid, final FileCallback callback) {
        moduleManager.updateFile(path, fid, new IAppModuleFileTaskCallback<AppModuleFileInfo>() {

            @Override
            public void complete(int ret, AppModuleFileInfo info) {
                onComplete(ret, info);
            }

            @Override
            public void notifyFirstTask(AppModuleFileInfo info, int all_task_count, int remain_task_count) {
                onFirstTask(info, all_task_count, remain_task_count);
            }

            @Override
            public void notifyProgress(final AppModuleFileInfo info, final String newFid, int remain_task_count) {
                onProgress(info, newFid, remain_task_count);
            }

            @Override
            public void indicateTaskStatus(int status) {

            }

            @Override
            public String getPhotoAutoBackupAlbum(String lpath) {
                return "";
            }

            @Override
            public String getDeviceName() {
                return core.getDeviceName();
            }

            @Override
            public String getPhotoLocalPath(String fid) {
                return fid;
            }

            // Queued and task-begin statuses use the same temp_fid and fid swap as the manual
            // upload callback. Uploading progress reaches both the message bus and
            // callback.onProgress on the UI thread. A failed task goes only to callback.onMessage
            // with newFid.
            public void onProgress(final AppModuleFileInfo info, final String newFid, int remain_task_count) {
                LogUtil.info("upload notifyProgress:" + info.upload_status + "  " + info.upload_progress );
                if (info.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_QUEUEING) {
                    FileBean fileBean = new FileBean(info);
                    fileBean.setTemp_fid(fileBean.getFid());
                    fileBean.setFid("");

                    FileMsgSender.createFile(fileBean);
                } else if (info.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKBEGIN) {
                    FileBean fileBean = new FileBean(info);
                    fileBean.setTemp_fid(fileBean.getFid());
                    fileBean.setFid(newFid);

                    FileMsgSender.updateFile(fileBean);
                } else if (info.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADING) {
                    AppContext.runOnUiThread(new Runnable() {
                        public void run() {
                            onUploadProgressChanged(info.fid, info.upload_progress);
                            if (callback != null) callback.onProgress(info.upload_progress);
                        }
                    });
                } else if (info.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKFAILED) {
                     AppContext.runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             onUploadProgressChanged(info.fid, info.upload_progress);
                             if (callback != null) callback.onMessage(newFid);
                         }
                     });


                } else {
                    // Remaining statuses are broadcast; a completed upload also hands a bean built
                    // from the SDK info to onFileUpdated on the UI thread.
                    onUploadStatusChanged(info.fid, info.upload_status, info.error_msg);

                    if (info.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADCOMPLETE && callback != null) {
                        AppContext.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onFileUpdated(new FileBean(info));
                            }
                        });
                    }

                    if (info.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKFAILED && callback != null) {
                        AppContext.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onMessage(newFid);
                            }
                        });
                    }
                }
            }

            public void onFirstTask(AppModuleFileInfo info, int all_task_count, int remain_task_count) {
            }

            // The remembered local path for this fid is dropped whatever ret is, so a later
            // saveCachedFile for it shows the toast until rememberLocalPath is called again.
            public void onComplete(int ret, AppModuleFileInfo info) {
                localPathByFid.remove(fid);
            }
        });
    }

    /**
     * Uploads a new file from path into parent, named after the last part of the path by
     * PathUtil.getFileName.
     */
    public void createFile(String parent, final String path, final FileCallback callback) {
        moduleManager.createFile(parent, path, PathUtil.getFileName(path), new IAppModuleFileTaskCallback<AppModuleFileInfo>() {

            @Override
            public void complete(int ret, AppModuleFileInfo info) {
                onComplete(ret, info);
            }

            @Override
            public void notifyFirstTask(AppModuleFileInfo info, int all_task_count, int remain_task_count) {
                onFirstTask(info, all_task_count, remain_task_count);
            }

            @Override
            public void notifyProgress(final AppModuleFileInfo info, final String newFid, int remain_task_count) {
                onProgress(info, newFid, remain_task_count);
            }

            @Override
            public void indicateTaskStatus(int status) {

            }

            @Override
            public String getPhotoAutoBackupAlbum(String lpath) {
                return "";
            }

            @Override
            public String getDeviceName() {
                return core.getDeviceName();
            }

            @Override
            public String getPhotoLocalPath(String fid) {
                return fid;
            }

            // Same handling as updateFile's progress, except that a failed task is also broadcast
            // through onUploadStatusChanged before callback.onMessage runs on the UI thread.
            public void onProgress(final AppModuleFileInfo info, final String newFid, int remain_task_count) {
                LogUtil.info("upload notifyProgress:" + info.upload_status + "  " + info.upload_progress );
                if (info.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_QUEUEING) {
                    FileBean fileBean = new FileBean(info);
                    fileBean.setTemp_fid(fileBean.getFid());
                    fileBean.setFid("");

                    FileMsgSender.createFile(fileBean);
                } else if (info.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKBEGIN) {
                    FileBean fileBean = new FileBean(info);
                    fileBean.setTemp_fid(fileBean.getFid());
                    fileBean.setFid(newFid);

                    FileMsgSender.updateFile(fileBean);
                } else if (info.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADING) {
                    AppContext.runOnUiThread(new Runnable() {
                        public void run() {
                            onUploadProgressChanged(info.fid, info.upload_progress);
                            if (callback != null) callback.onProgress(info.upload_progress);
                        }
                    });
                } else {
                    onUploadStatusChanged(info.fid, info.upload_status, info.error_msg);

                    if (info.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADCOMPLETE && callback != null) {
                        AppContext.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onFileUpdated(new FileBean(info));
                            }
                        });
                    }

                    if (info.upload_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKFAILED && callback != null) {
                        AppContext.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onMessage(newFid);
                            }
                        });
                    }
                }
            }

            public void onFirstTask(AppModuleFileInfo info, int all_task_count, int remain_task_count) {
            }

            public void onComplete(int ret, AppModuleFileInfo info) {
            }
        });
    }

    /**
     * The upload is cancelled before the entry is removed from the list, by its temp fid while it
     * is queued. The counts are then reloaded from the SDK instead of being adjusted locally.
     */
    public void deleteFile(FileBean file) {
        moduleManager.cancelFileUpload(TextUtils.isEmpty(file.getFid()) ? file.getTemp_fid() : file.getFid());

        FileMsgSender.deleteFile(file);
        uploadState.refreshCounts();
    }



    /**
     * The SDK queues these downloads; progress arrives through the download callback registered in
     * registerCallbacks.
     */
    public void downloadFile(String fid, String path) {
        moduleManager.downloadFile(fid, path);
    }

    public void downloadDir(String fid, String path) {
        moduleManager.downloadDir(fid, path);
    }

    public void downloadFileTo(String fid, String path, String fn, long mtime) {
        moduleManager.downloadFile(fid, path, fn, mtime);
    }

    /**
     * The fail count is zeroed locally rather than reloaded, which also triggers
     * notifyBackupCount.
     */
    public void resumeDownloads() {
        moduleManager.resumeDownloadTasks();
        downloadState.setFailCount(0);
    }

    /**
     * The local path is read before the bean is reset, because the bean's path is cleared before
     * the update message. The bean goes back to unknown status with no progress, path or md5,
     * counts are reloaded from the SDK, and the local file, if any, is deleted last.
     */
    public void cancelDownload(FileBean file) {
        String localPath = file.getLocalPath();

        moduleManager.cancelDownload(file.getFid());
        file.setDownload_status(AppModuleCommonDefine.SINGLETASKSTATUS_UNKNOWN);
        file.setDownload_progress(0);
        file.setLocalPath("");
        file.setLocalMd5("");
        FileMsgSender.updateFile(file);

        downloadState.refreshCounts();

        if (!TextUtils.isEmpty(localPath)) {
            FileUtils.deleteFile(AppContext.getContext(), new File(localPath));
        }
    }

    public void cancelOpen(long id) {
        moduleManager.cancelOpen(id);
    }

    public void clearCompletedDownloads() {
        moduleManager.clearCompletedDownloadTasks();
    }

    /**
     * After the SDK drops the finished task, a status message with unknown status and zero values
     * resets listeners' view of the file.
     */
    public void clearCompletedDownload(String fid) {
        moduleManager.clearCompletedDownloadTask(fid);
        FileMsgSender.downloadStatusChange(fid, AppModuleCommonDefine.SINGLETASKSTATUS_UNKNOWN, 0, 0, "");
    }

    public void resumeDownloadTasks() {
        moduleManager.resumeDownloadTasks();
    }

    public void stopDownloadTasks() {
        moduleManager.stopDownloadTasks();
    }

    /**
     * Downloads a file for opening and maps download statuses onto FileOperationCallback: task
     * begin calls onCancel, completion onFileChanged, progress onCount, failure onOperationMessage
     * with newFid, and queued does nothing. These callbacks run on the SDK's calling thread, not
     * posted to the UI thread.
     */
    public long openFile(final String fid, String path, long mtime, long size, final FileOperationCallback callback) {
        AppLogger.debug("openFile fid:" + fid + "    size:" + size + "   laseModified:" + mtime);
        return moduleManager.openFile(fid, new IAppModuleFileTaskCallback<AppModuleFileInfo>() {

            @Override
            public void complete(int ret, AppModuleFileInfo info) {
                onComplete(ret, info);
            }

            @Override
            public void notifyFirstTask(AppModuleFileInfo info, int all_task_count, int remain_task_count) {
                onFirstTask(info, all_task_count, remain_task_count);
            }

            @Override
            public void notifyProgress(final AppModuleFileInfo info, final String newFid, int remain_task_count) {
                onProgress(info, newFid, remain_task_count);
            }

            @Override
            public void indicateTaskStatus(int status) {

            }

            @Override
            public String getPhotoAutoBackupAlbum(String lpath) {
                return "";
            }

            @Override
            public String getDeviceName() {
                return core.getDeviceName();
            }

            @Override
            public String getPhotoLocalPath(String fid) {
                return fid;
            }

            public void onProgress(final AppModuleFileInfo info, final String newFid, final int remain_task_count) {
                if (info.download_status == AppModuleCommonDefine.SINGLETASKSTATUS_QUEUEING) {

                } else if (info.download_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKBEGIN) {
                    if (callback != null)callback.onCancel();
                } else if (info.download_status == AppModuleCommonDefine.SINGLETASKSTATUS_DOWNLOADCOMPLETE) {
                    if (callback != null) callback.onFileChanged(new FileBean(info));
                } else if (info.download_status == AppModuleCommonDefine.SINGLETASKSTATUS_DOWNLOADING) {
                    if (callback != null) callback.onCount(info.download_progress);
                } else if (info.download_status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKFAILED) {
                    if (callback != null) callback.onOperationMessage(newFid);
                }
            }

            public void onFirstTask(AppModuleFileInfo info, int all_task_count, int remain_task_count) {
            }

            public void onComplete(int ret, AppModuleFileInfo info) {

            }
        }, path, mtime, size);
    }

    // drops added or updated entries for the encrypt root, recycle bin root and memory video dir
    private rx.functions.Func1<AppModuleFileInfo[], AppModuleFileInfo[]> localChangeFilter = new rx.functions.Func1<AppModuleFileInfo[], AppModuleFileInfo[]>() {
        @Override
        public AppModuleFileInfo[] call(AppModuleFileInfo[] infos) {
            List<AppModuleFileInfo> list = new ArrayList<>();
            for (AppModuleFileInfo fileInfo: infos) {
                AppLogger.debug("localChangeCallback item " + fileInfo.update_type + "   " + fileInfo.fid);
                // Only added or updated entries are checked, so deleted or moved entries for the
                // encrypt root, recycle bin root or memory video dir still pass.
                if (fileInfo.update_type == AppModuleCommonDefine.UPDATETYPE_ADDED || fileInfo.update_type == AppModuleCommonDefine.UPDATETYPE_UPDATED) {
                    FileBean fileBean = new FileBean(fileInfo);
                    if (fileBean.isEncryptRoot() || fileBean.isRecyclebinRoot() || fileBean.isMemVideoDir()) {
                        continue;
                    }
                }
                list.add(fileInfo);
            }

            return list.toArray(new AppModuleFileInfo[list.size()]);

        }
    };
    /**
     * Shared by syncFiles and registerCallbacks; the error message is ignored and each filtered
     * entry becomes a create, delete, update or move message by its update type, while other types
     * are dropped.
     */
    private IAppModuleSyncCallback<AppModuleFileInfo> syncCallback = new IAppModuleSyncCallback<AppModuleFileInfo>() {
        @Override
        public void indicateSyncResult(AppModuleFileInfo[] infos, String errMsg) {
            handleLocalChanges(infos, errMsg);
        }

        public void handleLocalChanges(AppModuleFileInfo[] result, String errMsg) {
            for (AppModuleFileInfo fileInfo: localChangeFilter.call(result)) {
                AppLogger.debug("localChangeCallback item " + fileInfo.update_type + "   " + fileInfo.fid);
                if (fileInfo.update_type == AppModuleCommonDefine.UPDATETYPE_ADDED) {
                    FileMsgSender.createFile(new FileBean(fileInfo));
                } else if (fileInfo.update_type == AppModuleCommonDefine.UPDATETYPE_DELETED) {
                    FileMsgSender.deleteFile(new FileBean(fileInfo));
                } else if (fileInfo.update_type == AppModuleCommonDefine.UPDATETYPE_UPDATED) {
                    FileMsgSender.updateFile(new FileBean(fileInfo));
                } else if (fileInfo.update_type == AppModuleCommonDefine.UPDATETYPE_MOVED) {
                    FileMsgSender.moveFile(new FileBean(fileInfo));
                }
            }

        }
    };

    /**
     * Built from the SDK's root info on first use, renamed to the localized my-space title, then
     * cached; later calls return the same bean without asking the SDK.
     */
    public FileBean getMySpaceRoot() {
        if (mySpaceRoot == null) {
            FileBean fileBean = new FileBean(moduleManager.getFileRootInfo());
            fileBean.setName(AppContext.getContext().getResources().getString(R.string.all_my_space));
            fileBean.setRoot(true);
            mySpaceRoot = fileBean;
        }

        return mySpaceRoot;
    }

    public FileBean getShareSpaceRoot() {
        if (shareSpaceRoot == null) {
            FileBean fileBean = new FileBean(moduleManager.getShareRootInfo());
            fileBean.setName(AppContext.getContext().getResources().getString(R.string.all_share_space));
            fileBean.setRoot(true);
            shareSpaceRoot = fileBean;
        }

        return shareSpaceRoot;
    }

    /**
     * Posts a placeholder folder with a temp fid and the operating flag before the blocking SDK
     * call, so the list can show it at once. On success the bean takes the SDK's info, inherits
     * local-disk and encrypt flags from the parent and is broadcast again. On failure a toast
     * shows, the placeholder is removed and the exception is rethrown.
     */
    public FileBean createFolder(FileBean parent, String name) throws YHSdkException {
        FileBean fileBean = FileBean.createDir(ownerId, deviceId, "", parent.getFid(), name);
        fileBean.generateCurCTimeAndMTime();
        fileBean.generateTempFid();
        fileBean.setOperating(true);
        fileBean.setIsShare(parent.isShare());
        FileMsgSender.createFile(fileBean);
        try {
            fileBean.updateFromAppUtilFileInfo(moduleManager.createDir(parent.getFid(), name));
            fileBean.setOperating(false);
            fileBean.setLocalDiskFile(parent.isLocalDiskFile() || parent.isLocalDiskDrive());
            fileBean.setEncryptChild(parent.isEncryptRoot() || parent.isEncryptChild());

            FileMsgSender.updateFile(fileBean);

            return fileBean;
        } catch (YHSdkException e) {
            e.printStackTrace();
            ToastUtil.show(e.getMessage());

            FileMsgSender.deleteFile(fileBean);
            throw e;
        }
    }

    public void moveFiles(List<FileBean> files, String destFid, boolean justMove, final IAppModuleProgressCallback callback) throws YHSdkException {
        final String[] fids = new String[files.size()];
        for (int i = 0; i < files.size(); i++) {
            fids[i] = files.get(i).getFid();
        }
        try {
            moduleManager.moveFiles(fids, destFid, new IAppModuleProgressCallback<AppModuleFileInfo>() {
                @Override
                public void notifyResult(AppModuleFileInfo[] infos) {
                    handleResult(infos);
                }

                @Override
                public void start() {
                    if (callback != null) callback.start();
                }

                @Override
                public void notifyProgress(int state, String msg, long current, long total) {
                    if (callback != null) callback.notifyProgress(state, msg, current, total);
                }

                @Override
                public void complete() {
                    if (callback != null) callback.complete();
                }

                // Each moved entry is reported as removing a bean holding only the source fid and
                // parent, plus a new bean from the SDK info flagged as a local disk file.
                public void handleResult(AppModuleFileInfo[] info) {
                    AppLogger.debug("moveFiles notifyResult");
                    for (AppModuleFileInfo item : info) {
                        FileBean source = new FileBean();
                        source.setFid(item.srcFid);
                        source.setParentFid(item.srcParent);
                        FileMsgSender.deleteFile(source);

                        FileBean cur = new FileBean(item);
                        cur.setLocalDiskFile(true);
                        FileMsgSender.createFile(cur);
                    }
                }
            });

        } catch (YHSdkException e) {
            // An SDK exception thrown while starting the move shows a toast and is rethrown to the
            // caller.
            e.printStackTrace();
            ToastUtil.show(e.getMessage());
            throw e;
        }
    }

    /**
     * Moves into the folder last passed to setCurrentFile; without one, a YHSdkException is thrown
     * before any SDK call.
     */
    public void moveToHiddenFolder(List<FileBean> files, IAppModuleProgressCallback callback) throws YHSdkException {
        if (currentFile == null) throw new YHSdkException("未获取到隐藏目录信息");
        moveFiles(files, currentFile.getFid(), true, callback);
    }

    /**
     * Each result entry is broadcast as a single delete; on completion the caller's whole list is
     * sent as one batch delete before the caller's complete runs.
     */
    public long deleteFiles(List<FileBean> files, final IAppModuleProgressCallback callback) {
        String[] fids = new String[files.size()];
        for (int i = 0; i < files.size(); i++) {
            fids[i] = files.get(i).getFid();
            AppLogger.debug("deleteFile  " +files.get(i).toSimpleString());
        }

        return moduleManager.deleteFiles(fids, new IAppModuleProgressCallback<AppModuleFileInfo>() {
            @Override
            public void notifyResult(AppModuleFileInfo[] infos) {
                handleResult(infos);
            }

            @Override
            public void start() {
                if (callback != null) callback.start();
            }

            @Override
            public void notifyProgress(int state, String msg, long current, long total) {
                if (callback != null) callback.notifyProgress(state, msg, current, total);
            }

            @Override
            public void complete() {
                FileMsgSender.deleteFiles("", files);
                if (callback != null) callback.complete();
            }

            public void handleResult(AppModuleFileInfo[] infos) {
                for (AppModuleFileInfo fileInfo : infos) {
                    FileMsgSender.deleteFile(new FileBean(fileInfo));
                }
            }

        });
    }

    /**
     * Only the caller's start, progress and complete are forwarded; results are not broadcast.
     */
    public void shareFiles(List<FileBean> files, String emailP, final IAppModuleProgressCallback callback) {
        String[] fids = new String[files.size()];
        for (int i = 0; i < files.size(); i++) {
            fids[i] = files.get(i).getFid();
        }

        moduleManager.shareFiles(fids, emailP, new IAppModuleProgressCallback<AppModuleFileInfo>() {
            @Override
            public void notifyResult(AppModuleFileInfo[] infos) {
                handleResult(infos);
            }

            @Override
            public void start() {
                if (callback != null) callback.start();
            }

            @Override
            public void notifyProgress(int state, String msg, long current, long total) {
                if (callback != null)callback.notifyProgress(state, msg, current, total);
            }

            @Override
            public void complete() {
                if (callback != null) {
                    callback.complete();
                }
            }

            public void handleResult(AppModuleFileInfo[] result) {

            }
        });
    }

    /**
     * Marks the file busy and broadcasts that before the blocking SDK rename. A local disk file
     * gets a new fid from the rename, so a clone with the new fid is sent along with the old fid
     * through updateDiskFile; other files are updated in place. On an SDK error a toast shows and
     * the file is broadcast again with the busy flag cleared and its old name.
     */
    public void renameFile(FileBean file, String name) {
        file.setOperating(true);
        FileMsgSender.updateFile(file);

        try {
            AppModuleFileInfo info = moduleManager.renameFile(file.getFid(), name);
            file.setOperating(false);
            file.setName(name);
            if (file.isLocalDiskFile()) {
                String fid = file.getFid();
                try {
                    // If cloning fails, the exception is printed and no message is sent for the
                    // renamed disk file.
                    file = (FileBean) file.clone();
                    file.setFid(info.fid);
                    FileMsgSender.updateDiskFile(fid, file);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            } else {
                FileMsgSender.updateFile(file);
            }
        } catch (YHSdkException e) {
            e.printStackTrace();
            ToastUtil.show(e.getMessage());
            file.setOperating(false);
            FileMsgSender.updateFile(file);
        }
    }

    /**
     * Same page handling as listDiskDirFiles, with the entries flagged as local disk files.
     */
    public FilePageBean listReleasableFiles(String fid, int count, int order) {

        AppModuleDiskFileInfo result = moduleManager.listReleasableFiles(fid, count, order);
        FilePageBean fileBean = new FilePageBean();
        fileBean.setFileBeanList(localDiskConverter.call(result.fileInfos));
        fileBean.setStart(result.page);
        fileBean.setHasNext(result.has_next);
        return fileBean;
    }

    public long releaseFiles(final List<FileBean> files, final IAppModuleProgressCallback<AppModuleFileInfo> callback) {
        final ConcurrentHashMap<String, FileBean> fileBeanConcurrentHashMap = new ConcurrentHashMap<>();
        String[] fids = new String[files.size()];
        for (int i = 0; i < files.size(); i++) {
            FileBean fileBean = files.get(i);
            fids[i] = fileBean.getFid();
            fileBeanConcurrentHashMap.put(fileBean.getFid(), files.get(i));
        }

        return moduleManager.releaseFiles(fids, new IAppModuleProgressCallback<AppModuleFileInfo>() {
            @Override
            public void notifyResult(AppModuleFileInfo[] infos) {
                handleResult(infos);
            }

            @Override
            public void start() {
                if (callback != null) callback.start();
            }

            @Override
            public void notifyProgress(int state, String msg, long current, long total) {
                if (callback != null) callback.notifyProgress(state, msg, current, total);
            }

            @Override
            public void complete() {
                if (callback != null) callback.complete();
            }

            // Each released file is broadcast as deleted, then one cluster disk change message
            // follows for the whole batch.
            public void handleResult(final AppModuleFileInfo[] infos) {
                for (AppModuleFileInfo info : infos) {

                    FileMsgSender.deleteFile(new FileBean(info));
                }

                MsgMgr.getInstance().sendMessage(MgrEventType.mgr_cluster_disk_change.toString());
            }
        });
    }

    /**
     * These searches block until the SDK returns and convert its entries with no extra flags.
     */
    public List<FileBean> searchPersonalFiles(String keyword) {
        return fileBeanConverter.call(moduleManager.searchInPersonalFiles(keyword));
    }

    public List<FileBean> searchInDir(String dir, String key) {
        return fileBeanConverter.call(moduleManager.searchInDir(dir, key));
    }

    public List<FileBean> searchSharedFiles(String keyword) {
        return fileBeanConverter.call(moduleManager.searchInSharedFiles(keyword));
    }

    /**
     * Each SDK result is converted and passed to onFilesLoaded; start and progress are ignored and
     * complete maps to onComplete.
     */
    public long searchDiskFiles(String path, String keyword, int order, boolean asc, final FileListCallback callback) {
        return moduleManager.searchDiskFiles(path, keyword, order, asc, new IAppModuleProgressCallback<AppModuleFileInfo>() {
            @Override
            public void notifyResult(AppModuleFileInfo[] infos) {
                handleResult(infos);
            }

            @Override
            public void start() {
            }

            @Override
            public void notifyProgress(int state, String msg, long current, long total) {
            }

            @Override
            public void complete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            public void handleResult(final AppModuleFileInfo[] infos) {
                if (callback != null) {
                    callback.onFilesLoaded(fileBeanConverter.call(infos));
                }
            }
        });

    }

    public long copyFiles(List<FileBean> files, String destFid, final IAppModuleProgressCallback callback) {
        String[] fids = new String[files.size()];
        for (int i = 0; i < files.size(); i++) {
            fids[i] = files.get(i).getFid();
        }

        // The caller's callback goes straight to the SDK, so no file messages are sent for copies
        // here.
        return moduleManager.copyFiles(fids, destFid, callback);
    }

    public DiskListResult getDiskList() {
        return moduleManager.getDiskList();
    }

    /**
     * Ejects the disks that hang on the box's port index (DiskListResult.Disk.index).
     */
    public void popDisk(int index) {
        moduleManager.popDisk(index);
    }

    public void cancelTask(long callbackHandle) {
        moduleManager.cancelTask(callbackHandle);
    }

    /**
     * The four forwarders below are synchronized on this manager, so their messages go out one at
     * a time across SDK and UI threads.
     */
    public synchronized void onDownloadStatusChanged(String fid, int downloadStatus, int offline, long downloadTime, String errMsg) {
        FileMsgSender.downloadStatusChange(fid, downloadStatus, offline, downloadTime, errMsg);
    }

    public synchronized void onDownloadProgressChanged(String fid, int progress, int downloadChannel) {
        FileMsgSender.downloadProgressChange(fid, progress, downloadChannel);
    }

    public synchronized void onUploadStatusChanged(String fid, int uploadStatus, String errMsg) {
        // Recording the fid lets the next progress change for it send the one-off uploading status
        // before the progress itself.
        if (uploadStatus == 999) uploadingFids.add(fid);
        FileMsgSender.uploadStatusChange(fid, uploadStatus, errMsg);
    }

    /**
     * The uploading status is sent only for a fid recorded by onUploadStatusChanged and only once,
     * because the fid is removed right after; the progress message is sent every time.
     */
    public synchronized void onUploadProgressChanged(String fid, int updateProgress) {
        if (uploadingFids.contains(fid)) {
            //  if has pro changed, then uploading
            FileMsgSender.uploadStatusChange(fid, AppUtilFileInfo.FILESTATUS_UPLOADING, "");
            uploadingFids.remove(fid);
        }
        FileMsgSender.uploadProgressChange(fid, updateProgress);
    }

    public DownloadStateHolder getDownloadState() {
        return downloadState;
    }

    public UploadStateHolder getUploadState() {
        return uploadState;
    }

    /**
     * Called after every count change from both holders; with background upload off only the count
     * broadcast is sent.
     */
    private void notifyBackupCount() {
        if (isBackgroundUpload()) {
            startBackupService();
        }

        PhotoMsgSender.fileTransferCountChange();
    }

    /**
     * Example: 0 remaining and 2 failed still start BackupService with both numbers as extras; 0
     * and 0 stop it. The totals come from the getters, which may query the SDK for counts not
     * loaded yet.
     */
    private void startBackupService() {
        int remainCount = getRemainCount();
        int failCount = getFailCount();
        if (remainCount > 0 || failCount > 0) {
            Intent intent = new Intent(AppContext.getContext(), BackupService.class);
            intent.putExtra("remainCount", remainCount);
            intent.putExtra("failCount", failCount);
            AppContext.getContext().startService(intent);
        } else {
            stopBackupService();
        }
    }

    private void stopBackupService() {
        Intent intent = new Intent(AppContext.getContext(), BackupService.class);
        AppContext.getContext().stopService(intent);
    }


    // 发起备份或暂停是一个http请求过程, 应该在另外的线程中进行
    public void startStorageBackups(List<String> list) throws Exception {
        // A failed response throws a plain Exception carrying the message from the response's
        // exception.
        ResponseHttp responseHttp = backupRequest.backupFilesToStorage(this.deviceId, list);
        if (!responseHttp.isOk()) throw new Exception(responseHttp.getException().getMsg());
    }

    public void cancelStorageBackups(List<String> list) throws Exception {
        ResponseHttp responseHttp = backupRequest.cancelBackupToStorage(this.deviceId, list);
        if (!responseHttp.isOk()) throw new Exception(responseHttp.getException().getMsg());
    }

    // 获取存储备份列表
    public StorageBackupListBean getStorageBackupList(int start) throws Exception {
        ResponseHttp responseHttp = backupRequest.listBackupFiles(this.deviceId, start);
        if (!responseHttp.isOk())
            throw new Exception(responseHttp.getException().getMsg());
        return (StorageBackupListBean) responseHttp.getBaseBean();
    }

    /**
     * Same request pattern as getStorageBackupList; the bean is cast to StorageBackupStateBean.
     */
    public StorageBackupStateBean getStorageBackupState() throws Exception {
        ResponseHttp responseHttp = backupRequest.getBackupState(this.deviceId);
        if (!responseHttp.isOk())
            throw new Exception(responseHttp.getException().getMsg());
        return (StorageBackupStateBean) responseHttp.getBaseBean();

    }

    public void clearCompletedUploads() {
        moduleManager.clearCompletedUploadTasks();
    }

    public void clearCompletedUpload(String fid) {
        moduleManager.clearCompletedUploadTask(fid);
    }

    public void cancelDownloadTasks(List<String> fids) {
        moduleManager.cancelDownloadTasks(fids.toArray(new String[fids.size()]));
    }

    public void cancelUploadTasks(List<String> fids) {
        moduleManager.cancelUploadTasks(fids.toArray(new String[fids.size()]));
    }

    /**
     * Cancels by fid, or by temp fid while the entry has no fid yet; unlike deleteFile it sends no
     * delete message and refreshes the upload state rather than the counts.
     */
    public void cancelPhotoUpload(FileBean file) {
        moduleManager.cancelFileUpload(TextUtils.isEmpty(file.getFid()) ? file.getTemp_fid() : file.getFid());
        uploadState.refreshUploadState();
    }

    /**
     * The manual fail count is zeroed locally after the resume instead of being reloaded from the
     * SDK.
     */
    public void resumePhotoUploads() {
        moduleManager.resumePhotoUploads();
        uploadState.setManualFailCount(0);
    }

    public void stopPhotoUploads() {
        moduleManager.stopPhotoUploads();
    }

    /**
     * Same as resumePhotoUploads for the auto-backup side, zeroing the auto fail count.
     */
    public void resumePhotoAutoBackup() {
        moduleManager.resumePhotoAutoBackup();
        uploadState.setAutoFailCount(0);
    }

    public void stopPhotoAutoBackup() {
        moduleManager.stopPhotoAutoBackup();
    }

    /**
     * manualState uses the Manual values, autoState the Auto values, and displayState may hold any
     * of them; UploadReady and UploadComplete are shared by both sides.
     */
    public enum UploadState {
        UploadReady,
        ManualUploadRunning,
        ManualUploadNoWifi,
        ManualUploadPause,
        ManualUploadError,
        AutoUploadRunning,
        AutoUploadNoWifi,
        AutoUploadPause,
        AutoUploadError,
        UploadComplete,
    }

    public enum DownloadState {
        DownloadReady,
        Downloading,
        DownloadPause,
        DownloadError,
        DownloadComplete
    }

    /**
     * The setting is saved first so that later notifyBackupCount calls see it; turning it on can
     * still stop the service at once when nothing is left to transfer and nothing has failed.
     */
    public void setBackgroundUpload(boolean isBackgroundUpload) {
        SettingManager.getInstance().set(SettingManager.SettingKey.PHOTO_IS_BACKGROUND_UPLOAD, isBackgroundUpload);

        if (!isBackgroundUpload) {
            stopBackupService();
        } else {
            startBackupService();
        }
    }

    public boolean isBackgroundUpload() {
        return SettingManager.getInstance().get(SettingManager.SettingKey.PHOTO_IS_BACKGROUND_UPLOAD);
    }
    /**
     * Pending manual uploads, auto backups and downloads added together; e.g. 2 + 3 + 1 gives 6.
     */
    public int getRemainCount() {
        return uploadState.getTotalRemainCount() + downloadState.getRemainCount();
    }

    /**
     * Failed auto backups, manual uploads and downloads added together; startBackupService treats
     * any non-zero total as a reason to keep the service running.
     */
    public int getFailCount() {
        return uploadState.getAutoFailCount() + uploadState.getManualFailCount() + downloadState.getFailCount();
    }

}
