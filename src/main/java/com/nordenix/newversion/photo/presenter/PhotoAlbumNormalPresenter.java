/*
 * Shows one normal photo album: it loads the album's date-sectioned photo list and keeps that list
 * and the album bean current through message-bus events. The constructor registers listeners for
 * album updates, photo additions and deletions, and sync requests. init then requests the list on
 * an io thread and hands it to the view on the main thread. Share, cancel-share and delete each
 * show a loading dialog and call the model off the main thread. Each of them dismisses the dialog
 * and shows a toast on both success and error. The album bean and the loaded list are state shared
 * by the listeners and these actions, which read or replace them.
 */
package com.nordenix.newversion.photo.presenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.log.LogUtil;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.event.PhotoEventType;
import com.nordenix.intergration.module.common.CommonListContentView;
import com.nordenix.intergration.module.photo.model.MyAlbumModel;
import com.nordenix.intergration.module.photo.presenter.CommonPhotoListView;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.photo.model.PhotoNormalAlbumModelImpl;
import com.nordenix.ui.LoadingDialog;

import java.util.List;

public class PhotoAlbumNormalPresenter extends BasePresenter {
    /**
     * reqDataFromAlbum is the only method this interface adds; the others redeclare MyAlbumModel
     * methods, and syncAlbum, used by the sync listener, is inherited from there.
     */
    public interface PhotoNormalAlbumModel extends MyAlbumModel {
        @Override
        Observable<Boolean> cancelShareAlbum(AlbumBean albumBean);

        @Override
        Observable<Boolean> deleteAlbum(long aid);

        Observable<DateSectionListBean> reqDataFromAlbum(long aid);

        @Override
        Observable<Boolean> shareAlbum(AlbumBean albumBean);
    }

    /**
     * The view gets loading, empty and list states from its parent interfaces. setAlbum receives a
     * newer bean for the same album id, and shareAlbumFinish runs only after a successful
     * cancel-share that asked for it.
     */
    public interface PhotoNormalAlbumView extends CommonListContentView, CommonPhotoListView {
        void shareAlbumFinish();

        void setAlbum(AlbumBean albumBean);
    }

    private PhotoNormalAlbumView photoNormalAlbumView;
    /**
     * Replaced by the update listener when an event carries the same aid, so later share,
     * cancel-share and delete calls send the newest bean.
     */
    private AlbumBean albumBean;
    private PhotoNormalAlbumModel photoNormalAlbumModel;
    /**
     * Null until init's request succeeds. Listeners then change this instance in place, and it is
     * the same instance that was passed to the view through setPhotoListViewData.
     */
    private DateSectionListBean dateSectionListBean;

