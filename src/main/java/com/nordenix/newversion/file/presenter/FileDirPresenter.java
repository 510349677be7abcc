/*
 * Drives one folder-navigation screen whose kind (recycle bin, safe, ordinary folder, shared space
 * or disk space) is fixed at construction, on top of the folder stack and the per-folder list map
 * kept by AbstractFilePresenter. The constructor builds the FileDirModel, restores the list/grid
 * choice and subscribes to message-bus events. init then registers the root FileListBean and fills
 * it: for DISK it loads the disk list as header rows, and for other kinds it uses the model's
 * root-file stream. Model calls run on the io scheduler, and every result is applied to the view
 * on the Android main thread.
 */
package com.nordenix.newversion.file.presenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.AppGlobals;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.MiPushMessageReceiver;
import com.nordenix.common.encrypt.EncryptManager;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.event.FileEventType;
import com.nordenix.intergration.event.MgrEventType;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.model.FileDirModel;
import com.nordenix.newversion.file.widget.FileSorter;
import com.nordenix.newversion.file.widget.IFileListView;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.util.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件导航页面
 */
public class FileDirPresenter extends AbstractFilePresenter {

    private IFileDirModel fileDirModel;
    private IFileDirView fileDirView;
    private FileBean rootDirectory;
    /**
     * Chosen once at construction, it decides how init loads the root, whether a sort change
     * rebuilds the whole path, and whether the push filter is toggled on pause and resume.
     */
    private IFileDirView.DirectoryType directoryType;
    private IFileListView.FileViewType fileViewType;

    public FileDirPresenter(BaseActivity context, IFileDirView fileDirView, IFileDirView.DirectoryType directoryType, FileBean rootDirectory) {
        super(context);
        this.fileDirModel = new FileDirModel(directoryType, rootDirectory);
        this.fileDirView = fileDirView;
        this.directoryType = directoryType;
        // The stored value is used as an index into FileViewType.values(), with LIST_ITEM's
        // ordinal when nothing was saved, so a stored number outside the enum range would throw
        // ArrayIndexOutOfBoundsException. setFileViewType writes the same key, which
        // FileLibraryPresenter also reads.
        this.fileViewType = IFileListView.FileViewType.values()[PreferencesUtil.getIntValue(AppGlobals.appUid, "file_view_type", IFileListView.FileViewType.LIST_ITEM.ordinal())];
        this.rootDirectory = rootDirectory;
        addDirMessage();
    }

