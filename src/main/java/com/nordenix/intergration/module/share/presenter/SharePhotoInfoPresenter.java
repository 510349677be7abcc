package com.nordenix.intergration.module.share.presenter;

import c.c.b_2;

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

/**
 * Loads the photos of one share into the view and keeps the share's album so goToAlbum can open
 * it.
 */
public class SharePhotoInfoPresenter extends BasePresenter {

    public interface SharePhotoInfoView extends CommonListContentView, CommonPhotoListView {
    }

    public interface SharePhotoInfoModel {
        c.b_2<SharePhotoInfoReqResult> reqFirst(long id);
        c.b_2<SharePhotoInfoReqResult> reqNextPage(long id, String start, int count);
    }

    private SharePhotoInfoView sharePhotoInfoView;
    private SharePhotoInfoModel sharePhotoInfoModel;
    private AlbumBean albumBean;
    private ShareDynamicBean shareDynamicBean;

    /**
     * Which fields are set depends on the call. reqFirst fills dateSectionListBean, start and
     * albumBean. reqNextPage fills photoBeanList and start.
     */
    public static class SharePhotoInfoReqResult {
        public DateSectionListBean dateSectionListBean;
        public String start;
        public List<PhotoBean> photoBeanList;
        public AlbumBean albumBean;
    }

    private DateSectionListBean dateSectionListBean;

    public SharePhotoInfoPresenter(BaseActivity context, SharePhotoInfoView sharePhotoInfoView, ShareDynamicBean shareDynamicBean) {
        super(context);
        this.sharePhotoInfoView = sharePhotoInfoView;
        sharePhotoInfoModel = new SharePhotoInfoModelImpl();
        this.shareDynamicBean = shareDynamicBean;
    }

    /**
     * dateSectionListBean stays null until init receives a non-empty first page. Calling this
     * before that throws NullPointerException.
     */
    public List<PhotoBean> getAllPhotoList() {
        return dateSectionListBean.getPhotoBeanList();
    }

    @Override
    public void init() {
        sharePhotoInfoView.showLoading();
        sharePhotoInfoModel.reqFirst(shareDynamicBean.getId())
                .b(c.h.a_2.c())
                .a(c.a.b.a_2.a())
                .a(new b_2<SharePhotoInfoReqResult>() {
                    @Override
                    public void a(SharePhotoInfoReqResult result) {
                        // The album is kept even when the list is empty, so goToAlbum still works
                        // on an empty share.
                        albumBean = result.albumBean;
                        // The field is only assigned for a non-empty list. An empty result leaves
                        // any earlier value in place.
                        if (!result.dateSectionListBean.isEmpty()) {
                            dateSectionListBean = result.dateSectionListBean;
                            sharePhotoInfoView.setPhotoListViewData(dateSectionListBean);
                            sharePhotoInfoView.showList();
                        } else {
                            sharePhotoInfoView.showEmpty();
                        }
                    }
                }, new b_2<Throwable>() {
                    @Override
                    public void a(Throwable e) {
                        // Failures are only logged, and no view method is called here.
                        LogUtil.debug("~~!!  SharePhotoInfoPresenter  " + e.toString());
                    }
                });
    }

    /**
     * Does nothing until init has delivered an album. Every type other than NORMAL opens the child
     * album screen.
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
