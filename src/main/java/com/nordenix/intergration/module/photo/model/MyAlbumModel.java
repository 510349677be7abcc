package com.nordenix.intergration.module.photo.model;

import com.nordenix.intergration.bean.photo.AlbumBean;

import rx.Observable;

/**
 * What an album screen asks of the box about its album; each call runs when subscribed.
 */
public interface MyAlbumModel {
    Observable<Boolean> shareAlbum(AlbumBean albumBean);

    Observable<Boolean> cancelShareAlbum(AlbumBean albumBean);

    Observable<Boolean> deleteAlbum(long aid);

    /**
     * Asks the box for the album's changes, which come as album messages.
     */
    Observable<Boolean> syncAlbum(AlbumBean albumBean);
}
