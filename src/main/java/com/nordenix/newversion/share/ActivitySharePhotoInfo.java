/*
 * Shows one share dynamic's photos in a four-column PhotoListViewNormal driven by
 * SharePhotoInfoPresenter, which calls back through the view methods to switch loading, list and
 * empty and to hand over the section bean. The presenter is built after every listener is set, and
 * the listeners read it only when they fire. A tap stores the tapped view in selectView and passes
 * a FromBinder to the viewer, which reads the list and that view back through it.
 */
package com.nordenix.newversion.share;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.bean.share.ShareDynamicBean;
import com.nordenix.intergration.module.share.presenter.SharePhotoInfoPresenter;
import com.nordenix.newversion.photo.PhotoDisplayActivity;
import com.nordenix.newversion.photo.UIShowPhoto;
import com.nordenix.newversion.photo.widget.AbstractPhotoListView;
import com.nordenix.newversion.photo.widget.IPhotoListView;
import com.nordenix.newversion.photo.widget.PhotoListViewNormal;
import com.nordenix.ui.CustomFrameLayout;

/**
 * The photos of one share dynamic (the "shareDynamicBean" extra), run by SharePhotoInfoPresenter:
 * the next page comes as the list reaches its end, a photo opens in the viewer and the menu opens
 * the album they were shared to.
 */
public class ActivitySharePhotoInfo extends BaseActivity implements SharePhotoInfoPresenter.SharePhotoInfoView {
    /**
     * The page size passed to the presenter each time the list reaches its bottom.
     */
    private static final int PAGE_SIZE = 100;

    private SharePhotoInfoPresenter presenter;
    private CustomFrameLayout customFrameLayout;
    private PhotoListViewNormal photoListView;
    private View selectView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_share_photo_info);
        // Put there by ActivityShareDynamic when a dynamic is tapped; the toolbar title and the
        // presenter both need it.
        ShareDynamicBean dynamic = (ShareDynamicBean) getIntent().getSerializableExtra("shareDynamicBean");
        initToolBar(dynamic.getAlbumName());
        addMenu(getResources().getString(R.string.share_photoInfo_album), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                presenter.goToAlbum();
                return true;
            }
        });
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.share_photo_custom);
        // The three children the frame switches between; showLoading, showList and showEmpty each
        // pick one.
        customFrameLayout.setList(new int[]{R.id.share_photo_list, R.id.share_photo_empty, R.id.share_photo_loading});
        photoListView = (PhotoListViewNormal) findViewById(R.id.share_photo_list);
        // init is left empty; the viewer gets the list and the tapped view through the other two
        // methods.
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
                // Stored before the viewer opens, so getSelectView returns the view of the photo
                // just tapped.
                selectView = itemView;
                UIShowPhoto.showPhotoDisplay(ActivitySharePhotoInfo.this, itemView, fromBinder, bean, presenter.getAllPhotoList(), null, null, bean.isThumbExist() && isMaster);
            }
        });
        ((RecyclerView) photoListView.findViewById(R.id.photo_list_recycler)).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // onScrolled fires repeatedly at the bottom, and each call with no room left below
                // asks the presenter for the next page.
                if (!recyclerView.canScrollVertically(1)) {
                    presenter.loadNextPage(PAGE_SIZE);
                }
            }
        });
        // Built last, after customFrameLayout and photoListView are set, since init can call back
        // into showLoading and setPhotoListViewData.
        presenter = new SharePhotoInfoPresenter(this, this, dynamic);
        bindPresenter(presenter);
        presenter.init();
    }

    @Override
    public void setPhotoListViewData(AbsSectionListBean sectionListData) {
        photoListView.setSectionListBean(sectionListData);
    }

    @Override
    public void showLoading() {
        customFrameLayout.showView(R.id.share_photo_loading);
    }

    @Override
    public void showList() {
        customFrameLayout.showView(R.id.share_photo_list);
    }

    @Override
    public void showEmpty() {
        customFrameLayout.showView(R.id.share_photo_empty);
    }
}
