package com.nordenix.intergration.module.photo.presenter;

import com.nordenix.intergration.bean.photo.AbsSectionListBean;

/**
 * A screen that shows a photo list in sections.
 */
public interface CommonPhotoListView {
    void setPhotoListViewData(AbsSectionListBean sectionListData);
}
