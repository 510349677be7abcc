/*
 * Builds the photos tab: a row of album cards above a date-sectioned list of the whole library,
 * each loaded on an io thread and shown on the main thread. The loaded DateSectionListBean is kept
 * in a field and shared by three parts: the list view that draws it, the click handler that passes
 * its photos to the full-screen viewer, and the message listeners that add, delete or update
 * photos in it in place. Album messages and deletes from storage rebuild the album row by loading
 * it again. Listeners are registered before the loads start.
 */
package com.nordenix.newversion.photo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.intergration.event.PhotoEventType;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.photo.model.PhotoNormalAlbumModelImpl;
import com.nordenix.newversion.photo.widget.AbstractPhotoListView;
import com.nordenix.newversion.photo.widget.IPhotoListView;
import com.nordenix.newversion.photo.widget.PhotoListViewNormal;
import com.nordenix.ui.BottomSheetListDialogBuilder;
import com.nordenix.newversion.share.UIShowShare;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The photos tab: the user's albums in a row (an album opens its screen, the first card makes a
 * new one), over the box's pictures and videos in date sections, kept in step with the photo
 * and album messages.
 */
public class FragmentPhoto extends BaseFragment {
    /**
     * Receives the loaded sections and is handed to the photo viewer so it can scroll this list.
     */
    private PhotoListViewNormal photoListView;
    private LinearLayout albumRow;
    /**
     * Null until the library load completes; after that the message listeners change it in place.
     */
    private DateSectionListBean dateSectionListBean;
    /**
     * The item view tapped last, read by the photo viewer through the binder's getSelectView.
     */
    private View selectView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v3_fragment_photo, container, false);
        albumRow = (LinearLayout) view.findViewById(R.id.photo_tab_albums);
        final View empty = view.findViewById(R.id.photo_tab_empty);
        photoListView = (PhotoListViewNormal) view.findViewById(R.id.photo_tab_list);
        // The list view reports whether it has any photos, and that toggles the empty view.
        photoListView.setPhotoListStatusListener(new AbstractPhotoListView.OnPhotoListStatusListener() {
            @Override
            public void showPhotoList(boolean isNoPhoto) {
                empty.setVisibility(isNoPhoto ? View.VISIBLE : View.GONE);
            }
        });
        // Gives the photo viewer a way back to this tab. init does nothing here. getPhotoListView
        // lets the viewer scroll this list to the photo on screen. getSelectView reads the field
        // at call time, so it follows later taps.
        final PhotoDisplayActivity.FromBinder fromBinder = new PhotoDisplayActivity.FromBinder() {
            @Override
            public void init(PhotoDisplayActivity.ToBinder binder) {
            }

            @Override
            public AbstractPhotoListView getPhotoListView() {
                return photoListView;
            }

            @Override
            public View getSelectView() {
                return selectView;
            }
        };
        photoListView.setOnPhotoClickListener(new IPhotoListView.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(View itemView, boolean isMaster, PhotoBean bean) {
                selectView = itemView;
                // The viewer pages through the same photo list the sections hold. The scale-up
                // animation is asked for only when the photo has a thumbnail and isMaster is true.
                UIShowPhoto.showPhotoDisplay(getActivity(), itemView, fromBinder, bean, dateSectionListBean.getPhotoBeanList(), null, null, bean.isThumbExist() && isMaster);
            }
        });
        // Listeners go in before the loads so album changes made while loading still trigger a
        // reload of the album row.
        listenToPhotoMessages();
        loadPhotos();
        loadAlbums();
        return view;
    }

    private void loadPhotos() {
        // On failure the tab stays on its empty state; the error is only printed.
        new PhotoNormalAlbumModelImpl().reqDataFromLibrary().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DateSectionListBean>() {
            @Override
            public void call(DateSectionListBean sectionListBean) {
                dateSectionListBean = sectionListBean;
                photoListView.setSectionListBean(sectionListBean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    private void loadAlbums() {
        Observable.fromCallable(new Callable<List<AlbumBean>>() {
            @Override
            public List<AlbumBean> call() {
                // Runs on an io thread; showAlbums then rebuilds the row on the main thread.
                return CoreRegistry.getCurrent().getPhotoManager().getUserAlbums();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<AlbumBean>>() {
            @Override
            public void call(List<AlbumBean> albums) {
                showAlbums(albums);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    private void showAlbums(List<AlbumBean> albums) {
        // Clearing first makes each reload replace the row instead of appending to it. The create
        // card is always added first, so album cards start at child index 1.
        albumRow.removeAllViews();
        View create = LayoutInflater.from(getContext()).inflate(R.layout.v3_photo_album_card, albumRow, false);
        ((ImageView) create.findViewById(R.id.album_card_cover)).setImageResource(R.mipmap.v3_ic_create_album);
        ((TextView) create.findViewById(R.id.album_card_name)).setText(R.string.photo_createAlbum_title);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateAlbumDialog();
            }
        });
        albumRow.addView(create);
        for (final AlbumBean album : albums) {
            // Each card shows cover, name and count; an album with 12 photos fills the count
            // format with "12". A tap opens the album's screen with fromShare and fromAdd both
            // false.
            View card = LayoutInflater.from(getContext()).inflate(R.layout.v3_photo_album_card, albumRow, false);
            PhotoImageLoader.loadAlbumCover((ImageView) card.findViewById(R.id.album_card_cover), album, R.mipmap.ph_photo_default_bg);
            ((TextView) card.findViewById(R.id.album_card_name)).setText(album.getName());
            ((TextView) card.findViewById(R.id.album_card_count)).setText(String.format(getResources().getString(R.string.photo_photosAddToAlbum_tableView_photosAmount), String.valueOf(album.getPhoto_count())));
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIShowPhoto.showAlbumPhotoActivity(getActivity(), album, false, false);
                }
            });
            albumRow.addView(card);
        }
    }

    private void showCreateAlbumDialog() {
        // The ids 0 and 1 given to addItem match the list order, so position 1 means a kid album
        // and any other a normal one. Both start from the normal creation flow.
        new BottomSheetListDialogBuilder(getActivity())
                .addItem(0, getResources().getString(R.string.photo_createAlbum_normal), R.mipmap.v3_ic_create_album)
                .addItem(1, getResources().getString(R.string.photo_createAlbum_kid), R.mipmap.v3_ic_create_album)
                .setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, String item) {
                        UIShowShare.showCreateAlbumActivity(getActivity(), position == 1 ? ActivityCreateAlbum.CreateType.CHILD_ALBUM : ActivityCreateAlbum.CreateType.NORMAL_ALBUM,
                                ActivityCreateAlbum.FromType.FROM_CREATE_NORMAL);
                    }
                })
                .create().show();
    }

    /**
     * Library changes go into the list once it is loaded; album changes reload the album row.
     */
    private void listenToPhotoMessages() {
        // The hosting activity must be a BaseActivity, or this cast throws; the listeners are
        // registered on that activity.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.addMessageListener(PhotoEventType.photo_AddPhotoToLibrary.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                // Changes arriving before the first load has set the list are not applied.
                if (dateSectionListBean != null) {
                    dateSectionListBean.add((List<PhotoBean>) msg.getObject("photoBeanList"));
                }
            }
        });
        activity.addMessageListener(PhotoEventType.photo_DeletePhotoInStorage.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                if (dateSectionListBean != null) {
                    dateSectionListBean.delete((List<PhotoBean>) msg.getObject("photoBeanList"));
                }
                // Deleting from storage also reloads the album row, so album counts and covers are
                // fetched again.
                loadAlbums();
            }
        });
        activity.addMessageListener(PhotoEventType.photo_Update.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                if (dateSectionListBean != null) {
                    dateSectionListBean.update((List<PhotoBean>) msg.getObject("photoBeanList"));
                }
            }
        });
        // One observer is shared by all five album events, and each of them simply reloads the
        // row.
        MsgMgr.IObserver albumObserver = new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                loadAlbums();
            }
        };
        for (PhotoEventType type : new PhotoEventType[]{PhotoEventType.photo_CreateAlbum, PhotoEventType.photo_DeleteAlbum, PhotoEventType.photo_UpdateAlbum,
                PhotoEventType.photo_AddPhotoToAlbum, PhotoEventType.photo_DeletePhotoInAlbum}) {
            activity.addMessageListener(type.toString(), albumObserver);
        }
    }
}
