/*
 * Sorts the box's photos into one section per calendar day, giving AbsSectionListBean
 * DateSectionBean headers through createSectionBean.
 */
package com.nordenix.intergration.bean.photo;

import java.util.Calendar;
import java.util.List;

/**
 * Photos grouped by the day they were taken, newest day first.
 */
public class DateSectionListBean extends AbsSectionListBean {

    @Override
    public void init(List<PhotoBean> photoBeanList) {
        // Clearing all state first, counts included, makes init replace an earlier list rather
        // than add to it.
        sectionList.clear();
        allList.clear();
        photoMap.clear();
        photoMd5Map.clear();
        videoCount = 0;
        photoCount = 0;
        add(photoBeanList);
    }

    @Override
    public AbsSectionBean createSectionBean(long date) {
        return new DateSectionBean(date);
    }

    /**
     * One day: from its midnight up to the next.
     */
    public static class DateSectionBean extends AbsSectionBean {
        private final long dayStart;
        private final long dayEnd;

        DateSectionBean(long time) {
            // The day bounds follow the default time zone.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            dayStart = calendar.getTimeInMillis();
            // Adding a calendar day rather than 24 hours keeps dayEnd at the next midnight across
            // a clock change. A photo taken at 15:30 belongs to the section running from that
            // day's 00:00 up to the next day's 00:00.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            dayEnd = calendar.getTimeInMillis();
        }

        @Override
        public boolean photoBelongTo(PhotoBean photoBean) {
            return photoBean.getTakePhotoTm() >= dayStart && photoBean.getTakePhotoTm() < dayEnd;
        }

        @Override
        public long getDate() {
            return dayStart;
        }
    }
}
