package com.nordenix.newversion.photo.presenter;

import com.nordenix.BaseActivity;
import com.nordenix.intergration.bean.photo.AlbumBean;

/**
 * The presenter of a kid album's screen: the same loading, events, share, cancel share and
 * delete as a normal album's.
 */
public class PhotoAlbumKidPresenter extends PhotoAlbumNormalPresenter {

    public interface PhotoKidAlbumView extends PhotoNormalAlbumView {
    }

    public PhotoAlbumKidPresenter(BaseActivity context, PhotoKidAlbumView photoKidAlbumView, AlbumBean albumBean) {
        super(context, photoKidAlbumView, albumBean);
    }
}
