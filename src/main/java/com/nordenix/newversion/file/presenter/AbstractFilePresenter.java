/*
 * Keeps a stack of opened folders and one file list per opened folder, loads their contents
 * through a subclass-supplied model, and shows them through a subclass-supplied view. Opening a
 * folder first registers an empty FileListBean in both the stack and the fid-keyed map, then fills
 * it asynchronously and enables paging when the model reports more pages. Message listeners added
 * in the constructor patch the open lists in place for download and upload progress, sync, delete,
 * update, create and move events. The stack, the map and the current sort order are shared by
 * every listener and navigation method, so a folder's position in the stack is also the index of
 * its list view.
 */
package com.nordenix.newversion.file.presenter;

import android.text.TextUtils;
import android.view.View;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.AppGlobals;
import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.R;
import com.nordenix.util.log.AppLogger;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.event.FileEventType;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.file.ActivityFilePhotoDisplay;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.widget.FileSorter;
import com.nordenix.newversion.file.widget.IFileListView;
import com.nordenix.intergration.module.common.CommonListContentView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractFilePresenter extends BasePresenter {
    /**
     * Stack of opened folders, root first; the last element is the folder on screen, and an
     * element's index is the index passed to getFileListViewByIndex.
     */
    private LinkedList<FileBean> dirLinkedList;  //用于存放点击层层层文件夹 List
    /**
     * ConcurrentHashMap iterators are weakly consistent, so the listeners below can loop over it
     * while navigation adds or removes entries without a ConcurrentModificationException.
     */
    protected ConcurrentHashMap<String, FileListBean> fileListBeanMap; //key值为fid,存放文件list和相关类型的结构
    /**
     * Sort order used for loading, paging and every insert into an open list; it is restored from
     * preferences and changed only through setListSortType.
     */
    protected FileSorter fileSorter;

    /**
     * The collections must exist before the listeners are registered, because every listener reads
     * fileListBeanMap.
     */
    public AbstractFilePresenter(BaseActivity activity) {
        super(activity);
        initBasicData();
        addFileChangeMessage();
        addListChangeMessage();
    }

    private void initBasicData() {
        fileListBeanMap = new ConcurrentHashMap();
        dirLinkedList = new LinkedList<>();
        // The saved ordinal indexes straight into FileSorter.values(); with nothing saved, the
        // ordinal of MODIFY_TIME is used, so a first run sorts by modification time.
        fileSorter = FileSorter.values()[PreferencesUtil.getIntValue(AppGlobals.appUid, "file_sort_type", FileSorter.MODIFY_TIME.ordinal())];
    }

    /**
     * Each transfer event carries a fid, and the change is offered to every open list, since the
     * same file can show in more than one of them.
     */
    private void addFileChangeMessage() {
        addMessageListener(FileEventType.file_download_progress_change.toString(),
                new MsgMgr.IObserver() {
                    @Override
                    public void onMessage(String key, Msg bundle) {
                        final int downloadChannel = bundle.getInt("downloadChannel");
                        int progress = bundle.getInt("percent");
                        String fid = bundle.getString("fid");
                        AppLogger.debug("FileMsg-> AbsFileP-> down_progress_c Activity：" + getFileView().hashCode() + "  Fid -> " + fid + "  progress -> " + progress);
                        for (Map.Entry<String, FileListBean> entry : fileListBeanMap.entrySet()) {
                            entry.getValue().updateDownloadProgress(fid, progress, downloadChannel);
                        }
                    }
                });
        // Status, offline flag and error text are passed through as received; each list decides
        // whether it holds the fid.
        addMessageListener(FileEventType.file_download_status_change.toString(),
                new MsgMgr.IObserver() {
                    @Override
                    public void onMessage(String key, Msg bundle) {
                        String errorMsg = bundle.getString("errorMsg");
                        final String fid = bundle.getString("fid");
                        final int offline = bundle.getInt("offline");
                        final int status = bundle.getInt("status");
                        AppLogger.debug("FileMsg-> AbsFileP-> down_status_c Activity：" + getFileView().hashCode() + "  Fid -> " + fid + "  status -> " + status);
                        for (Map.Entry<String, FileListBean> entry : fileListBeanMap.entrySet()) {
                            entry.getValue().updateDownloadStatus(fid, status, offline, errorMsg);
                        }
                    }
                });
        addMessageListener(FileEventType.file_upload_progress_change.toString(),
                new MsgMgr.IObserver() {
                    @Override
                    public void onMessage(String key, Msg bundle) {
                        int progress = bundle.getInt("percent");
                        String fid = bundle.getString("fid");
                        AppLogger.debug("FileMsg-> AbsFileP -> upload_progress_c Activity：" + getFileView().hashCode() + "  Fid -> " + fid + "  progress -> " + progress);
                        for (Map.Entry<String, FileListBean> entry : fileListBeanMap.entrySet()) {
                            entry.getValue().updateUpLoadProgress(fid, progress);
                        }
                    }
                });

        addMessageListener(FileEventType.file_upload_status_change.toString(),
                new MsgMgr.IObserver() {
                    @Override
                    public void onMessage(String key, Msg bundle) {
                        String errorMsg = bundle.getString("errorMsg");
                        final String fid = bundle.getString("fid");
                        final int status = bundle.getInt("status");
                        AppLogger.debug("FileMsg-> AbsFileP -> upload_status_c  Activity：" + getFileView().hashCode() + " Fid -> " + fid + "  status -> " + status);
                        for (Map.Entry<String, FileListBean> entry : fileListBeanMap.entrySet()) {
                            entry.getValue().updateUploadStatus(fid, status, errorMsg);
                        }
                    }
                });
    }


    /**
     * Listeners that change list contents; most act only on folders whose fid is already a key in
     * fileListBeanMap, so events for folders that were never opened are dropped.
     */
    private void addListChangeMessage() {

        addMessageListener(FileEventType.file_sync_dir_files.toString(),
                new MsgMgr.IObserver() {
                    @Override
                    public void onMessage(String key, Msg bundle) {
                        // Views that implement IFileOperationView skip directory syncing
                        // altogether.
                        if (getFileView() instanceof FileOperationPresenter.IFileOperationView) {
                            return;
                        }
                        AppLogger.debug("FileMsg-> AbsFileP -> sync_dir head Activity：" + getFileView().hashCode());
                        // Each open folder is synced on its own: the request runs on the
                        // computation scheduler and the result is applied on the main thread, so
                        // one folder failing only logs an error and leaves the others alone.
                        for (final Map.Entry<String, FileListBean> entry : fileListBeanMap.entrySet()) {
                            AppLogger.debug("FileMsg-> AbsFileP -> sync_dir Start Activity：" + getFileView().hashCode() + " Fid：" + entry.getKey() + " FileName：" + entry.getValue().getParentFileBean().getName());
                            getFileModel().syncDirFiles(entry.getKey()
                            ).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<List<AppModuleFileInfo>>() {
                                        @Override
                                        public void call(List<AppModuleFileInfo> infoList) {
                                            AppLogger.debug("FileMsg-> AbsFileP -> sync_dir Resume Activity：" + getFileView().hashCode() + " Fid：" + entry.getKey() + " FileName：" + entry.getValue().getParentFileBean().getName() + " syncCount：" + infoList.size());
                                            // The changes are merged with the current sort order,
                                            // so synced items land in sorted positions.
                                            entry.getValue().updateByFileOperation(infoList, fileSorter);
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            AppLogger.e("FileMsg-> AbsFileP -> sync_dir error 目录同步失败  Fid：" + entry.getKey());
                                        }
                                    });
                        }
                    }
                });
        addMessageListener(FileEventType.file_delete.toString(),
                new MsgMgr.IObserver() {
                    @Override
                    public void onMessage(String key, Msg bundle) {
                        List<FileBean> deletedList = getFileListFromMessage(bundle);
                        String parentFid = bundle.getString("parentFid");
                        AppLogger.debug("FileMsg-> AbsFileP -> file_delete Activity：" + getFileView().hashCode() + " parentFid -> " + parentFid + "  deleteNum -> " + deletedList.size());
                        // A non-empty parentFid limits the deletion to that folder's list, and
                        // only if it is open; with no parentFid, the deleted beans are removed
                        // from every open list.
                        if (!TextUtils.isEmpty(parentFid)) {
                            if (fileListBeanMap.containsKey(parentFid)) {
                                fileListBeanMap.get(parentFid).delete(deletedList);
                            }
                        } else {
                            for (Map.Entry<String, FileListBean> entry : fileListBeanMap.entrySet()) {
                                entry.getValue().delete(deletedList);
                            }
                        }
                    }
                });
        addMessageListener(FileEventType.file_update_disk_file.toString(),
                new MsgMgr.IObserver() {
                    @Override
                    public void onMessage(String key, Msg bundle) {
                        // The list is found by the new bean's parent fid; preFid names the entry
                        // to replace, so a file whose fid changed is swapped in place.
                        FileBean fileBean = (FileBean) bundle.getObject("fileBean");
                        String preFid = bundle.getString("preFid");
                        final String parentFid = fileBean.getParentFid();
                        AppLogger.debug("FileMsg-> AbsFileP -> file_update Activity：" + getFileView().hashCode() + " parentFid -> " + parentFid + "  preFid -> " + preFid);
                        if (!TextUtils.isEmpty(parentFid) && fileListBeanMap.containsKey(parentFid)) {
                            fileListBeanMap.get(parentFid).update(preFid, fileBean, fileSorter);
                        }
                    }
                });
        addMessageListener(FileEventType.file_update.toString(),
                new MsgMgr.IObserver() {
                    @Override
                    public void onMessage(String key, Msg bundle) {
                        List<FileBean> updateList = getFileListFromMessage(bundle);
                        final String parentFid = bundle.getString("parentFid");
                        AppLogger.debug("FileMsg-> AbsFileP -> file_update Activity：" + getFileView().hashCode() + " parentFid -> " + parentFid + "  updateNum -> " + updateList.size());
                        // Updates are applied only when parentFid is given and that folder is
                        // open.
                        if (!TextUtils.isEmpty(parentFid) && fileListBeanMap.containsKey(parentFid)) {
                            fileListBeanMap.get(parentFid).update(updateList, fileSorter);
                        }
                    }
                });
        addMessageListener(FileEventType.file_create.toString(),
                new MsgMgr.IObserver() {
                    @Override
                    public void onMessage(String key, Msg bundle) {
                        FileBean fileBean = (FileBean) bundle.getObject("fileBean");
                        AppLogger.debug("FileMsg-> AbsFileP -> file_create Activity：" + getFileView().hashCode() + " Fid -> " + fileBean.getFid() + "  fileName -> " + fileBean.getName());
                        // The new file is inserted, sorted, only when its parent folder is open.
                        if (fileListBeanMap.containsKey(fileBean.getParentFid())) {
                            fileListBeanMap.get(fileBean.getParentFid()).add(fileBean, fileSorter);
                        }
                    }
                });
        // Each moved bean is added to the open list of its new parent and removed from any other
        // open list that still holds it; for example, a file moved from folder A to folder B while
        // both are open leaves A's list and is inserted into B's list.
        addMessageListener(FileEventType.file_move.toString(),
                new MsgMgr.IObserver() {
                    @Override
                    public void onMessage(String key, Msg bundle) {
                        List<FileBean> moveFileBeanList = getFileListFromMessage(bundle);
                        AppLogger.debug("FileMsg-> AbsFileP -> file_move Activity：" + getFileView().hashCode() + "  moveNum -> " + moveFileBeanList.size());
                        for (FileBean fileBean : moveFileBeanList) {
                            for (Map.Entry<String, FileListBean> entry : fileListBeanMap.entrySet()) {
                                // The destination is found by comparing the list's parent fid with
                                // the bean's new parent fid, not by a map lookup, so every open
                                // list is checked for each moved bean.
                                if (entry.getValue().getParentFileBean().getFid().equals(fileBean.getParentFid())) {
                                    entry.getValue().add(fileBean, fileSorter);
                                } else {
                                    if (entry.getValue().getFileBeanList().contains(fileBean)) {
                                        entry.getValue().delete(fileBean);
                                    }
                                }

                            }
                        }
                    }

                });
    }

    /**
     * The message must hold a List under "fileBeanList" whose elements are all FileBean; otherwise
     * the casts throw ClassCastException. The result is a new list that the caller can change
     * freely.
     */
    List<FileBean> getFileListFromMessage(Msg msg) {
        List<FileBean> result = new ArrayList<>();
        for (Object object : (List<Object>) msg.getObject("fileBeanList")) {
            result.add((FileBean) object);
        }
        return result;
    }

    void visitFiles(List<FileBean> fileBeanList) {
        for (FileBean fileBean : fileBeanList) {
            visitFile(fileBean);
        }
    }

    /**
     * 主目录文件点击的跳转
     */
    public void visitFile(FileBean fileBean) {
        // A null bean is ignored; a folder is opened and pushed onto the stack, while any other
        // file is shown without changing the stack.
        if (fileBean == null) {
            return;
        }
        if (fileBean.isDir()) {
            visitAppointedDir(fileBean);
        } else {
            visitAppointedFile(fileBean);
        }

    }


    /**
     * 文件在文件预览界面的处理
     */
    private void visitAppointedFile(final FileBean fileBean) {
        if (fileBean.isPhoto()) {
            // Photos need the current folder's loaded list, because the viewer receives all media
            // files of that folder so the user can page through them; with nothing loaded, nothing
            // opens.
            if (getPresentDir() == null || fileListBeanMap.get(getPresentDir().getFid()) == null) {
                return;
            }
            // The binder gives the photo screen the list view that is current when it asks.
            ActivityFilePhotoDisplay.FromBinder fromBinder = new ActivityFilePhotoDisplay.FromBinder() {
                @Override
                public IFileListView getPhotoListView() {
                    return getFileView().getPresentFileListView();
                }
            };
            UIShowFile.showFilePhotoDisplayActivity(getContext(), fromBinder, fileListBeanMap.get(getPresentDir().getFid()).getMediaFileList(), fileBean);
        } else if (fileBean.isVideo()) {
           UIShowFile.showVideoPlay(getContext(), fileBean);
        } else {
            UIShowFile.showFilePreviewActivity(getContext(), fileBean);
        }
    }

    /**
     * 进入指定文件夹并加载其文件列表
     */
    private void visitAppointedDir(final FileBean fileBean) {
        // The list is registered before loading starts, so getPresentDir and the map already point
        // at this folder while the request is in flight.
        final FileListBean fileListBean = new FileListBean();
        fileListBean.setParentFileBean(fileBean);
        addNewFileList(fileListBean);
        // The view creates the folder's page before any data arrives; the data is attached later
        // through setFileListBeanToDir.
        getFileView().visitAppointedDir(fileBean);
        getFileModel().getDirFiles(fileBean, fileSorter).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseFileModel.DirFileRequestBean>() {
            @Override
            public void call(BaseFileModel.DirFileRequestBean dirFileRequestBean) {
                // Two response shapes are handled: a full listing replaces the list's contents and
                // paging state, while updateInfoList is merged into the list currently mapped to
                // this fid and shown only if that leaves it non-empty.
                if (dirFileRequestBean.fileBeanList != null) {  //获取到文件列表
                    fileListBean.setFileBeanList(dirFileRequestBean.fileBeanList);
                    fileListBean.setHeadFileList(dirFileRequestBean.headFileList);
                    fileListBean.setParentFileBean(fileBean);
                    fileListBean.setHasNext(dirFileRequestBean.hasNext);
                    fileListBean.setNextStart(dirFileRequestBean.start);
                    getFileView().setFileListBeanToDir(fileListBean);
                    // Paging is set up only after the list view exists and the hasNext and start
                    // values are stored.
                    setSupportLoading(fileListBean);
                } else if (dirFileRequestBean.updateInfoList != null) {
                    final FileListBean preFileListBean = fileListBeanMap.get(fileBean.getFid());
                    preFileListBean.updateByFileOperation(dirFileRequestBean.updateInfoList, fileSorter);
                    if (!preFileListBean.isEmpty()) {
                        getFileView().setFileListBeanToDir(preFileListBean);
                        setSupportLoading(preFileListBean);
                    }
                }
                // Runs for both response shapes, so a reply that carries neither list still
                // switches from loading to list display.
                getFileView().showList();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                AppLogger.e("" + throwable);
                // Any load failure replaces the folder's content with the generic "get failed"
                // message.
                getFileView().showErrorEmpty(getContext().getResources().getString(R.string.all_file_get_fail));
            }
        });
    }

    /**
     * 设置加载更多功能是否可用
     */
    private void setSupportLoading(final FileListBean fileListBean) {
        // If the folder is no longer in the stack, for example after the user went back, no view
        // is found and paging is left as it is.
        IFileListView pre = getFileListViewByListBean(fileListBean);
        if (pre != null) {
            if (fileListBean.hasNext()) {
                pre.setLoadMoreEnable(true);
                pre.setOnScrollEndListener(new IFileListView.OnScrollEndListener() {
                    @Override
                    public void onLoadMore(FileListBean fileListBean) {
                        // Each scroll to the end asks for the next page using the list's stored
                        // cursor.
                        appendDir(fileListBean, fileSorter);
                    }
                });
            } else {
                pre.setLoadMoreEnable(false);
            }
        }
    }

    /**
     * The view is found by the folder's index in the stack, using equals on the parent bean; the
     * first match wins, and -1 (not found) becomes null.
     */
    private IFileListView getFileListViewByListBean(FileListBean fileListBean) {
        int position = -1;
        for (int i = 0; i < dirLinkedList.size(); i++) {
            if (dirLinkedList.get(i).equals(fileListBean.getParentFileBean())) {
                position = i;
                break;
            }
        }
        if (position == -1) {
            return null;
        } else {
            return getFileView().getFileListViewByIndex(position);
        }
    }

    private void appendDir(final FileListBean fileListBean, FileSorter fileSorter) {
        // getNextStart is the paging cursor from the last response, and the parameter fileSorter
        // hides the field, so the order captured when paging was set up is used.
        getFileModel().appendDirFiles(fileListBean.getParentFileBean(), fileListBean.getNextStart(), fileSorter).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseFileModel.DirFileRequestBean>() {
            @Override
            public void call(BaseFileModel.DirFileRequestBean response) {
                if (response.fileBeanList != null) {
                    // New items are merged in sorted order, then hasNext and the cursor advance
                    // and paging is re-evaluated, which turns load-more off after the last page.
                    fileListBean.append(response.fileBeanList, fileSorter);
                    fileListBean.setHasNext(response.hasNext);
                    fileListBean.setNextStart(response.start);
                    setSupportLoading(fileListBean);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                AppLogger.debug("appendDirError", throwable);
                // On failure the spinner stops and a retry message appears; the view is looked up
                // again at each step because the folder may have been left in the meantime.
                IFileListView pre = getFileListViewByListBean(fileListBean);
                if (pre != null) {
                    pre.stopLoadMore();
                    pre.loadingErrorInfo(getContext().getResources().getString(R.string.all_file_get_fail), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IFileListView pre = getFileListViewByListBean(fileListBean);
                            if (pre != null) {
                                // Retry goes through the view's own load-more start rather than
                                // calling appendDir directly.
                                pre.startLoadMore();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 向本地存放文件列表的集合中添加新的文件夹结构
     */
    protected void addNewFileList(final FileListBean fileListBean) {
        // After any count change, the empty state is shown only for an empty root folder; an empty
        // subfolder still shows its list.
        fileListBean.setOnFileCountChangeListener(new FileListBean.OnFileCountChangeListener() {
            @Override
            public void onFileCountChange() {
                if (fileListBean.isEmpty() && isRoot()) {
                    getFileView().showEmpty();
                } else {
                    getFileView().showList();
                }
            }
        });
        // Map and stack are updated together, keyed by the parent's fid; opening a folder whose
        // fid is already open replaces its map entry but pushes a second stack entry.
        fileListBeanMap.put(fileListBean.getParentFileBean().getFid(), fileListBean);
        dirLinkedList.add(fileListBean.getParentFileBean());

    }

    /**
     * Returns the live stack, not a copy, so callers that change it also change navigation state.
     */
    protected LinkedList<FileBean> getDirList() {
        return dirLinkedList;
    }

    /**
     * 清除目录列表
     */
    void clearDirList() {
        // View pages, the map and the stack are cleared together so stack indexes keep matching
        // view indexes.
        getFileView().clearDirList();
        fileListBeanMap.clear();
        dirLinkedList.clear();
    }

    public FileSorter getListSortType() {
        return fileSorter;
    }

    public FileBean getPresentDir() {
        // Null means no folder has been opened yet.
        if (dirLinkedList.isEmpty()) {
            return null;
        } else {
            return dirLinkedList.getLast();
        }
    }

    /**
     * 设置文件排序
     */
    public void setListSortType(FileSorter fileSorter) {
        // The choice is saved per user as the enum ordinal, which initBasicData reads back on the
        // next start.
        PreferencesUtil.setIntValue(AppGlobals.appUid,"file_sort_type",fileSorter.ordinal());
        this.fileSorter = fileSorter;
        // Every open list is re-sorted, not only the visible one, so going back shows lists
        // already in the new order.
        if (getPresentDir() != null) {
            for (Map.Entry<String,FileListBean> entry:fileListBeanMap.entrySet()){
                entry.getValue().sort(fileSorter);
            }
        }
    }

    protected abstract BaseFileView getFileView();

    protected abstract BaseFileModel getFileModel();

    protected abstract FileBean getRootDir();

    /**
     * 返回上一层文件夹
     */
    public void backToLastDir() {
        // Requires at least one open folder, since LinkedList.getLast throws
        // NoSuchElementException on an empty list; the map entry is removed by the last folder's
        // fid before the folder is popped.
        fileListBeanMap.remove(dirLinkedList.getLast().getFid());
        dirLinkedList.removeLast();
    }

    /**
     * 回到首页
     */
    public void backToRootDir() {
        // Going home rebuilds from scratch: everything is cleared and the root is loaded again,
        // which does nothing when already at root or when no root exists.
        if (getRootDir() == null) {
            return;
        }
        if (!isRoot()) {
            clearDirList();
            visitAppointedDir(getRootDir());
        }

    }

    /**
     * 是否在根目录
     */
    public boolean isRoot() {
        // Both an empty stack and a stack holding only the first folder count as root.
        if (dirLinkedList.size() <= 1) {
            return true;
        }
        return false;
    }


    public interface BaseFileView extends CommonListContentView {

        void clearDirList();//清除路径集合

        IFileListView getFileListViewByIndex(int index);

        IFileListView getPresentFileListView();

        void removeCurrentFileListView();

        void showErrorEmpty(String errMsg);

        /**
         * 进入指定文件夹
         */
        void visitAppointedDir(FileBean fileBean);

        /**
         * Gives a loaded list to the page that visitAppointedDir created for its folder.
         */
        void setFileListBeanToDir(FileListBean fileListBean);


    }

    public interface BaseFileModel {


        /**
         * start is the cursor from the previous response, and the returned bean carries the next
         * cursor and hasNext.
         */
        Observable<DirFileRequestBean> appendDirFiles(FileBean fileBean, String start, FileSorter fileSorter);//加载更多文件列表

        Observable<DirFileRequestBean> getDirFiles(FileBean fileBean, FileSorter fileSorter);

        Observable<DirFileRequestBean> getRootFiles(FileSorter fileSorter);

        /**
         * Emits the file changes for one folder fid, which the sync listener merges into that
         * folder's open list.
         */
        Observable<List<AppModuleFileInfo>> syncDirFiles(String fid);

        /**
         * A response carries either a full page in fileBeanList, with headFileList, hasNext and
         * start, or a change set in updateInfoList; visitAppointedDir checks fileBeanList first.
         */
        class DirFileRequestBean {
            public boolean hasNext;
            public String start;//分页请求参数
            public FileBean parentFileBean;
            public List<FileBean> fileBeanList;
            public List<FileBean> headFileList;
            public List<AppModuleFileInfo> updateInfoList;//文件更新列表

        }
    }
}
