/*
 * Tracks the photos queued for automatic backup, matched by lpath, and keeps them sorted with
 * incomplete uploads first. init takes a full list, counts the incomplete entries and sorts it.
 * updateInfoBean then merges each progress report into the matching entry. While an upload is
 * ongoing the entry changes in place with a per-row notice; otherwise the list is resorted and a
 * full change notice is sent.
 */
package com.nordenix.intergration.bean.photo;

import com.nordenix.log.LogUtil;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AutoBackupPhotoListBean {
    private List<PhotoBackupInfoBean> photoBackupInfoBeanList = new ArrayList<>();
    private OnChangeListener onChangeListener;
    private String TAG = getClass().getSimpleName();
    private int unBackupCount = 0;

    /**
     * Uses the given list directly, recounts incomplete uploads from zero and sets every entry's
     * parent name to the current device name before sorting.
     */
    public void init(List<PhotoBackupInfoBean> photoBackupInfoBeanList) {
        this.photoBackupInfoBeanList = photoBackupInfoBeanList;
        unBackupCount = 0;
        for (PhotoBackupInfoBean photoBackupInfoBean : photoBackupInfoBeanList) {
            if (!photoBackupInfoBean.isUploadComplete()) {
                unBackupCount++;
            }
            photoBackupInfoBean.setParent_name(CoreRegistry.getCurrent().getDeviceName());
        }
        sort();
    }

    public List<PhotoBackupInfoBean> getPhotoBackupInfoBeanList() {
        return photoBackupInfoBeanList;
    }

    /**
     * Changes only the first entry whose lpath equals the update's; with no match nothing changes
     * and no notice is sent.
     */
    public void updateInfoBean(PhotoBackupInfoBean updatedPhotoBackupInfoBean) {
        for (int index = 0; index < photoBackupInfoBeanList.size(); index++) {
            if (photoBackupInfoBeanList.get(index).getLpath().equals(updatedPhotoBackupInfoBean.getLpath())) {
                LogUtil.printWithTag(TAG, "start " + updatedPhotoBackupInfoBean.getLpath() + "  " + updatedPhotoBackupInfoBean.getUpload_status() + " " + photoBackupInfoBeanList.get(index).getUpload_status() + "   " + unBackupCount);
                // While both the stored and the new state are uploading, the entry stays where it
                // is, so only that row is reported by index.
                if (photoBackupInfoBeanList.get(index).isUploading() && updatedPhotoBackupInfoBean.isUploading()) {
                    photoBackupInfoBeanList.get(index).updateFromPhotoBackupInfoBean(updatedPhotoBackupInfoBean);
                    if (onChangeListener != null) {
                        onChangeListener.onUpdate(index);
                    }
                } else {
                    // Counts down only when an entry goes from incomplete to complete, checked
                    // before the merge overwrites the old state.
                    if (!photoBackupInfoBeanList.get(index).isUploadComplete() && updatedPhotoBackupInfoBean.isUploadComplete()) {
                        unBackupCount--;
                    }
                    photoBackupInfoBeanList.get(index).updateFromPhotoBackupInfoBean(updatedPhotoBackupInfoBean);
                    // A state change can move the entry, so the list is resorted and the listener
                    // is told to refresh all of it.
                    sort();
                    if (onChangeListener != null) {
                        onChangeListener.onChange();
                    }
                }
                LogUtil.printWithTag(TAG, "end " + updatedPhotoBackupInfoBean.getLpath() + "    " + updatedPhotoBackupInfoBean.getUpload_status() + " " + photoBackupInfoBeanList.get(index).getUpload_status() + "   " + unBackupCount);
                break;
            }
        }
    }

    /**
     * 排序规则
     * <p>
     * 1、未上传完成的在最上面 => !isCompete，按时间升序
     * 2、上传完成的在下面，按时间降序
     */
    public void sort() {
        // Collections.sort is stable, so entries that compare equal keep their earlier order.
        Collections.sort(photoBackupInfoBeanList, new Comparator() {
            @Override
            public int compare(Object o1Obj, Object o2Obj) {
                return compareUploadOrder((PhotoBackupInfoBean) o1Obj, (PhotoBackupInfoBean) o2Obj);
            }

            // Example: incomplete times 5 and 3 sort as 3, 5; complete times 3 and 5 sort as 5, 3;
            // any incomplete entry comes before any complete one.
            public int compareUploadOrder(PhotoBackupInfoBean o1, PhotoBackupInfoBean o2) {
                int compareResult = 0;
                if (o1.isUploadComplete() && o2.isUploadComplete()) {
                    // The sign of the long difference is turned into -1 or 1, since compare must
                    // return an int.
                    long compareUploadTime = o1.getUpload_oper_time() - o2.getUpload_oper_time();
                    if (compareUploadTime != 0) {
                        compareResult = compareUploadTime > 0 ? -1 : 1;
                    }
                } else if (o1.isUploadComplete() && !o2.isUploadComplete()) {
                    compareResult = 1;
                } else if (!o1.isUploadComplete() && o2.isUploadComplete()) {
                    compareResult = -1;
                } else {
                    long compareUploadTime = o1.getUpload_oper_time() - o2.getUpload_oper_time();
                    if (compareUploadTime != 0) {
                        compareResult = compareUploadTime > 0 ? 1 : -1;
                    }
                }
                return compareResult;
            }
        });
    }

    public int getUnBackupCount() {
        return unBackupCount;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * onUpdate carries the row index of an in-place change; onChange means the order may have
     * changed.
     */
    public interface OnChangeListener {
        void onChange();

        void onUpdate(int position);
    }
}
