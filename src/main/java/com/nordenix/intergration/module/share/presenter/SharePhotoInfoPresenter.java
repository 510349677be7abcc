/*
 * Drives the screen that shows the photos of one share: it asks the model for pages on an IO
 * thread and applies each result to the view on the Android main thread. init must run first,
 * since its reply sets the album, the start of the next page and the DateSectionListBean that
 * loadNextPage adds to. Until a non-empty first page arrives, loadNextPage does nothing. Each
 * reply's start value is stored and sent with the next request, and pageLoading stops loadNextPage
 * from starting a second request while one is pending.
 */
package com.nordenix.intergration.module.share.presenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import android.text.TextUtils;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.log.LogUtil;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.bean.share.ShareDynamicBean;
import com.nordenix.intergration.module.common.CommonListContentView;
import com.nordenix.intergration.module.photo.presenter.CommonPhotoListView;
import com.nordenix.intergration.module.share.model.SharePhotoInfoModelImpl;
import com.nordenix.newversion.photo.ActivityAlbumPhotoChild;
import com.nordenix.newversion.photo.ActivityAlbumPhotoNormal;
import com.nordenix.newversion.photo.UIShowPhoto;

import java.util.List;

public class SharePhotoInfoPresenter extends BasePresenter {

    public interface SharePhotoInfoView extends CommonListContentView, CommonPhotoListView {
    }

    public interface SharePhotoInfoModel {
        Observable<SharePhotoInfoReqResult> reqFirst(long id);
        Observable<SharePhotoInfoReqResult> reqNextPage(long id, String start, int count);
    }

    private SharePhotoInfoView sharePhotoInfoView;
    private SharePhotoInfoModel sharePhotoInfoModel;
    private AlbumBean albumBean;
    private ShareDynamicBean shareDynamicBean;

    public static class SharePhotoInfoReqResult {
        public DateSectionListBean dateSectionListBean;
        public String start;
        public List<PhotoBean> photoBeanList;
        public AlbumBean albumBean;
    }

    /**
     * Null until a non-empty first page arrives; after that, each next page is added into this
     * same object, which the view received in init.
     */
    private DateSectionListBean dateSectionListBean;
    /**
     * Where the share's next page begins ("" when none follows); pageLoading while one is asked for.
     */
    private String start;
    private boolean pageLoading;

    public SharePhotoInfoPresenter(BaseActivity context, SharePhotoInfoView sharePhotoInfoView, ShareDynamicBean shareDynamicBean) {
        super(context);
        this.sharePhotoInfoView = sharePhotoInfoView;
        sharePhotoInfoModel = new SharePhotoInfoModelImpl();
        this.shareDynamicBean = shareDynamicBean;
    }

    public List<PhotoBean> getAllPhotoList() {
        return dateSectionListBean.getPhotoBeanList();
    }

    @Override
    public void init() {
        sharePhotoInfoView.showLoading();
        sharePhotoInfoModel.reqFirst(shareDynamicBean.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SharePhotoInfoReqResult>() {
                    @Override
                    public void call(SharePhotoInfoReqResult result) {
                        albumBean = result.albumBean;
                        start = result.start;
                        // An empty first page leaves dateSectionListBean null, so later
                        // loadNextPage calls return at once and the list never pages.
                        if (!result.dateSectionListBean.isEmpty()) {
                            dateSectionListBean = result.dateSectionListBean;
                            sharePhotoInfoView.setPhotoListViewData(dateSectionListBean);
                            sharePhotoInfoView.showList();
                        } else {
                            sharePhotoInfoView.showEmpty();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // A failed first page shows the empty view instead of the loading one.
                        LogUtil.debug("~~!!  SharePhotoInfoPresenter  " + e.toString());
                        // The album and start stored above are not set on failure, so goToAlbum
                        // does nothing and loadNextPage stays idle.
                        sharePhotoInfoView.showEmpty();
                    }
                });
    }

    /**
     * Adds the share's next page of count photos to the list, once the first page has come and
     * while the box says more follow.
     */
    public void loadNextPage(int count) {
        // Example: after init stored start "abc", a first call sets pageLoading and sends the
        // request; a second call before the reply returns here, as does any call after a reply
        // sets start to null or "".
        if (dateSectionListBean == null || TextUtils.isEmpty(start) || pageLoading) {
            return;
        }
        pageLoading = true;
        sharePhotoInfoModel.reqNextPage(shareDynamicBean.getId(), start, count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SharePhotoInfoReqResult>() {
                    @Override
                    public void call(SharePhotoInfoReqResult result) {
                        pageLoading = false;
                        start = result.start;
                        // The view is not called here; the photos are added to the same object it
                        // was given in init.
                        dateSectionListBean.add(result.photoBeanList);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Clearing the flag lets a later call retry from the unchanged start
                        // value.
                        pageLoading = false;
                        LogUtil.debug("~~!!  SharePhotoInfoPresenter  " + e.toString());
                    }
                });
    }

    /**
     * Does nothing before init's reply has arrived or when that reply carried no album; the album
     * type chooses between the normal and the child album screen, both opened with FROM_SHARE.
     */
    public void goToAlbum() {
        if (albumBean != null) {
            if (albumBean.getAlbumType() == AlbumBean.AlbumType.NORMAL) {
                UIShowPhoto.showNormalAlbumPhotoActivity(getContext(), albumBean, ActivityAlbumPhotoNormal.FromType.FROM_SHARE, false);
            } else {
                UIShowPhoto.showChildAlbumPhotoActivity(getContext(), albumBean, ActivityAlbumPhotoChild.FromType.FROM_SHARE, false);
            }
        }
    }
}