    public PhotoAlbumNormalPresenter(BaseActivity context, final PhotoNormalAlbumView photoNormalAlbumView, final AlbumBean albumBean) {
        super(context);
        this.photoNormalAlbumView = photoNormalAlbumView;
        this.albumBean = albumBean;
        photoNormalAlbumModel = new PhotoNormalAlbumModelImpl();
        addMessageListener(PhotoEventType.photo_UpdateAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                AlbumBean updatedAlbum = (AlbumBean) msg.getObject("albumBean");
                // Qualified with the outer instance so the comparison and the assignment use the
                // field, which may already hold a replaced bean, instead of the constructor
                // parameter of the same name.
                if (updatedAlbum.getAid() == PhotoAlbumNormalPresenter.this.albumBean.getAid()) {
                    PhotoAlbumNormalPresenter.this.albumBean = updatedAlbum;
                    photoNormalAlbumView.setAlbum(updatedAlbum);
                }
            }
        });
        addMessageListener(PhotoEventType.photo_AddPhotoToAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                LogUtil.log(s);
                // Only additions to this album's id are applied to the loaded list. The list is
                // null until init's request delivers, so additions arriving before then are
                // skipped.
                if (msg.getLong("albumId") == albumBean.getAid() && dateSectionListBean != null) {
                    List<PhotoBean> photoBeanList = (List<PhotoBean>) msg.getObject("photoBeanList");
                    dateSectionListBean.add(photoBeanList);
                }
            }
        });
        // Storage deletions are passed to the list whatever album they came from, as long as the
        // list has arrived.
        addMessageListener(PhotoEventType.photo_DeletePhotoInStorage.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                List<PhotoBean> photoBeans = (List<PhotoBean>) msg.getObject("photoBeanList");
                if (dateSectionListBean != null) {
                    dateSectionListBean.delete(photoBeans);
                }
            }
        });
        addMessageListener(PhotoEventType.photo_DeletePhotoInAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                LogUtil.log(s);
                // Only removals from this album's id are applied, once the list has arrived;
                // removals from storage arrive through photo_DeletePhotoInStorage.
                if (msg.getLong("albumId") == albumBean.getAid() && dateSectionListBean != null) {
                    List<PhotoBean> photoBeans = (List<PhotoBean>) msg.getObject("photoBeanList");
                    dateSectionListBean.delete(photoBeans);
                }
            }
        });

        // Each sync event starts a model sync for the album off the main thread. Neither outcome
        // changes the view or the list here, but giving an error action stops RxJava from raising
        // OnErrorNotImplementedException when the sync fails.
        addMessageListener(PhotoEventType.photo_SyncAlbumPhoto.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                photoNormalAlbumModel.syncAlbum(albumBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
            }
        });
    }

    @Override
    public void init() {
        // The loading state stays until one of the two callbacks below replaces it with the list
        // or the empty state.
        photoNormalAlbumView.showLoading();
        photoNormalAlbumModel.reqDataFromAlbum(albumBean.getAid()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DateSectionListBean>() {
            @Override
            public void call(DateSectionListBean dateSectionListBean) {
                // Stored before the view gets it, so add and delete events arriving after this
                // point change the list being shown.
                PhotoAlbumNormalPresenter.this.dateSectionListBean = dateSectionListBean;
                photoNormalAlbumView.setPhotoListViewData(dateSectionListBean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure the field stays null, so later add and delete events for this album
                // keep being skipped until init succeeds.
                photoNormalAlbumView.showEmpty();
                ToastUtil.show(throwable.getMessage());
            }
        });
    }
    /**
     * 分享相关
     */
    public void shareAlbum() {
        // The dialog is dismissed in both callbacks, so it stays up until the model's Observable
        // emits a value or an error.
        LoadingDialog.show(getContext());
        photoNormalAlbumModel.shareAlbum(albumBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                LoadingDialog.dismiss();
                ToastUtil.show(getContext().getResources().getString(R.string.share_album_success));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.dismiss();
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    /**
     * With finishAfter true, a successful cancel calls the view's shareAlbumFinish after the
     * toast; with false, or on error, only the toast is shown.
     */
    public void cancelShareAlbum(final boolean finishAfter) {
        LoadingDialog.show(getContext());
        photoNormalAlbumModel.cancelShareAlbum(albumBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                LoadingDialog.dismiss();
                ToastUtil.show(getContext().getResources().getString(R.string.share_movie_movieSources_itemMenu_cancelShared));
                if (finishAfter) {
                    photoNormalAlbumView.shareAlbumFinish();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.dismiss();
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    public void deleteAlbum() {
        LoadingDialog.show(getContext());
        photoNormalAlbumModel.deleteAlbum(albumBean.getAid()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                LoadingDialog.dismiss();
                ToastUtil.show(getContext().getResources().getString(R.string.all_deleteCompleted));
                // The activity is closed only after a successful delete; on error the screen stays
                // open with the message.
                getContext().finish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.dismiss();
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    /**
     * Needs init's request to have delivered first, because dateSectionListBean is null until
     * then.
     */
    public List<PhotoBean> getAllPhotoList() {
        return dateSectionListBean.getPhotoBeanList();
    }
}
