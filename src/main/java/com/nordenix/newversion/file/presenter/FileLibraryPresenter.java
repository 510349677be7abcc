/*
 * Drives the cloud file library screen: it loads the root listing, keeps folder navigation in the
 * stack and map inherited from AbstractFilePresenter, and mirrors photo backup progress on the
 * view. init starts a full file dump and the root-file stream together. The dump only sets
 * hasInit, which gates refresh, while the stream creates the root FileListBean and stores its
 * parent folder as rootDirectory. Until that first full listing arrives, rootDirectory is null, so
 * the disk-change listener and the header part of refresh do nothing. Model work runs on the io
 * scheduler, and results are applied on the Android main thread.
 */
package com.nordenix.newversion.file.presenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.AppGlobals;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.event.FileEventType;
import com.nordenix.intergration.event.MgrEventType;
import com.nordenix.intergration.event.PhotoEventType;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CloudFileManager;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.model.FileLibraryModel;
import com.nordenix.newversion.file.widget.FileSorter;
import com.nordenix.newversion.file.widget.IFileListView;
import com.nordenix.util.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 云文件交互逻辑
 */
public class FileLibraryPresenter extends AbstractFilePresenter {

    private FileLibraryView fileLibraryView;
    /**
     * Set once dumpAllFile finishes, whether it succeeded or failed, and refresh does nothing
     * while it is false.
     */
    private boolean hasInit = false;

    private FileLibraryModel fileLibraryModel;
    /**
     * This stays null until the first full root listing arrives in init. It is taken from that
     * listing's parent folder rather than passed in.
     */
    private FileBean rootDirectory;
    private IFileListView.FileViewType fileViewType;

    public FileLibraryPresenter(BaseActivity context, FileLibraryView view) {
        super(context);
        this.fileLibraryModel = new FileLibraryModel();
        this.fileLibraryView = view;
        // Uses the same stored ordinal and key as FileDirPresenter, with LIST_ITEM when unset. A
        // stored number outside the enum range throws ArrayIndexOutOfBoundsException.
        this.fileViewType = IFileListView.FileViewType.values()[PreferencesUtil.getIntValue(AppGlobals.appUid, "file_view_type", IFileListView.FileViewType.LIST_ITEM.ordinal())];
        addLibraryMessage();
    }

