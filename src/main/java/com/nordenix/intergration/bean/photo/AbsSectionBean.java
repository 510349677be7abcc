package com.nordenix.intergration.bean.photo;

/**
 * A section header of AbsSectionListBean: the photos that belong to it follow it in the list.
 * getDate is the section's start, so a photo taken later than it and not in it goes before it.
 */
public abstract class AbsSectionBean {
    private int childCount;

    public abstract boolean photoBelongTo(PhotoBean photoBean);

    public abstract long getDate();

    public void increaseChildCount() {
        childCount++;
    }

    public void decreaseChildCount() {
        childCount--;
    }

    public int getChildCount() {
        return childCount;
    }
}
