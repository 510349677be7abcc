/*
 * Keeps the in-memory contents of one remote folder, the children of parentFileBean, in step with
 * file-operation pushes, batch adds, updates and deletes, and per-file transfer progress.
 * fileBeanList holds the displayed order, fidMap indexes the same beans by fid or temp_fid, and
 * dirNameMap indexes directories by name. taskFileSet and taskDownloadSet track beans in upload or
 * download status. The private add, update and delete keep these structures and the file and
 * directory counters together; the public wrappers then sort and notify OnFileChangeListener.
 * setParentFileBean must be called before any add, update, delete or move, since each compares
 * against the parent's fid.
 */
package com.nordenix.intergration.bean.file;

import android.text.TextUtils;

import com.nordenix.util.log.AppLogger;
import com.nordenix.log.LogUtil;
import com.nordenix.library.appmodule.AppModuleCommonDefine;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.newversion.file.widget.FileSorter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class FileListBean {
    /**
     * Folder whose children this list holds; add and update accept only beans whose parent fid
     * equals its fid, while delete also accepts beans whose id is already indexed.
     */
    private FileBean parentFileBean;
    /**
     * Entries kept apart from fileBeanList; they count toward isEmpty and, in setFileBeanList,
     * toward dirCount and fileCount, but no add, update or delete path touches them.
     */
    private List<FileBean> headFileList = new ArrayList<>();
    private List<FileBean> fileBeanList = new ArrayList<>();
    /**
     * Kept by add and delete and recomputed by setFileBeanList; since head files can be included,
     * fileCount plus dirCount need not equal fileBeanList.size().
     */
    private int fileCount;
    private int dirCount;
    //key FID     value  FileBean.
    private HashMap<String, FileBean> fidMap = new HashMap<>();
    //key fileDirName value FileBean
    private HashMap<String, FileBean> dirNameMap = new HashMap<>();

    /**
     * Holds fids of beans in download status, while taskFileSet holds the beans in upload status.
     * Both are subtracted in getOperableFileCount.
     */
    private HashSet<String> taskDownloadSet = new HashSet<String>();
    private HashSet<FileBean> taskFileSet = new HashSet<FileBean>();
    private OnFileChangeListener onFileChangeListener;
    /**
     * Null when built with the no-arg constructor, in which case diskValid accepts every disk id.
     */
    private HashSet<String> diskIds;

    public FileListBean() {
    }

    /**
     * The ids are copied into a set so diskValid can test membership; an empty list makes
     * diskValid reject every non-empty disk id.
     */
    public FileListBean(List<String> diskIds) {
        AppLogger.debug("FileListBean:" + diskIds.size());
        this.diskIds = new HashSet<>();
        this.diskIds.addAll(diskIds);
    }

    /**
     * Rebuilds both task sets from scratch for the current fileBeanList; a bean with both statuses
     * lands in both sets. setFileBeanList calls it after the list is replaced.
     */
    private void initTaskFileSet() {
        taskFileSet.clear();
        taskDownloadSet.clear();
        for (FileBean fileBean : fileBeanList) {
            if (fileBean.isUploadStatus()) {
                taskFileSet.add(fileBean);
            }
            if (fileBean.isDownloadStatus()) {
                taskDownloadSet.add(fileBean.getFid());
            }
        }
    }

    /**
     * A null filter or an empty id passes; otherwise the id must be one of the constructor's disk
     * ids.
     */
    private boolean diskValid(String diskId) {
        AppLogger.debug("diskValid:" + diskId);
        if (diskIds == null) {
            return true;
        }
        if (TextUtils.isEmpty(diskId)) {
            return true;
        }
        return diskIds.contains(diskId);
    }

    public boolean isEmpty() {
        return fileBeanList.isEmpty() && headFileList.isEmpty();
    }

    /**
     * Operation codes are 3 add, 1 delete, 2 update and 4 move; any other code is ignored. A move
     * adds the bean when it landed in this folder and removes the local entry otherwise; every
     * removed entry is reported through onDelete. sort() already calls onChange, so listeners see
     * onChange twice per call.
     */
    public void updateByFileOperation(List<AppModuleFileInfo> moduleFileInfos, FileSorter fileSorter) {
        // Each item becomes a new FileBean and goes through the same private add, delete and
        // update paths as the batch methods, so indexes and counters stay consistent.
        for (AppModuleFileInfo moduleInfo : moduleFileInfos) {
            if (moduleInfo.update_type == AppModuleCommonDefine.UPDATETYPE_ADDED) {
                //add a file
                add(new FileBean(moduleInfo));
            } else if (moduleInfo.update_type == AppModuleCommonDefine.UPDATETYPE_DELETED) {
                //delete a file
                FileBean fileBean = delete(new FileBean(moduleInfo));
                // onDelete fires only when a matching local entry was found and removed; a delete
                // for a file not in this list is silent.
                if (null != fileBean && null != onFileChangeListener) {
                    onFileChangeListener.onDelete(fileBean);
                }
            } else if (moduleInfo.update_type == AppModuleCommonDefine.UPDATETYPE_UPDATED) {
                //update a file
                update(new FileBean(moduleInfo));
            } else if (moduleInfo.update_type == AppModuleCommonDefine.UPDATETYPE_MOVED) {
                // 文件 move 操作 被接受到了
                if (getParentFileBean().getFid().equals(moduleInfo.parent)) {
                    //add a file
                    add(new FileBean(moduleInfo));
                } else {
                    FileBean fileBean = delete(new FileBean(moduleInfo)); // 此处需要移除本地的文件
                    if (null != fileBean && null != onFileChangeListener) {
                        onFileChangeListener.onDelete(fileBean);
                    }
                }
            }
        }
        // Runs even when no item changed anything.
        sort(fileSorter);
        if (null != onFileChangeListener) {
            onFileChangeListener.onChange();
        }
    }

    /**
     * 更新上传状态
     */

    public void updateUploadStatus(String fid, int upload_status, String errorMsg) {
        if (fidMap.containsKey(fid)) {
            // Lookup is by map key, so a bean still keyed by its temp_fid is found only when that
            // temp_fid is passed as fid.
            FileBean fileBean = fidMap.get(fid);
            fidMap.get(fid).setUpload_status(upload_status);
            fidMap.get(fid).setError_msg(errorMsg);
            // This can only drop the bean from taskFileSet once its status leaves upload; a bean
            // entering upload status here is not added to the set.
            refreshUploadTaskSet(fidMap.get(fid));
            LogUtil.log("~~!! FileListBean->  update_status  fileName：" + fileBean.getName() + "  Fid：" + fileBean.getFid() + "  toStatus：" + fileBean.getUpload_status());
            if (null != onFileChangeListener) {
                onFileChangeListener.onChange();
            }
        }
    }

    private void refreshUploadTaskSet(FileBean fileBean) {
        if (taskFileSet.contains(fileBean)) {
            if (!fileBean.isUploadStatus()) {
                taskFileSet.remove(fileBean);
            }
        }
    }

    /**
     * 更新下载状态
     */

    public void updateDownloadStatus(String fid, int downloadStatus, int offline, String errorMsg) {
        if (fidMap.containsKey(fid)) {
            FileBean fileBean = fidMap.get(fid);
            fileBean.setDownload_status(downloadStatus);
            fileBean.setOffline(offline);
            fileBean.setError_msg(errorMsg);
            // Unlike the upload path, this syncs taskDownloadSet both ways, so
            // getOperableFileCount follows the new status at once.
            refreshDownloadTaskSet(fidMap.get(fid));

            LogUtil.log("~~!! FileListBean-> download_status  fileName：" + fileBean.getName() + "  Fid：" + fid + "  to_status：" + downloadStatus);

            if (null != onFileChangeListener) {
                onFileChangeListener.onChange();
            }
        }
    }

    /**
     * Makes membership of the fid in taskDownloadSet match isDownloadStatus: a bean whose download
     * ended is removed, one that started is added, and a bean already in the right state leaves
     * the set unchanged.
     */
    private void refreshDownloadTaskSet(FileBean fileItemBean) {
        if (taskDownloadSet.contains(fileItemBean.getFid())) {
            if (!fileItemBean.isDownloadStatus()) {
                taskDownloadSet.remove(fileItemBean.getFid());
            }
        }
        if (!taskDownloadSet.contains(fileItemBean.getFid())) {
            if (fileItemBean.isDownloadStatus()) {
                taskDownloadSet.add(fileItemBean.getFid());
            }
        }
    }

    /**
     * 更新上传进度   只会做界面进度的改变   无其他逻辑
     */

    public void updateUploadProgress(String fid, int upload_progress) {
        if (fidMap.containsKey(fid)) {
            // Only the progress value changes; task sets and counters are not touched.
            fidMap.get(fid).setUpload_progress(upload_progress);
            if (null != onFileChangeListener) {
                onFileChangeListener.onChange();
            }
        }
    }

    /**
     * 更新下载进度   只会做界面进度的改变   无其他逻辑
     */

    public void updateDownloadProgress(String fid, int progress, int downloadchannel) {
        if (fidMap.containsKey(fid)) {
            fidMap.get(fid).setDownload_progress(progress);
            fidMap.get(fid).setDownloadChannel(downloadchannel);
            LogUtil.log("~~!! FileListBean-> download_progress  fileName：" + fidMap.get(fid).getName() + "  Fid：" + fid + "  progress：" + progress);

            if (null != onFileChangeListener) {
                onFileChangeListener.onChange();
            }

        }
    }

    /**
     * Returns true when the bean was merged into an existing entry or added, false when it belongs
     * to another folder. Matches are tried in order: temp_fid key, fid key, then same-name
     * directory, so a bean carrying both ids merges into the entry stored under its temp_fid.
     */
    private boolean update(FileBean fileBean) {
        // Runs before the parent check, so taskDownloadSet may gain or lose this fid even when the
        // bean is then rejected for another folder.
        refreshDownloadTaskSet(fileBean);
        if (!fileBean.getParentFid().equals(parentFileBean.getFid())) {
            return false;
        }
        LogUtil.log("~~!! FileListBean->  update  fileName：" + fileBean.getName() + "  Fid：" + fileBean.getFid() + "  temp_fid：" + fileBean.getTemp_fid());
        if (fidMap.containsKey(fileBean.getTemp_fid())) {
            FileBean temp_fileBean = fidMap.get(fileBean.getTemp_fid());
            temp_fileBean.updateFromFileBean(fileBean);
            // While the merged bean still has no fid it stays keyed by temp_fid; once a fid
            // arrives the entry is re-keyed from temp_fid to fid, so fid-based lookups such as
            // updateUploadStatus find it.
            if (TextUtils.isEmpty(temp_fileBean.getFid()))
                return true;
            fidMap.remove(temp_fileBean.getTemp_fid());
            fidMap.put(temp_fileBean.getFid(), temp_fileBean);
            return true;
        } else if (fidMap.containsKey(fileBean.getFid())) {
            fidMap.get(fileBean.getFid()).updateFromFileBean(fileBean);
            return true;
        } else if (fileBean.isDir()
                && dirNameMap.containsKey(fileBean.getName())
                && dirNameMap.get(fileBean.getName()).isDir()) {
            // A directory not found by id is matched by name; its old fid key is dropped and it is
            // re-keyed under the fid it has after the merge, keeping its place in fileBeanList.
            fidMap.remove(dirNameMap.get(fileBean.getName()).getFid());
            dirNameMap.get(fileBean.getName()).updateFromFileBean(fileBean);
            fidMap.put(dirNameMap.get(fileBean.getName()).getFid(), dirNameMap.get(fileBean.getName()));
            return true;
        } else {
            // No match at all, so it is treated as a new child.
            return add(fileBean);
        }
    }

    public void update(List<FileBean> fileBeans, FileSorter fileSorter) {
        //是否更新  用来标示是否执行 sort 和  通知 listener
        boolean isUpdate = false;
        for (FileBean fileBean : fileBeans) {
            if (update(fileBean)) {
                isUpdate = true;
            }
        }
        if (isUpdate) {
            // Sorts and notifies once per batch, and only if at least one bean was merged or
            // added.
            fileSorter.sortList(fileBeanList, true);
            if (null != onFileChangeListener) {
                onFileChangeListener.onChange();
            }
        }
    }

    /**
     * Returns true when the bean was inserted or merged. A bean from another parent, or with
     * neither fid nor temp_fid, is ignored. Example: a file whose parent fid equals the folder's,
     * with empty fid and temp_fid t1, is appended, fileCount rises by 1 and fidMap gains key t1.
     */
    private boolean add(FileBean fileBean) {
        boolean isUpdate = false;
        LogUtil.log("\n!!~~ addBefore " + this + "  file " + fileBean.getName() + "    to parent" + parentFileBean.getName() + "    count " + fileBeanList.size());
        if (fileBean.getParentFid().equals(parentFileBean.getFid())
                && (!TextUtils.isEmpty(fileBean.getTemp_fid()) || !TextUtils.isEmpty(fileBean.getFid()))) {
            // An id already indexed means a known entry, so it is merged instead of appended a
            // second time.
            if (fidMap.containsKey(fileBean.getFid()) || fidMap.containsKey(fileBean.getTemp_fid())) {
                return update(fileBean);
            } else {
                LogUtil.log("\n!!~~ addStart " + this + "  file " + fileBean.getName() + "    to parent" + parentFileBean.getName() + "    count " + fileBeanList.size());
                // A directory with a real fid whose name is already listed is merged into the
                // existing directory instead of producing a second row with the same name.
                if (fileBean.isDir() && dirNameMap.containsKey(fileBean.getName()) && !TextUtils.isEmpty(fileBean.getFid())) {
                    LogUtil.log("\n!!~~ addToUpdate " + this + "  file " + fileBean.getName() + "    to parent" + parentFileBean.getName() + "    count " + fileBeanList.size());
                    isUpdate = update(fileBean);
                } else {
                    if (fileBean.isUploadStatus()) {
                        taskFileSet.add(fileBean);
                    }
                    if (fileBean.isDownloadStatus()) {
                        taskDownloadSet.add(fileBean.getFid());
                    }
                    fileBeanList.add(fileBean);

                    if (fileBean.isDir()) {
                        dirCount++;
                        dirNameMap.put(fileBean.getName(), fileBean);
                    } else {
                        fileCount++;
                    }
                    LogUtil.log("~~!! FileListBean->  add  fileNam：" + fileBean.getName() + "  Fid：" + fileBean.getFid() + "  temp_fid：" + fileBean.getTemp_fid());
                    LogUtil.log("\n!!~~ addSuccess " + this + "  file " + fileBean.getName() + "  to parent " + parentFileBean.getName() + "    count " + fileBeanList.size());
                    // Indexed by fid when present, else by temp_fid; update re-keys it once a fid
                    // is known.
                    if (!TextUtils.isEmpty(fileBean.getFid())) {
                        fidMap.put(fileBean.getFid(), fileBean);
                    } else {
                        fidMap.put(fileBean.getTemp_fid(), fileBean);
                    }
                    isUpdate = true;
                }
            }
        }
        return isUpdate;
    }

    public void add(FileBean fileBean, FileSorter fileSorter) {
        // Sorts only when something changed, but notifies the listener even when the bean was
        // rejected.
        if (add(fileBean)) {
            fileSorter.sortList(fileBeanList, true);
        }
        if (null != onFileChangeListener) {
            onFileChangeListener.onChange();
        }
    }

    public void add(List<FileBean> fileBeans, FileSorter fileSorter) {
        boolean isUpdate = false;
        for (FileBean fileBean : fileBeans) {
            if (add(fileBean)) {
                isUpdate = true;
            }
        }
        if (isUpdate) {
            fileSorter.sortList(fileBeanList, true);
            if (null != onFileChangeListener) {
                onFileChangeListener.onChange();
            }
        }
    }

    private FileBean delete(FileBean deleteFileBean) {
        // Proceeds when the bean belongs to this folder or either id is indexed, so a bean
        // reported under another parent, as after a move, can still be removed. The first entry
        // equal by FileBean.equals is taken out of the list, both task sets, both fidMap keys and,
        // for a directory, dirNameMap. The stored bean is returned, not the argument, or null when
        // nothing matched.
        if (deleteFileBean.getParentFid().equals(parentFileBean.getFid())
                || fidMap.containsKey(deleteFileBean.getFid())
                || fidMap.containsKey(deleteFileBean.getTemp_fid())) {
            FileBean delFileBean;
            for (int i = 0; i < fileBeanList.size(); i++) {
                if (fileBeanList.get(i).equals(deleteFileBean)) {
                    delFileBean = fileBeanList.remove(i);
                    if (taskFileSet.contains(delFileBean)) {
                        taskFileSet.remove(delFileBean);
                    }
                    taskDownloadSet.remove(delFileBean.getFid());
                    fidMap.remove(delFileBean.getFid());
                    fidMap.remove(delFileBean.getTemp_fid());
                    LogUtil.log("~~!! FileListBean->  delete  fileName：" + deleteFileBean.getName() + "  Fid：" + deleteFileBean.getFid() + "  temp_fid：" + deleteFileBean.getTemp_fid());
                    if (delFileBean.isDir()) {
                        dirNameMap.remove(delFileBean.getName());
                        dirCount--;
                    } else {
                        fileCount--;
                    }
                    return delFileBean;
                }
            }
        }
        return null;
    }

    public void deleteSingle(FileBean deleteFileBean) {
        // onDelete fires before onChange, and neither fires when no entry matched.
        FileBean delFileBean = delete(deleteFileBean);
        if (null != delFileBean) {
            if (null != onFileChangeListener) {
                onFileChangeListener.onDelete(delFileBean);
            }
            if (null != onFileChangeListener) {
                onFileChangeListener.onChange();
            }
        }
    }

    /**
     * onDelete fires once per removed bean and onChange once at the end, only if something was
     * removed; no sort runs, as removal keeps the remaining order.
     */
    public void delete(List<FileBean> deleteFileBeans) {
        FileBean delFileBean;
        boolean isUpdate = false;
        for (FileBean fileBean : deleteFileBeans) {
            delFileBean = delete(fileBean);
            if (null != delFileBean) {
                isUpdate = true;
                if (null != onFileChangeListener) {
                    onFileChangeListener.onDelete(delFileBean);
                }
            }
        }
        if (isUpdate && null != onFileChangeListener) {
            onFileChangeListener.onChange();
        }
    }

    public void sort(FileSorter fileSorter) {
        fileSorter.sortList(fileBeanList, true);
        if (null != onFileChangeListener) {
            onFileChangeListener.onChange();
        }
    }

    //获取全部多媒体文件
    public List<FileBean> getMediaFileList() {
        // Builds a new list of beans whose name classifies as IMAGE or VIDEO, in current list
        // order.
        List<FileBean> fileBeans = new ArrayList<>();
        for (FileBean fileBean : fileBeanList) {
            FileClassification fileClassification = FileClassification.getFileExtend(fileBean.getName());
            if (fileClassification == FileClassification.IMAGE || fileClassification == FileClassification.VIDEO) {
                fileBeans.add(fileBean);
            }
        }
        return fileBeans;
    }


    public FileBean getParentFileBean() {
        return parentFileBean;
    }

    /**
     * Current entries are neither cleared nor re-filtered against the new parent.
     */
    public void setParentFileBean(FileBean parentFileBean) {
        this.parentFileBean = parentFileBean;
    }

    public List<FileBean> getHeadFileList() {
        return headFileList;
    }

    /**
     * Counters are not recomputed here; head files enter dirCount and fileCount only on the next
     * setFileBeanList, so the head list must be set first.
     */
    public void setHeadFileList(List<FileBean> headFileList) {
        this.headFileList = headFileList;
    }

    /**
     * Returns the live list; changes made through it bypass the indexes, task sets and counters.
     */
    public List<FileBean> getFileBeanList() {
        return fileBeanList;
    }

    //设置文件列表
    public void setFileBeanList(List<FileBean> fileBeans) {
        // fidMap and dirNameMap are rebuilt from the new list. Keys prefer temp_fid in this method,
        // unlike add. Example: 10 beans with 3 directories, plus head files of 1 directory and 2
        // files, give dirCount 4 and fileCount 9.
        fileCount = 0;
        dirCount = 0;
        fidMap.clear();
        dirNameMap.clear();
        for (FileBean fileBean : fileBeans) {
            if (fileBean.isDir()) {
                dirNameMap.put(fileBean.getName(), fileBean);
                dirCount++;
            }
            if (!TextUtils.isEmpty(fileBean.getTemp_fid())) {
                fidMap.put(fileBean.getTemp_fid(), fileBean);
            } else {
                fidMap.put(fileBean.getFid(), fileBean);
            }
        }
        // Every bean that is not a directory counts as a file.
        fileCount = fileBeans.size() - dirCount;
        //加上头部文件的数量
        for (FileBean fileBean : headFileList) {
            if (fileBean.isDir()) {
                dirCount++;
            } else {
                fileCount++;
            }
        }
        LogUtil.log("~~!! FileListBean->  setFileBeanList  fileCount：" + fileBeans.size());

        // The given list itself becomes fileBeanList, and initTaskFileSet must run after this
        // assignment so it scans the new beans.
        this.fileBeanList = fileBeans;
        initTaskFileSet();
        if (null != onFileChangeListener) {
            onFileChangeListener.onChange();
        }
    }

    public void setOnFileChangeListener(OnFileChangeListener onFileChangeListener) {
        this.onFileChangeListener = onFileChangeListener;
    }

    public int getFileCount() {
        return fileCount;
    }

    public int getDirCount() {
        return dirCount;
    }

    /**
     * Example: 10 beans with 2 in taskFileSet and 3 in taskDownloadSet give 10 - 2 - 3 = 5.
     */
    public int getOperableFileCount() {
        return fileBeanList.size() - taskFileSet.size() - taskDownloadSet.size();
    }

    /**
     * Returns the index of the first entry equal to bean, or 0 when none matches, the same value
     * as for the first entry.
     */
    public int findFilePosition(FileBean bean) {
        int result = 0;
        for (int i = 0; i < fileBeanList.size(); i++) {
            FileBean fileBean = fileBeanList.get(i);
            if (bean.equals(fileBean)) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * onChange asks for a refresh of the whole list; onDelete carries the stored bean just removed
     * from it.
     */
    public interface OnFileChangeListener {
        void onChange();

        void onDelete(FileBean fileBean);
    }

}