    private void addLibraryMessage() {
        //添加文件夹观察
        addMessageListener(FileEventType.file_open_dir.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, Msg data) {
                FileBean fileBean = (FileBean) data.getObject("fileBean");
                AppLogger.debug("FileMsg-> FileLibraryPresenter -> open_dir  Fid -> " + fileBean.getFid() + "  fileName -> " + fileBean.getName());
                // Events are dropped while the activity is paused.
                if (getContext().isPaused()) {
                    return;
                }
                // Shared-space folders and folders inside the safe are not opened from here. Any
                // other folder, including disk folders, goes through the visitFile override below
                // with its admin check.
                if (!fileBean.isShare() && !fileBean.isEncryptChild()) {//非共享空间文件夹
                    visitFile(fileBean);
                }
            }
        });
        //跳转文件夹观察
        addMessageListener(FileEventType.file_jump_by_crumbs.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, Msg data) {
                List<FileBean> jumpList = getFileListFromMessage(data);
                AppLogger.debug("FileMsg-> FileLibraryPresenter -> jump_by_crumbs  jumpNum -> " + jumpList.size());
                // A jump is acted on only when the list has more than one entry and its first
                // entry is neither a shared-space nor a safe folder. The stack is then cleared and
                // visitFiles is given the whole list. Example: a single-entry list is ignored.
                // Unlike open_dir, this handler has no paused check.
                if (jumpList.size() > 1) {
                    if (!jumpList.get(0).isShare() && !jumpList.get(0).isEncryptChild()) {
                        clearDirList();
                        visitFiles(jumpList);
                    }
                }

            }
        });
        //备份文件同步显示数量
        addMessageListener(PhotoEventType.photo_FileTransferCountChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, Msg data) {
                // The payload is not used. The counts and state are read fresh from the
                // upload state, so this handler and the backup-status handler render the same
                // way.
                int completedCount = CoreRegistry.getCurrent().getFileManager().getUploadState().getCompletedCount();
                int allCount = CoreRegistry.getCurrent().getFileManager().getUploadState().getAllCount();
                CloudFileManager.UploadState uploadStatus = CoreRegistry.getCurrent().getFileManager().getUploadState().getState();
                AppLogger.debug("FileMsg-> FileLibraryPresenter -> photo_FileTransferCountChange：" + completedCount + "  " + allCount + "   " + uploadStatus);
                fileLibraryView.setFileBackupStatus(completedCount, allCount, uploadStatus);
            }
        });
        //备份状态同步显示
        addMessageListener(PhotoEventType.photo_BackupStatusChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, Msg data) {
                int completedCount = CoreRegistry.getCurrent().getFileManager().getUploadState().getCompletedCount();
                int allCount = CoreRegistry.getCurrent().getFileManager().getUploadState().getAllCount();
                CloudFileManager.UploadState uploadStatus = CoreRegistry.getCurrent().getFileManager().getUploadState().getState();
                AppLogger.debug("FileMsg-> FileLibraryPresenter -> photo_BackupStatusChange：" + completedCount + "  " + allCount + "   " + uploadStatus);
                fileLibraryView.setFileBackupStatus(completedCount, allCount, uploadStatus);
            }
        });
        //备份文件同步
        addMessageListener(PhotoEventType.photo_ManualFirstUploadProgressChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, final Msg data) {
                // Unlike the two count handlers above, the progress comes from the message's own
                // fileBean, which is handed straight to the view.
                FileBean fileBean = (FileBean) data.getObject("fileBean");
                AppLogger.debug("FileMsg-> FileLibraryPresenter -> Msg_photo Activity：" + getFileView().hashCode() + "  Fid -> " + fileBean.getFid() + "  progress -> " + fileBean.getUpload_progress());
                fileLibraryView.setFileBackupBean(fileBean);
            }
        });
        //硬盘变化时刷新根目录头部列表
        addMessageListener(MgrEventType.mgr_cluster_disk_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, Msg data) {
                // Skipped until init has stored rootDirectory and registered its list. Only the
                // root list's header rows are replaced, and a failure is just logged.
                if (getRootDir() != null && fileListBeanMap.containsKey(getRootDir().getFid())) {
                    final FileListBean fileListBean = fileListBeanMap.get(getRootDir().getFid());
                    fileLibraryModel.getRootHeader().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<FileBean>>() {
                        @Override
                        public void call(List<FileBean> fileBeanList) {
                            fileListBean.setHeadFileList(fileBeanList);
                            getFileView().setFileListBeanToDir(fileListBean);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            AppLogger.debug("mgr_cluster_disk_change", throwable);
                        }
                    });
                }
            }
        });
    }

    public void refresh() {
        // A refresh before the initial dump has finished is ignored entirely, including the header
        // reload.
        if (hasInit) {
            // The sync and the header reload below are subscribed separately, so neither waits for
            // the other or depends on its outcome.
            fileLibraryModel.syncFiles().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    AppLogger.info("文件同步成功");
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    ToastUtil.show("文件同步失败：" + throwable.getMessage());
                }
            });
            // This is the same header reload as the disk-change listener, reusing the root bean
            // already in the map so the view receives that object updated in place.
            if (getRootDir() != null && fileListBeanMap.containsKey(getRootDir().getFid())) {
                final FileListBean fileListBean = fileListBeanMap.get(getRootDir().getFid());
                fileLibraryModel.getRootHeader().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<FileBean>>() {
                    @Override
                    public void call(List<FileBean> fileBeanList) {
                        fileListBean.setHeadFileList(fileBeanList);
                        getFileView().setFileListBeanToDir(fileListBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLogger.debug("mgr_cluster_disk_change", throwable);
                    }
                });
            }
        }
    }

    @Override
    public void init() {
        fileLibraryView.showLoading();
        // The dump and the root listing below start together, and the listing does not wait for
        // the dump. hasInit is set on either outcome, so refresh becomes usable even after a
        // failed dump.
        fileLibraryModel.dumpAllFile().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                AppLogger.info("文件同步成功");
                hasInit = true;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                hasInit = true;
                ToastUtil.show("文件同步失败：" + throwable.getMessage());
            }
        });
        fileLibraryModel.getRootFiles(fileSorter).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AbstractFilePresenter.BaseFileModel.DirFileRequestBean>() {
            @Override
            public void call(AbstractFilePresenter.BaseFileModel.DirFileRequestBean dirFileRequestBean) {
                // Each full listing builds a new bean, makes its parent the root and registers it
                // with addNewFileList. A second full emission therefore registers a new root bean
                // instead of filling the first one in place.
                if (dirFileRequestBean.fileBeanList != null) {
                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setParentFileBean(dirFileRequestBean.parentFileBean);
                    fileListBean.setFileBeanList(dirFileRequestBean.fileBeanList);
                    fileListBean.setHeadFileList(dirFileRequestBean.headFileList);
                    fileListBean.setHasNext(dirFileRequestBean.hasNext);
                    fileListBean.setNextStart(dirFileRequestBean.start);
                    // From here on getRootDir is non-null, which enables the disk-change listener
                    // and the header part of refresh.
                    rootDirectory = dirFileRequestBean.parentFileBean;
                    addNewFileList(fileListBean);
                    fileLibraryView.visitAppointedDir(fileListBean.getParentFileBean());
                    fileLibraryView.setFileListBeanToDir(fileListBean);
                    if (fileListBean.isEmpty()) {
                        fileLibraryView.showEmpty();
                    } else {
                        fileLibraryView.showList();
                    }
                    AppLogger.debug("GetDirFiles -> FileLibraryPresenter  FileCount  " + fileListBean.getFileBeanList().size());
                } else if (dirFileRequestBean.updateInfoList != null) {
                    //文件操作方式
                    FileListBean fileListBean = fileListBeanMap.get(dirFileRequestBean.parentFileBean.getFid());
                    // The folder named by the update must already have a full listing in
                    // fileListBeanMap; otherwise the lookup yields null and this call throws
                    // NullPointerException. Changes are merged using the current fileSorter.
                    fileListBean.updateByFileOperation(dirFileRequestBean.updateInfoList, fileSorter);
                    // An update that empties the folder shows the empty state without pushing the
                    // bean to the view.
                    if (!fileListBean.isEmpty()) {
                        fileLibraryView.setFileListBeanToDir(fileListBean);
                        fileLibraryView.showList();
                    } else {
                        fileLibraryView.showEmpty();
                    }
                } else {
                    fileLibraryView.showEmpty();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                fileLibraryView.showErrorEmpty(getContext().getResources().getString(R.string.all_file_get_fail));
                AppLogger.error(throwable.toString());
            }
        });
    }

    @Override
    public void setListSortType(FileSorter sorter) {
        // When no folder is open, nothing happens and the chosen order is not saved.
        if (getPresentDir() != null) {
            // Disk folders are reloaded level by level with the new order. Example: with [root, D,
            // E] open, pathList becomes [D, E], views are popped until the present folder is the
            // root, and visitFiles is given [D, E]. Other folders use the base-class handling.
            if (getPresentDir().isLocalDiskFile()) {
                PreferencesUtil.setIntValue(AppGlobals.appUid, "file_sort_type", sorter.ordinal());
                this.fileSorter = sorter;
                List<FileBean> pathList = new ArrayList<>();
                pathList.addAll(this.getDirList());
                pathList.remove(0);
                // This compares references, so the loop ends only when the present folder is the
                // very root object. Each removeCurrentFileListView call has to move the present
                // folder one level up for the loop to finish.
                while (getPresentDir() != getRootDir()) {
                    getFileView().removeCurrentFileListView();
                }
                visitFiles(pathList);
            } else {
                super.setListSortType(sorter);
            }
        }
    }

    @Override
    public void visitFile(FileBean fileBean) {
        // Disk folders, other than ones flagged as thunder downloads, need cluster info with admin
        // rights. A non-admin gets a toast and the folder is not opened, while every other file
        // goes straight to the base visit.
        if (fileBean.isLocalDiskFile() && !fileBean.isThunderDownload()) {
            if (AppGlobals.clusterInfo != null && AppGlobals.clusterInfo.isAdmin()) {
                super.visitFile(fileBean);
            } else {
                ToastUtil.show("只有管理员可以访问硬盘空间");
            }
        } else {
            super.visitFile(fileBean);
        }

    }

    @Override
    protected BaseFileModel getFileModel() {
        return this.fileLibraryModel;
    }

    @Override
    protected BaseFileView getFileView() {
        return this.fileLibraryView;
    }

    @Override
    protected FileBean getRootDir() {
        return this.rootDirectory;
    }

    public IFileListView.FileViewType getFileViewType() {
        return fileViewType;
    }

    public void setFileViewType(IFileListView.FileViewType type) {
        PreferencesUtil.setIntValue(AppGlobals.appUid, "file_view_type", type.ordinal());
        fileLibraryView.setListViewShowType(type);
        this.fileViewType = type;
    }

    public interface FileLibraryView extends BaseFileView {
        /**
         * Both backup handlers call this with counts and state read from the upload state.
         */
        void setFileBackupStatus(int completedCount, int allCount, CloudFileManager.UploadState status);

        void setListViewShowType(IFileListView.FileViewType viewType);

        /**
         * Called for each upload progress message with the single file it carries.
         */
        void setFileBackupBean(FileBean fileBean);
    }

}
