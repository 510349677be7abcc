/*
 * Keeps an album list with one entry per aid: new albums go to the front, known ones are replaced
 * in place, and a listener is told after each change.
 */
package com.nordenix.intergration.bean.photo;

import java.util.ArrayList;
import java.util.List;

public class AlbumListBean {
    private List<AlbumBean> albumBeanList = new ArrayList<>();
    private OnChangeListener onChangeListener;

    /**
     * Stores the caller's list itself rather than a copy, and sends no change notice.
     */
    public void init(List<AlbumBean> albumBeenList) {
        this.albumBeanList = albumBeenList;
    }

    public List<AlbumBean> getAlbumBeanList() {
        return albumBeanList;
    }

    /**
     * add and update call each other only when findPosition gives the opposite result, so each
     * call ends in exactly one insert or replace.
     */
    public void add(AlbumBean albumBean) {
        if (findPosition(albumBean.getAid()) == -1) {
            albumBeanList.add(0, albumBean);
            if (onChangeListener != null) {
                onChangeListener.onChange();
            }
        } else {
            update(albumBean);
        }
    }

    public void update(AlbumBean albumBean) {
        int position = findPosition(albumBean.getAid());
        if (position != -1) {
            albumBeanList.set(position, albumBean);
            if (onChangeListener != null) {
                onChangeListener.onChange();
            }
        } else {
            add(albumBean);
        }
    }

    /**
     * An unknown aid is ignored without a notice.
     */
    public void delete(long aid) {
        int position = findPosition(aid);
        if (position != -1) {
            albumBeanList.remove(position);
            if (onChangeListener != null) {
                onChangeListener.onChange();
            }
        }
    }

    /**
     * Linear scan; returns the first index with this aid, or -1.
     */
    private int findPosition(long aid) {
        for (int i = 0; i < albumBeanList.size(); i++) {
            if (albumBeanList.get(i).getAid() == aid) {
                return i;
            }
        }
        return -1;
    }

    public boolean isEmpty() {
        return albumBeanList.isEmpty();
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void onChange();
    }
}
