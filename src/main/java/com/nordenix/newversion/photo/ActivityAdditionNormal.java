/*
 * Shows the library's photos grouped by date, minus those already in the album, and adds the ones
 * the user selects to the album passed in the intent. The library is loaded through
 * PhotoNormalAlbumModelImpl on the io scheduler. The album's photos are deleted from the section
 * bean before it reaches the view, and select mode is then switched on. The toolbar title follows
 * the selection count. The add menu item reads the selection, shows a loading dialog and calls
 * addPhotosToAlbum in the background, finishing on success or dismissing the dialog and showing a
 * toast on failure.
 */
package com.nordenix.newversion.photo;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.photo.model.PhotoNormalAlbumModelImpl;
import com.nordenix.newversion.photo.widget.AbstractPhotoListView;
import com.nordenix.newversion.photo.widget.PhotoListViewNormal;
import com.nordenix.ui.LoadingDialog;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Picks photos of the library to add to an album (extra "AlbumBean"); the album's photos (extra
 * "photoList") are not offered.
 */
public class ActivityAdditionNormal extends BaseActivity {
    private AlbumBean albumBean;
    private PhotoListViewNormal photoListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_photo_addition);
        // Kept for its aid, which addSelected sends with the chosen photos.
        albumBean = (AlbumBean) getIntent().getSerializableExtra("AlbumBean");
        final List<PhotoBean> albumPhotos = (List<PhotoBean>) getIntent().getSerializableExtra("photoList");
        // Kept final so the selection listener can restore it when the count falls back to zero.
        final String title = getResources().getString(R.string.photo_addition_title);
        initToolBar(title);
        addMenu(getResources().getString(R.string.photo_addition_add), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                addSelected();
                return true;
            }
        });
        final View empty = findViewById(R.id.photo_addition_empty);
        photoListView = (PhotoListViewNormal) findViewById(R.id.photo_addition_list);
        photoListView.setPhotoListStatusListener(new AbstractPhotoListView.OnPhotoListStatusListener() {
            @Override
            public void showPhotoList(boolean isNoPhoto) {
                // The list reports whether it holds any photo, and this toggles the empty view to
                // match.
                empty.setVisibility(isNoPhoto ? View.VISIBLE : View.GONE);
            }
        });
        photoListView.setOnSelectedChangeListener(new AbstractPhotoListView.OnSelectedChangeListener() {
            // Nothing to do here, since the list is put into select mode as soon as its data
            // arrives.
            @Override
            public void onSelectStatusChange(boolean isStartChange) {
            }

            @Override
            public void onSelectNumChange(int selectNum) {
                // Example: with 3 selected the title becomes the selected-count string filled with
                // 3; with 0 it returns to the plain title.
                getToolbar().setTitle(selectNum > 0 ? String.format(getResources().getString(R.string.file_multiSelect_title_selected), String.valueOf(selectNum)) : title);
            }
        });
        new PhotoNormalAlbumModelImpl().reqDataFromLibrary().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DateSectionListBean>() {
            @Override
            public void call(DateSectionListBean sectionListBean) {
                // Deleting before setSectionListBean means the album's existing photos are never
                // offered.
                sectionListBean.delete(albumPhotos);
                photoListView.setSectionListBean(sectionListBean);
                // Select mode is turned on after the data is set, so every cell shown can be
                // picked.
                photoListView.setSelecting(true);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    private void addSelected() {
        final List<PhotoBean> selected = photoListView.getSelectList();
        // An empty selection returns here, before any dialog or request starts.
        if (selected.isEmpty()) {
            ToastUtil.show(getResources().getString(R.string.photo_addition_noneSelected));
            return;
        }
        // The dialog is dismissed on both outcomes below.
        LoadingDialog.show(this);
        Observable.fromCallable(new Callable<AlbumBean>() {
            @Override
            public AlbumBean call() {
                return CoreRegistry.getCurrent().getPhotoManager().addPhotosToAlbum(albumBean.getAid(), selected);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AlbumBean>() {
            @Override
            public void call(AlbumBean album) {
                // The returned album is not used; the screen just closes.
                LoadingDialog.dismiss();
                finish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.dismiss();
                ToastUtil.show(throwable.getMessage());
            }
        });
    }
}
