/*
 * Shows the phone-to-box transfer queues as one list, with two tabs that switch between uploads
 * and downloads, and keeps the list current from message events. onCreate registers the observers
 * and loads both queues from the photo manager into uploads, downloads and backups, then show()
 * picks a tab. refresh() rebuilds the flat rows list from those holders and notifies the adapter,
 * which draws each row by its runtime type. The pause, start and clear buttons go through onAction
 * to the file manager for whichever tab is current, and a row's cancel button removes that task
 * locally. Every path that changes a held list ends in refresh(), because the adapter reads only
 * rows.
 */
package com.nordenix.newversion.more.transfer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.AutoBackupPhotoListBean;
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.intergration.event.FileEventType;
import com.nordenix.intergration.event.PhotoEventType;
import com.nordenix.library.appmodule.AppModuleCommonDefine;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CloudFileManager;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The uploads and downloads between the phone and the box; extra "showType" picks the list shown.
 * The upload list holds the uploads by hand and, under them, the automatic backup queue. Each
 * list can be paused, started again and cleared of its finished transfers; an unfinished upload
 * or download can be cancelled.
 */
public class ActivityTaskList extends BaseActivity {

    public enum ShowType {
        UPLOAD, DOWNLOAD
    }

    /**
     * The tab now shown; null until onCreate reads the extra, and set by show() on every tab
     * switch.
     */
    private ShowType showType;
    private final List<FileBean> uploads = new ArrayList<>();
    private final List<FileBean> downloads = new ArrayList<>();
    private final AutoBackupPhotoListBean backups = new AutoBackupPhotoListBean();
    /**
     * What the adapter draws, with mixed types: FileBean transfers, at most one String header, and
     * PhotoBackupInfoBean backup entries.
     */
    private final List<Object> rows = new ArrayList<>();
    private TaskAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_task_list);
        // The extra may be absent, which leaves null here; the call to show() at the end of
        // onCreate defaults that to UPLOAD.
        showType = (ShowType) getIntent().getSerializableExtra("showType");
        initToolBar(getResources().getString(R.string.more_function_title_transfer));
        // The loop variable is final, so each anonymous listener captures its own id. onAction
        // treats any id other than pause or start as clear.
        for (final int id : new int[]{R.id.task_pause, R.id.task_start, R.id.task_clear}) {
            findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAction(id);
                }
            });
        }
        ListView listView = (ListView) findViewById(R.id.task_list);
        // The empty view appears whenever getCount() is zero, for example on a download tab with
        // no tasks.
        listView.setEmptyView(findViewById(R.id.task_empty));
        adapter = new TaskAdapter();
        listView.setAdapter(adapter);
        findViewById(R.id.task_tab_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(ShowType.UPLOAD);
            }
        });
        findViewById(R.id.task_tab_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(ShowType.DOWNLOAD);
            }
        });
        // Observers are registered before the first load. The adapter must already be set, because
        // show() ends in refresh(), which calls notifyDataSetChanged on it.
        listenToTransfers();
        loadUploads();
        loadDownloads();
        show(showType == null ? ShowType.UPLOAD : showType);
    }

    private PhotoManager photoManager() {
        return CoreRegistry.getCurrent().getPhotoManager();
    }

    private CloudFileManager fileManager() {
        return CoreRegistry.getCurrent().getFileManager();
    }

    /**
     * Marks the chosen tab selected and the other unselected, then rebuilds rows for it.
     */
    private void show(ShowType type) {
        showType = type;
        findViewById(R.id.task_tab_upload).setSelected(type == ShowType.UPLOAD);
        findViewById(R.id.task_tab_download).setSelected(type == ShowType.DOWNLOAD);
        refresh();
    }

    /**
     * Replaces the manual uploads wholesale and reinitialises the backup holder from the manager's
     * current auto-backup tasks.
     */
    private void loadUploads() {
        uploads.clear();
        uploads.addAll(photoManager().getUploadTaskFiles());
        backups.init(photoManager().getPhotoAutoBackupTasks());
    }

    private void loadDownloads() {
        downloads.clear();
        downloads.addAll(photoManager().getDownloadTaskFiles());
    }

    /**
     * Example: 2 manual uploads and 3 backup entries give 6 rows: the 2 FileBeans, the header
     * String with the unbacked count filled in, then the 3 backups. When the backup list is empty,
     * no header is added.
     */
    private void refresh() {
        rows.clear();
        if (showType == ShowType.UPLOAD) {
            rows.addAll(uploads);
            if (!backups.getPhotoBackupInfoBeanList().isEmpty()) {
                rows.add(String.format(getResources().getString(R.string.transfer_backupQueue), String.valueOf(backups.getUnBackupCount())));
                rows.addAll(backups.getPhotoBackupInfoBeanList());
            }
        } else {
            rows.addAll(downloads);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Pause and start do not reload any list. Only refresh() runs, so each row re-reads the pause
     * state from the file manager when it is drawn. Clear reloads the current tab's list, since
     * finished entries were dropped at the manager.
     */
    private void onAction(int id) {
        boolean upload = showType == ShowType.UPLOAD;
        if (id == R.id.task_pause) {
            if (upload) {
                fileManager().stopPhotoUploads();
                fileManager().stopPhotoAutoBackup();
            } else {
                fileManager().stopDownloadTasks();
            }
        } else if (id == R.id.task_start) {
            if (upload) {
                fileManager().resumePhotoUploads();
                fileManager().resumePhotoAutoBackup();
            } else {
                fileManager().resumeDownloads();
            }
        } else if (upload) {
            fileManager().clearCompletedUploads();
            loadUploads();
        } else {
            fileManager().clearCompletedDownloads();
            loadDownloads();
        }
        refresh();
    }

    /**
     * Removes the task from the held list by equals. The upload path also asks the upload state to
     * recount after the cancel.
     */
    private void cancel(FileBean task) {
        if (showType == ShowType.UPLOAD) {
            fileManager().cancelPhotoUpload(task);
            fileManager().getUploadState().refreshCounts();
            uploads.remove(task);
        } else {
            fileManager().cancelDownload(task);
            downloads.remove(task);
        }
        refresh();
    }

    /**
     * Whether two reports name the same upload: a queued one is known by its queue id, which
     * becomes its temp_fid once the box gives it a fid.
     */
    private static boolean sameTask(FileBean a, FileBean b) {
        // && binds tighter than ||, so there are three alternatives: plain equality, a's fid equal
        // to b's temp_fid, or a's temp_fid equal to b's fid. Example: a held entry with fid q7
        // matches a later report whose temp_fid is q7. The emptiness checks stop two beans with
        // empty ids from matching.
        return a.equals(b) || !TextUtils.isEmpty(a.getFid()) && a.getFid().equals(b.getTemp_fid())
                || !TextUtils.isEmpty(a.getTemp_fid()) && a.getTemp_fid().equals(b.getFid());
    }

    /**
     * Registers four kinds of observers: manual uploads, auto backups, downloads, and backup
     * status.
     */
    private void listenToTransfers() {
        MsgMgr.IObserver uploadObserver = new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                // The reported bean replaces the first held entry that names the same task, so its
                // row shows the latest progress. A report matching no entry is appended to the
                // end.
                FileBean fileBean = (FileBean) msg.getObject("fileBean");
                for (int i = 0; i < uploads.size(); i++) {
                    if (sameTask(uploads.get(i), fileBean)) {
                        uploads.set(i, fileBean);
                        refresh();
                        return;
                    }
                }
                uploads.add(fileBean);
                refresh();
            }
        };
        addMessageListener(PhotoEventType.photo_ManualUploadProgressChange.toString(), uploadObserver);
        addMessageListener(PhotoEventType.photo_ManualFirstUploadProgressChange.toString(), uploadObserver);
        MsgMgr.IObserver backupObserver = new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                // The loop does not break, but it only sets known when some entry has the same
                // local path. A known entry is updated in place; an unknown one causes the whole
                // backup list to be reloaded from the manager.
                PhotoBackupInfoBean bean = (PhotoBackupInfoBean) msg.getObject("photoBackupInfoBean");
                boolean known = false;
                for (PhotoBackupInfoBean item : backups.getPhotoBackupInfoBeanList()) {
                    known |= item.getLpath().equals(bean.getLpath());
                }
                if (known) {
                    backups.updateInfoBean(bean);
                } else {
                    backups.init(photoManager().getPhotoAutoBackupTasks());
                }
                refresh();
            }
        };
        addMessageListener(PhotoEventType.photo_AutoUploadProgressChange.toString(), backupObserver);
        addMessageListener(PhotoEventType.photo_AutoFirstUploadProgressChange.toString(), backupObserver);
        MsgMgr.IObserver downloadObserver = new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                // Any download event reloads the whole download list rather than patching one
                // entry.
                loadDownloads();
                refresh();
            }
        };
        for (String key : new String[]{FileEventType.file_download_status_change.toString(), FileEventType.file_download_progress_change.toString(),
                PhotoEventType.photo_DownloadListStatusChange.toString()}) {
            addMessageListener(key, downloadObserver);
        }
        addMessageListener(PhotoEventType.photo_BackupStatusChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                // Only redraws, since each backup row reads the auto-upload pause state while it
                // is being drawn.
                refresh();
            }
        });
    }

    /**
     * What a transfer's row says of it: its progress, or queued, paused (its list is), done or
     * failed.
     */
    private String stateText(int status, int progress, boolean paused) {
        // The order of checks sets precedence: done and failed win over paused, so a finished task
        // in a paused list still reads done. WAITING shows the paused text. Any status not named
        // here reads queued. Example: UPLOADING with progress 40 and paused false formats the
        // progress string with 40.
        if (status == AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADCOMPLETE || status == AppModuleCommonDefine.SINGLETASKSTATUS_DOWNLOADCOMPLETE) {
            return getResources().getString(R.string.transfer_state_done);
        } else if (status == AppModuleCommonDefine.SINGLETASKSTATUS_TASKFAILED) {
            return getResources().getString(R.string.transfer_state_failed);
        } else if (paused || status == AppModuleCommonDefine.SINGLETASKSTATUS_WAITING) {
            return getResources().getString(R.string.transfer_state_paused);
        } else if (status == AppModuleCommonDefine.SINGLETASKSTATUS_UPLOADING || status == AppModuleCommonDefine.SINGLETASKSTATUS_DOWNLOADING) {
            return String.format(getResources().getString(R.string.transfer_state_progress), String.valueOf(progress));
        }
        return getResources().getString(R.string.transfer_state_queued);
    }

    /**
     * Reads rows directly, and each item's id is its position.
     */
    private class TaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are reused, so the next two lines reset cancel to hidden and state to visible.
            // Without that, a header's hidden state or an earlier row's cancel button would carry
            // over.
            View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.v3_task_item, parent, false);
            TextView name = (TextView) view.findViewById(R.id.task_item_name);
            TextView state = (TextView) view.findViewById(R.id.task_item_state);
            TextView cancel = (TextView) view.findViewById(R.id.task_item_cancel);
            Object row = rows.get(position);
            cancel.setVisibility(View.GONE);
            state.setVisibility(View.VISIBLE);
            if (row instanceof String) {
                name.setText((String) row);
                state.setVisibility(View.GONE);
            } else if (row instanceof PhotoBackupInfoBean) {
                PhotoBackupInfoBean backup = (PhotoBackupInfoBean) row;
                name.setText(backup.getName());
                // Backup rows take their paused flag from the auto-upload state and never show a
                // cancel button.
                state.setText(stateText(backup.getUpload_status(), backup.getUpload_progress(),
                        fileManager().getUploadState().getAutoState() == CloudFileManager.UploadState.AutoUploadPause));
            } else {
                final FileBean task = (FileBean) row;
                boolean upload = showType == ShowType.UPLOAD;
                name.setText(task.getName());
                // Completion is judged by direction: upload or download. The paused flag comes
                // from the manual-upload or download state, and only for unfinished tasks.
                boolean done = upload ? task.isUploadComplete() : task.isDownloadComplete();
                state.setText(upload ? stateText(task.getUpload_status(), task.getUpload_progress(), !done && fileManager().getUploadState().getManualState() == CloudFileManager.UploadState.ManualUploadPause)
                        : stateText(task.getDownload_status(), task.getDownload_progress(), !done && fileManager().getDownloadState().getState() == CloudFileManager.DownloadState.DownloadPause));
                // Only unfinished tasks can be cancelled. The click listener is set again on every
                // bind, so it captures this row's task.
                if (!done) {
                    cancel.setVisibility(View.VISIBLE);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancel(task);
                        }
                    });
                }
            }
            return view;
        }
    }
}
