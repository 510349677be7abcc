/*
 * Keeps a photo timeline as one flat list for display. allList holds each section header followed
 * by that section's photos, and sectionList holds the headers alone, both newest first. Batch
 * calls send each photo to the single-item add, updateSingle or deleteSingle. These find a
 * section's header index in allList by summing child counts over sectionList, so the two lists and
 * every child count must stay in step. photoMap (by pid) and photoMd5Map (by md5) decide whether
 * an incoming photo is new, already stored or a duplicate, and the video and photo counters follow
 * every insert and removal.
 */
package com.nordenix.intergration.bean.photo;

import com.nordenix.log.LogUtil;
import com.nordenix.library.appmodule.AppModuleCommonDefine;
import com.nordenix.library.appmodule.AppModulePhotoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbsSectionListBean {
    /**
     * Section headers in descending date order; header i sits in allList at the sum of (childCount
     * + 1) over headers 0..i-1.
     */
    protected List<AbsSectionBean> sectionList = new ArrayList<>();
    /**
     * Flattened rows: each AbsSectionBean is followed directly by its getChildCount() PhotoBean
     * rows, newest first within the section.
     */
    protected List<Object> allList = new ArrayList<>();
    /**
     * Stored photos by pid; membership here decides between inserting and updating.
     */
    protected ConcurrentHashMap<Long, PhotoBean> photoMap = new ConcurrentHashMap<>();
    /**
     * Stored photos by md5, used to drop a new pid whose md5 is already stored.
     */
    protected ConcurrentHashMap<String, PhotoBean> photoMd5Map = new ConcurrentHashMap<>();
    protected OnPhotoChangeListener onPhotoChangeListener;
    /**
     * Changed per stored photo by type: PhotoType.video goes to videoCount, every other type to
     * photoCount.
     */
    protected long videoCount;
    protected long photoCount;

    //按照照片变更处理更新数据
    public void updateByPhotoOperation(List<AppModulePhotoInfo> operNotifyPhotoInfo) {
        // Items whose update_type matches none of the three constants are skipped; the listener
        // gets one onChange after the whole batch, even if no item changed anything.
        for (AppModulePhotoInfo item : operNotifyPhotoInfo) {
            if (item.update_type == AppModuleCommonDefine.UPDATETYPE_ADDED) {
                add(new PhotoBean(item));
            } else if (item.update_type == AppModuleCommonDefine.UPDATETYPE_DELETED) {
                deleteSingle(new PhotoBean(item));
            } else if (item.update_type == AppModuleCommonDefine.UPDATETYPE_UPDATED) {
                updateSingle(new PhotoBean(item));
            }
        }
        if (onPhotoChangeListener != null) {
            onPhotoChangeListener.onChange();
        }
    }

    /**
     * Inserts each photo in turn, then fires onChange once however many were actually inserted.
     */
    public void add(List<PhotoBean> photoBeanList) {
        LogUtil.print("AbsSectionListBean add:" + photoBeanList.size());
        for (PhotoBean photoBean : photoBeanList) {
            add(photoBean);
        }
        if (onPhotoChangeListener != null) {
            onPhotoChangeListener.onChange();
        }
    }

    /**
     * A known pid becomes an update, a new pid whose md5 is already stored is ignored, and
     * anything else is indexed, placed into its section and counted.
     */
    private void add(PhotoBean photoBean) {
        LogUtil.print("AbsSectionListBean add single " + photoBean.getPid() + " " + photoBean.getFid() + " " + photoMap.containsKey(photoBean.getPid()));
        if (photoMap.containsKey(photoBean.getPid())) {
            updateSingle(photoBean);
        } else if(photoMd5Map.containsKey(photoBean.getMd5()) && !photoMap.containsKey(photoBean.getPid())){
            //已存在相同md5的照片，不做处理
        }else {
            photoMap.put(photoBean.getPid(), photoBean);
            photoMd5Map.put(photoBean.getMd5(), photoBean);
            // Tracks the allList index of the header of section i as the loop advances.
            int position = 0;
            // Runs one step past the last section, so a photo older than every section gets a new
            // section appended at the end.
            for (int i = 0; i <= getSectionList().size(); i++) {
                if (i < getSectionList().size() && getSectionList().get(i).photoBelongTo(photoBean)) {
                    getSectionList().get(i).increaseChildCount();
                    // Scans the section's existing photos, newest first, for the first one that is
                    // not newer than the new photo.
                    for (int k = position + 1; k < getAllList().size(); k++) {
                        if (getAllList().get(k) instanceof PhotoBean) {
                            // Keeps going past newer photos, except at the last row of allList,
                            // where it must insert before the loop ends.
                            if (((PhotoBean) getAllList().get(k)).getTakePhotoTm() > photoBean.getTakePhotoTm() && k != getAllList().size() - 1) {
                                continue;
                            } else {
                                // 列表末尾的照片更新时，插入到其后面
                                getAllList().add(((PhotoBean) getAllList().get(k)).getTakePhotoTm() > photoBean.getTakePhotoTm() ? k + 1 : k, photoBean);
                                break;
                            }
                        } else {
                            // Reaching the next section's header means every photo in this section
                            // is newer, so the new photo becomes the section's last row.
                            getAllList().add(k, photoBean);
                            break;
                        }
                    }
                    break;
                } else if (i == getSectionList().size() || photoBean.getTakePhotoTm() > getSectionList().get(i).getDate()) {
                    // Reached either the end of the sections or one older than the photo, so a new
                    // section goes in at i, with its header at position and the photo right after,
                    // keeping descending date order.
                    AbsSectionBean sectionItem = createSectionBean(photoBean.getTakePhotoTm());
                    sectionItem.increaseChildCount();
                    getSectionList().add(i, sectionItem);
                    getAllList().add(position, sectionItem);
                    getAllList().add(position + 1, photoBean);
                    break;
                } else {
                    // Skips this section's header and its children to reach the next header.
                    position += getSectionList().get(i).getChildCount() + 1;
                }
            }
            if (photoBean.getType() == PhotoType.video) {
                videoCount += 1;
            } else {
                photoCount += 1;
            }
        }
    }

    public void delete(List<PhotoBean> photoBeanList) {
        LogUtil.print("AbsSectionListBean delete:" + photoBeanList.size());
        boolean isDeleted = false;
        for (PhotoBean photoBean : photoBeanList) {
            if (deleteSingle(photoBean)) {
                isDeleted = true;
            }
        }
        if (onPhotoChangeListener != null && isDeleted) {
            onPhotoChangeListener.onChange();
        }
    }

    /**
     * Returns true only if a matching row was found and removed; a pid absent from photoMap
     * returns false and changes nothing.
     */
    private boolean deleteSingle(PhotoBean photoBean) {
        boolean isDeleted = false;
        if (photoMap.containsKey(photoBean.getPid())) {
            AbsSectionBean sectionItem = null;
            int position = 0;
            int sectionPosition;
            // Finds the owning section and its header index the same way add does; if no section
            // owns the photo, sectionItem stays null and sectionPosition ends at the list size.
            for (sectionPosition = 0; sectionPosition < getSectionList().size(); sectionPosition++) {
                if (getSectionList().get(sectionPosition).photoBelongTo(photoBean)) {
                    sectionItem = getSectionList().get(sectionPosition);
                    break;
                } else {
                    position += getSectionList().get(sectionPosition).getChildCount() + 1;
                }
            }
            // Searches only this section's rows; the scan stops at the next header.
            for (int i = position + 1; i < getAllList().size(); i++) {
                if (getAllList().get(i) instanceof PhotoBean) {
                    PhotoBean deletePhotoBean = (PhotoBean) getAllList().get(i);
                    if (deletePhotoBean.equals(photoBean)) {
                        if (onPhotoChangeListener != null) {
                            // Called before the removal, so index i still points at the row being
                            // deleted.
                            onPhotoChangeListener.onDelete(i, deletePhotoBean);
                        }
                        isDeleted = true;
                        getAllList().remove(i);
                        if (sectionItem != null) {
                            sectionItem.decreaseChildCount();
                        }
                        photoMap.remove(photoBean.getPid());
                        photoMd5Map.remove(photoBean.getMd5());
                        break;
                    }
                } else {
                    break;
                }
            }
            // An emptied section loses both its header row and its sectionList entry, which keeps
            // the header indices derived from child counts correct.
            if (sectionItem != null && sectionItem.getChildCount() == 0) {
                getAllList().remove(position);
                getSectionList().remove(sectionPosition);
            }
            if (isDeleted) {
                if (photoBean.getType() == PhotoType.video) {
                    videoCount -= 1;
                } else {
                    photoCount -= 1;
                }
            }
        }
        return isDeleted;
    }

    public void update(List<PhotoBean> photoBeanList) {
        LogUtil.print("AbsSectionListBean update：  " + photoBeanList.size());
        for (PhotoBean photoBean : photoBeanList) {
            updateSingle(photoBean);
        }
        if (onPhotoChangeListener != null) {
            onPhotoChangeListener.onChange();
        }
    }

    /**
     * A known pid has its new data copied into the stored instance, and the row's position is not
     * changed; an unknown pid goes through add instead. add and updateSingle call each other only
     * on opposite photoMap results, so they cannot loop.
     */
    private boolean updateSingle(PhotoBean photoBean) {
        boolean isUpdated = false;
        LogUtil.print("AbsSectionListBean update  photoName：  " + photoBean.getName() + "  Fid  " + photoBean.getFid() + "  Pid  " + photoBean.getPid());
        if (photoMap.containsKey(photoBean.getPid())) {
            int position = 0;
            for (int index = 0; index < getSectionList().size(); index++) {
                if (getSectionList().get(index).photoBelongTo(photoBean)) {
                    break;
                } else {
                    position += getSectionList().get(index).getChildCount() + 1;
                }
            }
            for (int i = position + 1; i < getAllList().size(); i++) {
                if (getAllList().get(i) instanceof PhotoBean) {
                    PhotoBean updatePhotoBean = (PhotoBean) getAllList().get(i);
                    if (updatePhotoBean.equals(photoBean)) {
                        updatePhotoBean.updateByPhotoBean(photoBean);
                        isUpdated = true;
                        break;
                    }
                } else {
                    break;
                }
            }
        } else {
            add(photoBean);
            isUpdated = true;
        }
        return isUpdated;
    }


    /**
     * Walks back from operatePosition to the nearest header row and returns its index, or 0 if
     * none is found.
     */
    public int findPhotoSectionPosition(int operatePosition) {
        int position = operatePosition;
        for (; position >= 0; position--) {
            if (allList.get(position) instanceof AbsSectionBean) {
                return position;
            }
        }
        return 0;
    }

    public abstract void init(List<PhotoBean> photoBeanList);

    /**
     * Builds the header for a new section from a photo's take time; photoBelongTo and getDate on
     * the result decide which later photos join it.
     */
    public abstract AbsSectionBean createSectionBean(long date);

    /**
     * Linear search by equals over photo rows only; returns -1 when the photo is absent.
     */
    public int findPhotoPosition(PhotoBean findBean) {
        for (int index = 0; index < allList.size(); index++) {
            if (allList.get(index) instanceof PhotoBean) {
                if (allList.get(index).equals(findBean)) {
                    return index;
                }
            }
        }
        return -1;
    }

    public long getVideoCount() {
        return videoCount;
    }

    public long getPhotoCount() {
        return photoCount;
    }

    /**
     * True only when there are no rows at all, headers included.
     */
    public boolean isEmpty() {
        return allList.isEmpty();
    }

    /**
     * Builds a new list of the photo rows in display order, leaving out headers.
     */
    public List<PhotoBean> getPhotoBeanList() {
        List<PhotoBean> photoBeanList = new ArrayList<>();
        for (int i = 0; i < allList.size(); i++) {
            if (allList.get(i) instanceof PhotoBean) {
                photoBeanList.add((PhotoBean) allList.get(i));
            }
        }
        return photoBeanList;
    }

    public List<AbsSectionBean> getSectionList() {
        return sectionList;
    }

    public List<Object> getAllList() {
        return allList;
    }

    public void setOnPhotoChangeListener(OnPhotoChangeListener onPhotoChangeListener) {
        this.onPhotoChangeListener = onPhotoChangeListener;
    }

    /**
     * onDelete gets the row's allList index before that row is removed; onChange follows batch
     * operations.
     */
    public interface OnPhotoChangeListener {
        void onChange();

        void onDelete(int position, PhotoBean deletePhotoBean);
    }
}