    private void addDirMessage() {
        //Disk文件观察
        addMessageListener(MgrEventType.mgr_cluster_disk_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, Msg data) {
                // A disk change is ignored until init has registered the root list in
                // fileListBeanMap. After that, only the header rows of that root bean are replaced
                // and its body list is kept.
                if (getRootDir() != null && fileListBeanMap.containsKey(getRootDir().getFid())) {
                    final FileListBean fileListBean = fileListBeanMap.get(getRootDir().getFid());
                    // A failed disk query leaves the previous header rows on screen, because the
                    // error callback does nothing.
                    fileDirModel.getDiskFileList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<FileBean>>() {
                        @Override
                        public void call(List<FileBean> fileBeanList) {
                            fileListBean.setHeadFileList(fileBeanList);
                            getFileView().setFileListBeanToDir(fileListBean);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
                }
            }
        });
        //添加文件夹观察
        addMessageListener(FileEventType.file_open_dir.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, Msg data) {
                FileBean fileBean = (FileBean) data.getObject("fileBean");
                AppLogger.debug("FileMsg-> FileDirPresenter -> open_dir  Fid -> " + fileBean.getFid() + "  fileName -> " + fileBean.getName());
                // Events that arrive while the activity is paused are dropped rather than queued.
                if (getContext().isPaused()) {
                    return;
                }
                visitFile(fileBean);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the disk screen touches the "showDisks" filter on MiPushMessageReceiver: it is set
        // while resumed and removed while paused.
        if (this.directoryType == IFileDirView.DirectoryType.DISK) {
            MiPushMessageReceiver.removeFilter("showDisks");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.directoryType == IFileDirView.DirectoryType.DISK) {
            MiPushMessageReceiver.setFilter("showDisks");
        }
    }

    @Override
    public void init() {
        this.fileDirView.showLoading();
        // This bean is registered before loading and later filled in place by the callbacks below,
        // so the map entry under the root fid is the same object the view shows.
        final FileListBean fileListBean = new FileListBean();
        fileListBean.setParentFileBean(this.rootDirectory);
        this.addNewFileList(fileListBean);
        // The root folder is shown in its loading state before its contents arrive.
        this.fileDirView.visitAppointedDir(fileListBean.getParentFileBean());
        if (this.directoryType == IFileDirView.DirectoryType.DISK) {
            fileDirModel.getDiskFileList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<FileBean>>() {
                @Override
                public void call(List<FileBean> headFileBeanList) {
                    // The disk root gets an empty body list, and the drives go in as header rows.
                    fileListBean.setFileBeanList(new ArrayList<FileBean>());
                    fileListBean.setHeadFileList(headFileBeanList);
                    fileDirView.setFileListBeanToDir(fileListBean);
                    if (fileListBean.isEmpty()) {
                        fileDirView.showEmpty();
                    } else {
                        fileDirView.showList();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    fileDirView.showErrorEmpty(getContext().getResources().getString(R.string.all_file_get_fail));
                }
            });
        } else {
            // The stream may emit more than once. A full listing (fileBeanList set) refills the
            // root bean, an incremental update (updateInfoList set) patches the bean already
            // registered for the named parent folder, and an emission with neither shows the empty
            // view.
            fileDirModel.getRootFiles(fileSorter).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AbstractFilePresenter.BaseFileModel.DirFileRequestBean>() {
                @Override
                public void call(AbstractFilePresenter.BaseFileModel.DirFileRequestBean dirFileRequestBean) {
                    if (dirFileRequestBean.fileBeanList != null) {
                        //混合了文件夹和文件的更新方式
                        fileListBean.setParentFileBean(dirFileRequestBean.parentFileBean);
                        fileListBean.setFileBeanList(dirFileRequestBean.fileBeanList);
                        fileListBean.setHeadFileList(dirFileRequestBean.headFileList);
                        fileListBean.setHasNext(dirFileRequestBean.hasNext);
                        fileListBean.setNextStart(dirFileRequestBean.start);
                        fileDirView.setFileListBeanToDir(fileListBean);
                        if (fileListBean.isEmpty()) {
                            fileDirView.showEmpty();
                        } else {
                            fileDirView.showList();
                        }
                    } else if (dirFileRequestBean.updateInfoList != null) {
                        //文件操作方式
                        FileListBean fileListBean = fileListBeanMap.get(dirFileRequestBean.parentFileBean.getFid());
                        // The local lookup shadows the outer root bean, so the update goes to
                        // whichever folder the emission names. That folder must already be in
                        // fileListBeanMap, or this call throws NullPointerException. Changes are
                        // merged using the current fileSorter.
                        fileListBean.updateByFileOperation(dirFileRequestBean.updateInfoList, fileSorter);
                        // When the update leaves the folder empty, the view switches to the empty
                        // state without receiving the updated bean.
                        if (!fileListBean.isEmpty()) {
                            fileDirView.setFileListBeanToDir(fileListBean);
                            fileDirView.showList();
                        } else {
                            fileDirView.showEmpty();
                        }
                    } else {
                        fileDirView.showEmpty();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    AppLogger.debug(throwable.getMessage());
                    fileDirView.showErrorEmpty(getContext().getResources().getString(R.string.all_file_get_fail));
                }
            });
        }
    }

    @Override
    public void setListSortType(FileSorter sorter) {
        // For the disk screen, the whole open path is rebuilt so that each level is fetched again
        // with the new order. Example: with [root, A, B] open, pathList becomes [A, B], the stack
        // is cleared, init re-registers and reloads the root, and visitFiles is given [A, B].
        if (this.directoryType == IFileDirView.DirectoryType.DISK) {
            PreferencesUtil.setIntValue(AppGlobals.appUid, "file_sort_type", sorter.ordinal());
            this.fileSorter = sorter;
            List<FileBean> pathList = new ArrayList<>();
            pathList.addAll(this.getDirList());
            // The root is dropped because init re-creates it. This expects getDirList to hold at
            // least the root, since remove(0) on an empty list throws IndexOutOfBoundsException.
            pathList.remove(0);
            clearDirList();
            init();
            visitFiles(pathList);
        } else {
            super.setListSortType(sorter);
        }
    }

    @Override
    protected BaseFileModel getFileModel() {
        return fileDirModel;
    }

    @Override
    protected BaseFileView getFileView() {
        return this.fileDirView;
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
        this.fileDirView.setListViewShowType(type);
        this.fileViewType = type;
    }

    /**
     * Clears the unlocked flag before opening the password entry screen, then closes this
     * activity.
     */
    public void lockEncryptDir() {
        EncryptManager.getInstance().setUnlocked(false);
        UIShowMore.showEncryptInputActivity(getContext(), true);
        this.getContext().finish();
    }

    /**
     * 判断当前是否为加密区根目录
     */
    public boolean isEncryptRoot() {
        // This is true only on the safe screen, and only while isRoot reports the top level.
        return this.directoryType.equals(IFileDirView.DirectoryType.ENCRYPT) && isRoot();
    }

    /**
     * 判断当前是否为硬盘根目录
     */
    public boolean isDiskDriveList() {
        // The check uses the present folder's own isLocalDiskRoot flag, not directoryType, and it
        // needs getPresentDir to return a folder.
        return this.getPresentDir().isLocalDiskRoot();
    }

    public interface IFileDirView extends BaseFileView {

        /**
         * setFileViewType calls this to switch the list between its display types.
         */
        void setListViewShowType(IFileListView.FileViewType viewType);

        enum DirectoryType {
            RECYCLE(), ENCRYPT(), NORMAL(), SHARE(), DISK();//回收站 保险箱 其他文件夹 共享空间 硬盘空间
        }
    }

    public interface IFileDirModel extends BaseFileModel {
        /**
         * Loads the disk entries used as header rows of the DISK root, both in init and on each
         * cluster disk change event.
         */
        Observable<List<FileBean>> getDiskFileList();
    }


}
