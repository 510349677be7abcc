/*
 * Keeps the in-memory listing of one folder: a main list and a separate head list. Each is split
 * into directory, file and photo/video sublists, and two sets track items with active downloads
 * (by fid) and uploads (by bean). The parent folder must be set first, because add, update, delete
 * and sync events reject items whose parent fid differs from it. Mutating methods keep the
 * sublists and sets in step with the main list, and batch variants sort once at the end. Listeners
 * hear of whole-list changes, single-item changes at an adapter position offset by the head list
 * size, deletions and count changes.
 */
package com.nordenix.newversion.file.bean;

import android.text.TextUtils;

import com.nordenix.util.log.AppLogger;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.appmodule.AppModuleCommonDefine;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.newversion.file.widget.FileSorter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FileListBean {

    /**
     * Main list for the current folder. setFileBeanList adopts the caller's list itself, so later
     * add and delete calls change that list too.
     */
    private List<FileBean> fileBeanList;

    /**
     * The three head sublists are built only by setHeadFileList. Add, update and delete never
     * touch them.
     */
    private List<FileBean> mediaListHead;
    /**
     * Shown before fileBeanList, which is why item change positions add its size to the index.
     */
    private List<FileBean> headFileList;
    private List<FileBean> fileListHead;
    private List<FileBean> dirListHead;
    /**
     * mediaList, fileList and dirList hold the same bean objects as fileBeanList, split by isDir
     * and by isPhoto or isVideo. A bean can be in mediaList and fileList at once.
     */
    private List<FileBean> mediaList;
    private List<FileBean> fileList;
    private List<FileBean> dirList;
    private FileBean parentFileBean;

    /**
     * Fids of items whose isDownloadStatus is true. It is keyed by fid, unlike the upload set,
     * which holds the beans themselves.
     */
    private HashSet<String> downloadFileBeanSet;
    private HashSet<FileBean> uploadFileBeanSet;

    private OnFileListChangeListener fileListChangeListener;
    private OnFileCountChangeListener fileCountChangeListener;

    private boolean isShareRoot;

    /**
     * Paging state kept for callers; nothing in this class reads it.
     */
    private boolean hasNext;
    private String nextStart;

    public FileListBean(){
        fileBeanList = new ArrayList<>();
        downloadFileBeanSet = new HashSet<>();
        uploadFileBeanSet = new HashSet<>();

        mediaListHead = new ArrayList<>();
        headFileList = new ArrayList<>();
        fileListHead = new ArrayList<>();
        dirListHead = new ArrayList<>();

        mediaList = new ArrayList<>();
        fileList = new ArrayList<>();
        dirList = new ArrayList<>();

        isShareRoot = false;
        hasNext = true;
        nextStart = "";
    }

    /**
     * Applies sync records in order, turning each into a FileBean, and sorts once at the end.
     * Record types other than the four handled ones are ignored. parentFileBean must already be
     * set, since the first log line reads its name.
     */
    public void updateByFileOperation(List<AppModuleFileInfo> syncList,FileSorter sorter){

        AppLogger.findInstance("" + hashCode()).info("FileListBean -> update_by_file_operation -> start  ParentName：" + parentFileBean.getName() + "  synCount：" + syncList.size());
        for (AppModuleFileInfo fileInfo :syncList){

            AppLogger.findInstance("" + hashCode()).info("FileListBean -> update_by_file_operation  fileName：" + fileInfo.name + "  Fid：" + fileInfo.fid + "  updateType：" + fileInfo.update_type);
            switch (fileInfo.update_type){
                case AppModuleCommonDefine.UPDATETYPE_ADDED:
                    add(new FileBean(fileInfo));
                    break;
                case AppModuleCommonDefine.UPDATETYPE_UPDATED:
                    update(new FileBean(fileInfo));
                    break;
                case AppModuleCommonDefine.UPDATETYPE_DELETED:
                    delete(new FileBean(fileInfo));
                    break;
                case AppModuleCommonDefine.UPDATETYPE_MOVED:
                    moveFileBean(fileInfo);
                    break;
            }
        }
        sort(sorter);
    }

    /**
     * If the record's new parent is this folder the item is added; otherwise delete() is tried
     * with the record's data.
     */
    private void moveFileBean(AppModuleFileInfo fileInfo){
        if (getParentFileBean().getFid().equals(fileInfo.parent)){
            add(new FileBean(fileInfo));
        }else {
            delete(new FileBean(fileInfo));
        }
    }

    /**
     * Updates only the first entry whose fid or temp fid matches. The bean leaves the upload set
     * once isUploadStatus turns false; nothing is added to the set here.
     */
    public void updateUploadStatus(String fid, int toStatus,String errorMsg){

        for (int i=0;i<fileBeanList.size();i++){
            FileBean fileBean = fileBeanList.get(i);

            if(checkFileBean(fileBean,fid)) {
                fileBean.setUpload_status(toStatus);
                fileBean.setError_msg(errorMsg);
                if (uploadFileBeanSet.contains(fileBean) && !fileBean.isUploadStatus()) {
                    uploadFileBeanSet.remove(fileBean);
                }
                if (fileListChangeListener != null) {
                    // For example, with 2 head items and a match at i = 3 the listener gets
                    // position 5.
                    fileListChangeListener.onFileItemChange(headFileList.size()+i);
                }

                AppLogger.findInstance("" + hashCode()).debug("FileListBean -> update_upload_status  fileName：" + fileBean.getName() + "  Fid：" + fileBean.getFid() + "  temp_fid：" + fileBean.getTemp_fid() + "  toStatus：" + toStatus);
                break;
            }
        }
    }

    public void updateUpLoadProgress(String fid, int progress) {

        for (int i=0;i<fileBeanList.size();i++){
            FileBean fileBean = fileBeanList.get(i);
            if(checkFileBean(fileBean,fid)) {
                fileBean.setUpload_progress(progress);
                if (fileListChangeListener != null) {
                    fileListChangeListener.onFileItemChange(headFileList.size()+i);
                }

                AppLogger.findInstance("" + hashCode()).info("FileListBean -> update_upload_progress  fileName：" + fileBean.getName() + "  Fid：" + fileBean.getFid() + "  progress：" + progress);
                break;
            }
        }
    }

    /**
     * Records the channel along with the progress and leaves the download set untouched, unlike
     * updateDownloadStatus.
     */
    public void updateDownloadProgress(String fid, int progress, int downloadChannel) {

        for (int i=0;i<fileBeanList.size();i++){
            FileBean fileBean = fileBeanList.get(i);
            if (checkFileBean(fileBean, fid)) {

                fileBean.setDownloadChannel(downloadChannel);
                fileBean.setDownload_progress(progress);

                if (fileListChangeListener != null) {
                    fileListChangeListener.onFileItemChange(headFileList.size() + i);
                }
                AppLogger.findInstance("" + hashCode()).info("FileListBean -> update_download_progress  fileName：" + fileBean.getName() + "  Fid：" + fileBean.getFid() + "  progress：" + progress);
                break;
            }
        }
    }

    public void updateDownloadStatus(String fid, int toStatus, int downloadChannel,String errorMsg) {

        for (int i=0;i<fileBeanList.size();i++){
            FileBean fileBean = fileBeanList.get(i);
            if (checkFileBean(fileBean, fid)) {
                fileBean.setDownload_status(toStatus);
                fileBean.setError_msg(errorMsg);
                fileBean.setOffline(downloadChannel);
                refreshDownloadTaskSet(fileBean);

                if (fileListChangeListener != null) {
                    fileListChangeListener.onFileItemChange(headFileList.size() + i);
                }
                AppLogger.findInstance("" + hashCode()).debug("FileListBean -> update_download_status  fileName：" + fileBean.getName() + "  Fid：" + fileBean.getFid() + "  temp_fi：" + fileBean.getTemp_fid() + "  toStatus：" + toStatus);
                break;
            }
        }
    }

    /**
     * Adds or removes the fid so that set membership matches isDownloadStatus. A fid whose status
     * turns false is dropped and a newly downloading fid is added; a second call changes nothing.
     */
    private void refreshDownloadTaskSet(FileBean fileBean){
        if (downloadFileBeanSet.contains(fileBean.getFid()) && !fileBean.isDownloadStatus()) {
            downloadFileBeanSet.remove(fileBean.getFid());
        }
        if (!downloadFileBeanSet.contains(fileBean.getFid()) && fileBean.isDownloadStatus()) {
            downloadFileBeanSet.add(fileBean.getFid());
        }
    }

    /**
     * True when fid is non-empty and equals either the bean's fid or its temp fid, so an item can
     * be located by either id. An empty fid never matches.
     */
    private boolean checkFileBean(FileBean fileBean,String fid){
        return (!TextUtils.isEmpty(fid) && ((!TextUtils.isEmpty(fileBean.getFid()) && fileBean.getFid().equals(fid)) || (!TextUtils.isEmpty(fileBean.getTemp_fid()) && fileBean.getTemp_fid().equals(fid))));
    }

    public void update(List<FileBean> fileBeanList, FileSorter sorter) {
        boolean isUpdate = false;
        for (FileBean fileBean : fileBeanList) {
            // update() is evaluated before the flag, so every bean is processed even after
            // isUpdate is already true. Without a single success, no sort or notification happens.
            isUpdate = update(fileBean) || isUpdate;
        }

        if (isUpdate) {
            sort(sorter);
        }
    }

    public void update(FileBean fileBean, FileSorter sorter) {
        if (update(fileBean)) {
            sort(sorter);
        }
    }

    public void update(String pre_fid, FileBean fileBean, FileSorter sorter) {
        if (update(pre_fid,fileBean)) {
            sort(sorter);
        }
    }

    /**
     * Finds the entry by the earlier fid pre_fid rather than by equals and merges the new data
     * into that existing bean. Falls back to add() when no entry has that fid. pre_fid must be
     * non-null. Beans from another folder, or with neither fid nor temp fid, return false.
     */
    private boolean update(String pre_fid, FileBean fileBean) {
        /*判断是否饰演同一个文件夹，不是则不更新*/
        if (!fileBean.getParentFid().equals(parentFileBean.getFid()) ||
                (TextUtils.isEmpty(fileBean.getTemp_fid()) && TextUtils.isEmpty(fileBean.getFid()))) {
            return false;
        }

        AppLogger.findInstance("" + hashCode()).debug("FileListBean -> update_file  start  fileName：" + fileBean.getName() + "  Fid：" + fileBean.getFid() + "  pre_fid：" + pre_fid + "  fileCount：" + fileBean.getFileCount());

        // Runs before the lookup, so the download set reflects the new status whether the bean is
        // merged or added.
        refreshDownloadTaskSet(fileBean);

        for (int i = 0; i < fileBeanList.size(); i++) {
            if (pre_fid.equals(fileBeanList.get(i).getFid())) {

                fileBeanList.get(i).updateFromFileBean(fileBean);

                AppLogger.findInstance("" + hashCode()).debug("FileListBean -> update_file  resume  fileName：" + fileBean.getName() + "  Fid：" + fileBean.getFid() + "  pre_fid：" + pre_fid + "  fileCount：" + fileBean.getFileCount());

                if (fileListChangeListener != null) {
                    // Fires a whole-list change; the public callers then sort, which fires it
                    // again.
                    fileListChangeListener.onFileListChange();
                }

                return true;
            }
        }

        return add(fileBean);

    }

    /**
     * Same flow as the pre_fid variant but matches by FileBean.equals. The existing bean object is
     * updated in place, so the sublists that share it see the new data.
     */
    private boolean update(FileBean fileBean) {
        /*判断是否饰演同一个文件夹，不是则不更新*/
        if (!fileBean.getParentFid().equals(parentFileBean.getFid()) ||
                (TextUtils.isEmpty(fileBean.getTemp_fid()) && TextUtils.isEmpty(fileBean.getFid()))) {
            return false;
        }

        AppLogger.findInstance("" + hashCode()).debug("FileListBean -> update_file  start  fileName：" + fileBean.getName() + "  Fid：" + fileBean.getFid() + "  temp_fid：" + fileBean.getTemp_fid() + "  fileCount：" + fileBean.getFileCount());

        refreshDownloadTaskSet(fileBean);

        for (int i = 0; i < fileBeanList.size(); i++) {
            if (fileBeanList.get(i).equals(fileBean)) {

                fileBeanList.get(i).updateFromFileBean(fileBean);

                AppLogger.findInstance("" + hashCode()).debug("FileListBean -> update_file  resume  fileName：" + fileBean.getName() + "  Fid：" + fileBean.getFid() + "  temp_fid：" + fileBean.getTemp_fid() + "  fileCount：" + fileBean.getFileCount() + "   uploadStatue：" + fileBean.getUpload_status());

                if (fileListChangeListener != null) {
                    fileListChangeListener.onFileListChange();
                }

                return true;
            }
        }

        return add(fileBean);

    }

    /**
     * Each removal already fires onFileItemDelete. One extra whole-list change follows if at least
     * one bean was removed.
     */
    public void delete(List<FileBean> fileBeanList) {
        boolean isDelete = false;
        for (FileBean fileBean : fileBeanList) {
            isDelete = delete(fileBean) || isDelete;
        }

        if (isDelete && fileListChangeListener != null) {
            fileListChangeListener.onFileListChange();
        }
    }

    /**
     * && binds tighter than ||, so the folder check applies only when the bean's parent fid is
     * non-empty; a bean with an empty parent fid is matched here regardless of folder. Beans with
     * neither fid nor temp fid return false. The parent fid must be non-null.
     */
    public boolean delete(FileBean fileBean) {
        // 处理在同一文件夹，删除指定文件
        if (!fileBean.getParentFid().isEmpty() && !fileBean.getParentFid().equals(parentFileBean.getFid()) ||
                (TextUtils.isEmpty(fileBean.getTemp_fid()) && TextUtils.isEmpty(fileBean.getFid()))) {
            return false;
        }
        for (int i = 0; i < fileBeanList.size(); i++) {
            FileBean tmp = fileBeanList.get(i);
            if (tmp.equals(fileBean)) {
                // Removed from the main list, its sublist, the media list and both sets, so
                // getOperableFileCount stays consistent. No sorting follows.
                fileBeanList.remove(i);
                if (tmp.isDir()) {
                    dirList.remove(tmp);
                } else {
                    fileList.remove(tmp);
                }
                mediaList.remove(tmp);
                if (uploadFileBeanSet.contains(tmp)) {
                    uploadFileBeanSet.remove(tmp);
                }
                downloadFileBeanSet.remove(tmp.getFid());
                if (fileListChangeListener != null) {
                    fileListChangeListener.onFileItemDelete(tmp);
                }

                if (fileCountChangeListener != null){
                    fileCountChangeListener.onFileCountChange();
                }

                AppLogger.findInstance("" + hashCode()).debug("FileListBean -> delete_file  fileName：" + fileBean.getName() + "  Fid：" + fileBean.getFid() + "  tempFid：" + fileBean.getTemp_fid());

                return true;
            }
        }
        return false;
    }

    public void add(List<FileBean> fileBeanList, FileSorter sorter) {
        boolean isAdd = false;
        for (FileBean fileBean : fileBeanList) {
            isAdd = add(fileBean) || isAdd;
        }

        if (isAdd) {
            sort(sorter);
        }
    }

    public void add(FileBean fileBean, FileSorter sorter) {
        if (add(fileBean)) {
            sort(sorter);
        }
    }

    /**
     * Rejects beans from another folder, beans with neither id, and duplicates under equals;
     * duplicates are checked against the main list only, not the head list. On success the bean
     * joins the upload set if uploading, then dirList or fileList, then mediaList if photo or
     * video, then the end of the main list. It neither sorts, fires a list-change event nor
     * updates the download set.
     */
    private boolean add(FileBean fileBean) {

        if (!fileBean.getParentFid().equals(parentFileBean.getFid()) ||
                (TextUtils.isEmpty(fileBean.getFid()) && TextUtils.isEmpty(fileBean.getTemp_fid()))) {
            return false;
        }
        for (FileBean tmp : fileBeanList) {
            if (fileBean.equals(tmp)) {
                return false;
            }
        }
        if (fileBean.isUploadStatus()) {
            uploadFileBeanSet.add(fileBean);
        }

        if (fileBean.isDir()){
            dirList.add(fileBean);
        }else {
            fileList.add(fileBean);
        }

        if (fileBean.isPhoto() || fileBean.isVideo()){
            mediaList.add(fileBean);
        }

        this.fileBeanList.add(fileBean);

        if (fileCountChangeListener != null){
            fileCountChangeListener.onFileCountChange();
        }

        AppLogger.findInstance("" + hashCode()).debug("FileListBean -> add_file  fileName：" + fileBean.getName() + "  Fid：" + fileBean.getFid() + "  temp_id：" + fileBean.getTemp_fid());

        return true;
    }

    /**
     * Unlike add with a list and sorter, this sorts and notifies even when nothing was added.
     */
    public void append(List<FileBean> fileBeanList, FileSorter sorter) {
        for (FileBean fileBean : fileBeanList) {
            // add() also files photos and videos into the media list
            add(fileBean);
        }

        sort(sorter);
    }

    /**
     * Only the main list and the two media lists are reordered; dirList, fileList and the other
     * head lists keep insertion order. onFileListChange always fires.
     */
    public void sort(FileSorter sorter) {

        sorter.sortList(fileBeanList, true);

        sorter.sortList(mediaListHead,true);
        sorter.sortList(mediaList,true);

        if (fileListChangeListener != null) {
            fileListChangeListener.onFileListChange();
        }
    }

    /**
     * A null list is ignored. Otherwise the list is adopted as is and all sublists and both sets
     * are rebuilt from it. Head lists are left alone, nothing is sorted and no listener is called.
     */
    public void setFileBeanList(List<FileBean> fileList) {
        if (fileList != null) {
            AppLogger.findInstance("" + hashCode()).debug("FileListBean -> setFileBeanList  fileCount：" + fileList.size());

            this.fileBeanList = fileList;
            downloadFileBeanSet.clear();
            uploadFileBeanSet.clear();

            mediaList.clear();
            this.fileList.clear();
            dirList.clear();
            for (FileBean fileBean : fileBeanList) {

                if (fileBean.isDir()){
                    dirList.add(fileBean);
                }else {
                    this.fileList.add(fileBean);
                }

                if (fileBean.isPhoto() || fileBean.isVideo()){
                    mediaList.add(fileBean);
                }

                if (fileBean.isDownloadStatus()) {
                    downloadFileBeanSet.add(fileBean.getFid());
                }
                if (fileBean.isUploadStatus()){
                    uploadFileBeanSet.add(fileBean);
                }

                AppLogger.findInstance("" + hashCode()).info("FileListBean -> setFileList  fileName：" + fileBean.getName() + "  Fid：" + fileBean.getFid() + "  temp_fid：" + fileBean.getTemp_fid());
            }
        }
    }

    /**
     * this.headFileList is non-null from the constructor and only ever replaced by a non-null
     * list, so the clearing step always runs. The three head sublists are then rebuilt from the
     * new list without sorting.
     */
    public void setHeadFileList(List<FileBean> headFileList) {
        if (headFileList !=  null){
            if (this.headFileList != null){
                 dirListHead.clear();
                 fileListHead.clear();
                 mediaListHead.clear();
            }

            AppLogger.findInstance("" + hashCode()).debug("FileListBean -> setHeadFileList  fileCount：" + headFileList.size());

            this.headFileList = headFileList;

            for (FileBean fileBean: headFileList){
                if (fileBean.isDir()){
                    dirListHead.add(fileBean);
                }else {
                    fileListHead.add(fileBean);
                }

                if (fileBean.isPhoto() || fileBean.isVideo()){
                    mediaListHead.add(fileBean);
                }

                AppLogger.findInstance("" + hashCode()).info("FileListBean -> setFileList  fileName：" + fileBean.getName() + "  Fid：" + fileBean.getFid() + "  temp_fid：" + fileBean.getTemp_fid());
            }
        }
    }

    /**
     * Null is ignored, keeping the previous parent.
     */
    public void setParentFileBean(FileBean parentFileBean) {
        if (parentFileBean != null) {
            AppLogger.findInstance("" + hashCode()).debug("FileListBean -> setParentFileBean  fileName：" + parentFileBean.getName() + "  Fid：" + parentFileBean.getFid());

            this.parentFileBean = parentFileBean;
        }
    }

    public List<FileBean> getFileBeanList() {
        return fileBeanList;
    }

    public List<FileBean> getHeadFileList() {
        return headFileList;
    }

    /**
     * Builds a new list on each call, with head items first, so changing the returned list does
     * not change this object's lists.
     */
    public List<FileBean> getMediaFileList() {
        List<FileBean> fileBeanList = new ArrayList<>();
        fileBeanList.addAll(mediaListHead);
        fileBeanList.addAll(mediaList);
        return fileBeanList;
    }

    public List<FileBean> getFileList() {
        List<FileBean> fileBeanList = new ArrayList<>();
        fileBeanList.addAll(fileListHead);
        fileBeanList.addAll(fileList);
        return fileBeanList;
    }

    public List<FileBean> getDirList() {
        List<FileBean> fileBeanList = new ArrayList<>();
        fileBeanList.addAll(dirListHead);
        fileBeanList.addAll(dirList);
        return fileBeanList;
    }

    public FileBean getParentFileBean() {
        return parentFileBean;
    }

    /**
     * Main-list items minus those being downloaded or uploaded: 10 items with 2 downloading and 1
     * uploading gives 7. Head items are not counted.
     */
    public int getOperableFileCount() {
        return fileBeanList.size() - downloadFileBeanSet.size() - uploadFileBeanSet.size();
    }

    /**
     * True only when both the main and head lists are empty.
     */
    public boolean isEmpty() {
        return fileBeanList.isEmpty() && headFileList.isEmpty();
    }

    public boolean hasNext() {
        return hasNext;
    }

    public String getNextStart() {
        return nextStart;
    }

    public boolean isShareRoot() {
        return isShareRoot;
    }

    public void setHasNext(boolean has) {
        this.hasNext = has;
    }

    public void setNextStart(String nextStart) {
        this.nextStart = nextStart;
    }

    /**
     * One-way: no method sets it back to false.
     */
    public void setIsShareRoot() {
        this.isShareRoot = true;
    }

    /**
     * Returns an index within the main list, not offset by the head list size. It returns 0 both
     * for the first item and when the bean is absent.
     */
    public int findFilePosition(FileBean fileBean) {
        for (int i = 0; i < fileBeanList.size(); i++) {
            if (fileBean.equals(fileBeanList.get(i))) {
                return i;
            }
        }

        return 0;
    }

    public void setFileListChangeListener(OnFileListChangeListener fileListChangeListener) {
        this.fileListChangeListener = fileListChangeListener;
    }

    public void setOnFileCountChangeListener(OnFileCountChangeListener onFileCountChangeListener){
        this.fileCountChangeListener = onFileCountChangeListener;
    }

    /**
     * onFileItemChange receives a position already offset by the head list size; onFileItemDelete
     * gets the removed bean instead of a position.
     */
    public interface OnFileListChangeListener {
        void onFileListChange();

        void onFileItemChange(int position);

        void onFileItemDelete(FileBean fileBean);
    }

    /**
     * Fired after each successful single add or delete, so a batch fires it once per item.
     */
    public interface OnFileCountChangeListener{
        void onFileCountChange();
    }
}
