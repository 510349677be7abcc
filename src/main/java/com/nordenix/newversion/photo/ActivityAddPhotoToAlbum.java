/*
 * Loads the shared albums off the main thread, lists their names, and adds the photos passed in
 * the intent to whichever album is tapped. albums and the adapter are filled together in the same
 * order, so a list position indexes albums directly. On success it closes the photo selection,
 * shows a toast naming the album and finishes. On failure it shows the error message as a toast
 * and stays open.
 */
package com.nordenix.newversion.photo;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.common.PhotoMsgSender;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Adds photos (extra "photoList") to an album the user picks among those of the target kind
 * (extra "TargetType"): the shared albums.
 */
public class ActivityAddPhotoToAlbum extends BaseActivity {

    public enum TargetType {
        ADD_TO_SHARE
    }

    /**
     * Parallel to the adapter's name entries: the row at position i is albums.get(i).
     */
    private final List<AlbumBean> albums = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_add_to_album);
        // An unchecked cast of the intent extra. It is captured final so the tap listener can pass
        // it on.
        final List<PhotoBean> photos = (List<PhotoBean>) getIntent().getSerializableExtra("photoList");
        initToolBar(getResources().getString(R.string.photo_addToShareAlbum_title));
        ListView listView = (ListView) findViewById(R.id.add_to_album_list);
        listView.setEmptyView(findViewById(R.id.add_to_album_empty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Before the load finishes the list is empty, so no tap can reach albums.
                addTo(albums.get(position), photos);
            }
        });
        // The fetch runs on the io scheduler, and results are delivered on the main thread, where
        // the adapter may be changed.
        Observable.fromCallable(new Callable<List<AlbumBean>>() {
            @Override
            public List<AlbumBean> call() {
                return CoreRegistry.getCurrent().getPhotoManager().getSharedAlbums();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<AlbumBean>>() {
            @Override
            public void call(List<AlbumBean> sharedAlbums) {
                // Adds the beans and their names in the same order, keeping the position mapping
                // intact.
                albums.addAll(sharedAlbums);
                for (AlbumBean album : sharedAlbums) {
                    adapter.add(album.getName());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    /**
     * Each tap starts its own background request to add the whole photo list to the album's aid.
     */
    private void addTo(final AlbumBean album, final List<PhotoBean> photos) {
        Observable.fromCallable(new Callable<AlbumBean>() {
            @Override
            public AlbumBean call() {
                return CoreRegistry.getCurrent().getPhotoManager().addPhotosToAlbum(album.getAid(), photos);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AlbumBean>() {
            @Override
            public void call(AlbumBean albumBean) {
                // Closes the selection the photos came from before this screen finishes.
                PhotoMsgSender.closeSelect();
                // The toast uses the name of the album the manager returned.
                ToastUtil.show(String.format(getResources().getString(R.string.photo_addToAlbum_success), albumBean.getName()));
                finish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.show(throwable.getMessage());
            }
        });
    }
}
