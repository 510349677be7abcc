/*
 * Shows one movie's cover, name and description, then switches between two layouts depending on
 * whether the movie is already collected. onCreate reads the movie and the entry route from the
 * intent extras that UIShowMovie.showMovieDetail puts in, and builds a MovieDetailPresenter from
 * them. The presenter reports back through showInfoLoading and showMovie. User actions from the
 * toolbar menu, the source list, the buttons and the dialogs are handed back to the presenter. A
 * collected movie gets a toolbar overflow menu and, while AppGlobals.isSyncing is set, a list of
 * its download files that can be played or unlinked.
 */
package com.nordenix.intergration.module.movie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenix.AppGlobals;
import com.nordenix.BaseActivity;
import com.nordenix.BaseView;
import com.nordenix.R;
import com.nordenix.common.ui.CommonUiHelper;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.movie.DownloadFileBean;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.intergration.module.movie.presenter.MovieDetailPresenter;
import com.nordenix.manager.common.SizeFormatter;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomMenuPopupWindow;
import com.nordenix.ui.MenuChooserDialog;

import java.io.Serializable;

public class MovieDetailActivity extends BaseActivity implements View.OnClickListener, MovieDetailPresenter.MovieDetailView {

    private LinearLayout ll_source_item_container;
    private TextView tv_source_title;
    private LinearLayout ll_add_source;
    private RelativeLayout rl_collect_movie_bottom_bar;
    private Button btn_collect;
    private View progress;
    private ImageView iv_cover;
    private TextView tv_name;
    private TextView tv_desc;
    private MovieDetailPresenter movieDetailPresenter;
    /**
     * Entry route read from the intent; it decides which share-related items the overflow menu
     * offers and whether cancelling the collection is offered.
     */
    private FromType fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mv_movie_collect_activity);
        // Views are looked up before the presenter exists, because the view callbacks such as
        // showMovie and showInfoLoading write straight into these fields.
        initView();

        MovieBean bean = (MovieBean) getIntent().getSerializableExtra("movieBean");

        fromType = (FromType) getIntent().getSerializableExtra("fromType");

        movieDetailPresenter = new MovieDetailPresenter(this, fromType, this, bean);
        bindPresenter(movieDetailPresenter);

        movieDetailPresenter.init();

    }

    private void initView() {
        ll_source_item_container = (LinearLayout) findViewById(R.id.ll_source_item_container);
        tv_source_title = (TextView) findViewById(R.id.tv_source_title);
        ll_add_source = (LinearLayout) findViewById(R.id.ll_add_source);
        rl_collect_movie_bottom_bar = (RelativeLayout) findViewById(R.id.rl_collect_movie_bottom_bar);
        btn_collect = (Button) findViewById(R.id.btn_collect);
        progress = findViewById(R.id.progress);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_desc = (TextView) findViewById(R.id.tv_desc);

        btn_collect.setOnClickListener(this);
        iv_cover.setOnClickListener(this);
        ll_add_source.setOnClickListener(this);

    }

    @Override
    public void showInfoLoading(boolean isLoading) {
        progress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMovie(final MovieBean bean) {
        // The bean's collected flag alone picks the layout, so a presenter that flips the flag and
        // calls showMovie again swaps the whole screen.
        if (bean.isCollected()) {
            refreshMovieCollected(bean);
        } else {
            refreshMovieNotCollected(bean);
        }
    }

    private void refreshMovieCollected(final MovieBean bean) {
        //title
        initToolBar(getResources().getString(R.string.share_movie_movieDetail));
        // The menu is cleared before addMenu so that repeated showMovie calls replace the overflow
        // button instead of adding another one each time.
        if (this.toolbarMenuMgr != null) {
            this.toolbarMenuMgr.clearMenu();
        }
        addMenu(R.mipmap.ic_more_vert_white_48dp, getResources().getString(R.string.all_menu_title), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                // The popup is rebuilt on every tap, so its items reflect the share state and sync
                // flag at that moment. For example, FROM_NORMAL, already shared, syncing on the
                // main edition gives five items: cancel share, add sources, search by one key,
                // change detail and cancel collection. FROM_SHARE with syncing off gives two:
                // remove from share and change detail.
                final CustomMenuPopupWindow customMenuPopupWindow = new CustomMenuPopupWindow(MovieDetailActivity.this);
                switch (fromType) {
                    case FROM_NORMAL:
                        if (bean.isInShareList()) {
                            customMenuPopupWindow.addMenuItem(getResources().getString(R.string.share_movie_movieSources_itemMenu_cancelShare));
                        } else {
                            customMenuPopupWindow.addMenuItem(getResources().getString(R.string.share_movie_movieSources_itemMenu_share));
                        }
                        break;
                    case FROM_SHARE:
                        customMenuPopupWindow.addMenuItem(getResources().getString(R.string.share_movie_movieSources_itemMenu_removeFromShare));
                        break;
                }

                if (AppGlobals.isSyncing) {
                    customMenuPopupWindow.addMenuItem(getResources().getString(R.string.share_movie_movieSources_itemMenu_addSources));
                    if (AppGlobals.isMainEdition()) {
                        customMenuPopupWindow.addMenuItem(getResources().getString(R.string.share_movie_movieSources_searchByOneKey));
                    }
                }
                customMenuPopupWindow.addMenuItem(getResources().getString(R.string.share_movie_movieSources_itemMenu_changeMovieDetail));
                if (fromType.equals(FromType.FROM_NORMAL)) {
                    customMenuPopupWindow.addMenuItem(getResources().getString(R.string.share_movie_movieSources_itemMenu_cancelCollection));
                }
                customMenuPopupWindow.showAsDropDown(getToolbar().findViewById(R.id.button_1));
                customMenuPopupWindow.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(String menuText) {
                        // Items are identified by their displayed text, compared against the same
                        // string resources used to add them, so each label must stay distinct.
                        // Cancel share and remove from share both end in cancelShareMovie.
                        if (menuText.equals(getResources().getString(R.string.share_movie_movieSources_itemMenu_addSources))) {
                            UIShowMore.showChooseUncoveredMovieActivity(MovieDetailActivity.this, movieDetailPresenter.getMovieBean());
                        } else if (menuText.equals(getResources().getString(R.string.share_movie_movieSources_itemMenu_cancelCollection))) {
                            showCancelCollectDialog();
                        } else if (menuText.equals(getResources().getString(R.string.share_movie_movieSources_itemMenu_share))) {
                            movieDetailPresenter.shareMovie();
                        } else if (menuText.equals(getResources().getString(R.string.share_movie_movieSources_itemMenu_cancelShare))) {
                            movieDetailPresenter.cancelShareMovie();
                        } else if (menuText.equals(getResources().getString(R.string.share_movie_movieSources_itemMenu_removeFromShare))) {
                            movieDetailPresenter.cancelShareMovie();
                        } else if (menuText.equals(getResources().getString(R.string.share_movie_movieSources_searchByOneKey))) {
                            UIShowMovie.showDownloadSourceSearch(MovieDetailActivity.this, movieDetailPresenter.getMovieBean().getName(), movieDetailPresenter.getMovieBean().getId());
                        }  else if (menuText.equals(getResources().getString(R.string.share_movie_movieSources_itemMenu_changeMovieDetail))) {
                            UIShowMore.showSearchMovieCoverRequest(MovieDetailActivity.this, bean);
                        }
                    }
                });
                return true;
            }
        });

        if (this.toolbarMenuMgr != null) {
            this.toolbarMenuMgr.showMenu();
        }
        //source item
        if (AppGlobals.isSyncing) {
            tv_source_title.setVisibility(View.VISIBLE);
            ll_source_item_container.setVisibility(View.VISIBLE);
            // Old panels are removed first so that a refresh does not stack duplicate source rows.
            ll_source_item_container.removeAllViews();
            // With no files, the add-source entry is shown, and on the custom edition
            // lenovoHideSearchMovie then hides it again together with the section title.
            if (bean.getFiles().size() == 0) {
                this.ll_add_source.setVisibility(View.VISIBLE);
                lenovoHideSearchMovie();
            } else {
                ll_add_source.setVisibility(View.GONE);
                // One panel per file. Tapping the row opens the play/remove chooser, while the
                // panel's own play icon starts playback directly.
                for (final DownloadFileBean downloadFileBean : bean.getFiles()) {
                    final MovieSourceItemPanel movieSourceItemPanel = new MovieSourceItemPanel(this);
                    ll_source_item_container.addView(movieSourceItemPanel.getContentView());
                    movieSourceItemPanel.setData(downloadFileBean);
                    movieSourceItemPanel.getContentView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPlayMovieDialog(downloadFileBean);
                        }
                    });
                }
            }
        } else {
            tv_source_title.setVisibility(View.GONE);
            ll_source_item_container.setVisibility(View.GONE);
            ll_add_source.setVisibility(View.GONE);
        }

        //bottom bar
        rl_collect_movie_bottom_bar.setVisibility(View.GONE);
        //content
        ImageLoader.loadFile(iv_cover, bean.getCover_url());
        tv_name.setText(bean.getName());
        // A collected movie cannot be collected again; the bottom bar holding the button is hidden
        // just above anyway.
        btn_collect.setEnabled(false);
        tv_desc.setText(bean.getInfo());

    }

    private void refreshMovieNotCollected(MovieBean movieBean) {
        // Skips all view updates once the activity is closing, for example when a presenter result
        // arrives after the user has left.
        if (! this.isFinishing()){
            initToolBar(getResources().getString(R.string.more_movie_collect_title));

            if (this.toolbarMenuMgr != null) {
                this.toolbarMenuMgr.hideMenu();
            }

            tv_source_title.setVisibility(View.GONE);
            ll_add_source.setVisibility(View.GONE);
            ll_source_item_container.setVisibility(View.GONE);
            rl_collect_movie_bottom_bar.setVisibility(View.VISIBLE);

            ImageLoader.loadFile(iv_cover, movieBean.getCover_url());
            tv_name.setText(movieBean.getName());
            // A missing description is shown as blank text rather than passing null to setText.
            tv_desc.setText(TextUtils.isEmpty(movieBean.getInfo()) ? "" : movieBean.getInfo());

            // Collecting is allowed only when the movie has a description. For example, an info of
            // "" leaves the button disabled.
            btn_collect.setEnabled(!TextUtils.isEmpty(movieBean.getInfo()));
        }
    }


    /**
     * 定制版本下去掉自助搜索
     */
    private void lenovoHideSearchMovie() {
        // Only runs in the empty-source case, where it hides both the add-source entry and the
        // section title.
        if (AppGlobals.isCustomEdition()) {
            ll_add_source.setVisibility(View.GONE);
            tv_source_title.setVisibility(View.GONE);
        }
    }

    /**
     * Only the confirm button has a listener; cancel passes null, so dismissing changes nothing
     * and only confirm reaches cancelCollectMovie.
     */
    private void showCancelCollectDialog() {
        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this);
        commonAlertDialog.setTitle(getResources().getString(R.string.share_movie_movieSources_itemMenu_cancelCollection_alertAction))
                .addButton(getResources().getString(R.string.all_cancel), null)
                .addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        movieDetailPresenter.cancelCollectMovie();
                    }
                }).show();
    }

    /**
     * A two-step chooser: play starts the video at once, while remove asks for confirmation before
     * the presenter unlinks the file by its id.
     */
    private void showPlayMovieDialog(final DownloadFileBean downloadFileBean) {
        MenuChooserDialog menuChooserDialog = new MenuChooserDialog(this);
        menuChooserDialog.setTitle(downloadFileBean.getName());
        menuChooserDialog.addItem(getResources().getString(R.string.share_movie_movieSources_play));
        menuChooserDialog.addItem(getResources().getString(R.string.share_movie_movieSources_remove));
        menuChooserDialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
            @Override
            public void onSelectItem(MenuChooserDialog.MenuInfo menuInfo) {
                if (menuInfo.text.equals(getResources().getString(R.string.share_movie_movieSources_play))) {
                    CommonUiHelper.playVideo(MovieDetailActivity.this, downloadFileBean.getId(), "", downloadFileBean.getName());
                } else if (menuInfo.text.equals(getResources().getString(R.string.share_movie_movieSources_remove))) {
                    new CommonAlertDialog(MovieDetailActivity.this)
                            .setTitle(getResources().getString(R.string.share_movie_movieSources_removeAlert_title))
                            .addButton(getResources().getString(R.string.all_cancel), null)
                            .addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    movieDetailPresenter.deleteRelation(downloadFileBean.getId());
                                }
                            }).show();
                }
            }
        });
        menuChooserDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so every RESULT_OK return is read as a chosen cover and
        // its cover_url extra goes to the presenter.
        if (resultCode == RESULT_OK) {
            String cover_url = data.getStringExtra("cover_url");
            movieDetailPresenter.setCover(cover_url);
        }
    }

    /**
     * Handles the add-source entry and the collect button. The add-source entry searches using the
     * presenter's current movie name and id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_source:
                UIShowMovie.showDownloadSourceSearch(this, movieDetailPresenter.getMovieBean().getName(), movieDetailPresenter.getMovieBean().getId());
                break;
            case R.id.btn_collect:
                movieDetailPresenter.collectMovie();
                break;
        }
    }

    /**
     * An inner class, not static, so its play listener can start playback through
     * MovieDetailActivity.this.
     */
    public class MovieSourceItemPanel extends BaseView {

        private TextView tv_name;
        private TextView tv_size;
        private ImageView iv_icon;
        private ImageView iv_play;

        public MovieSourceItemPanel(Context context) {
            super(context);
            this.setContentView(R.layout.mv_movie_source_item_panel);
            tv_name = (TextView) findViewById(R.id.tv_name);
            tv_size = (TextView) findViewById(R.id.tv_size);
            iv_icon = (ImageView) findViewById(R.id.iv_icon);
            iv_play = (ImageView) findViewById(R.id.iv_play);
        }

        /**
         * Fills the row from one file with its name, a formatted size and a thumbnail requested by
         * file id, name and size. The play icon bypasses the chooser dialog and plays the file
         * directly.
         */
        public void setData(final DownloadFileBean dataBean) {
            tv_name.setText(dataBean.getName());
            tv_size.setText(SizeFormatter.formatSizeCopy(dataBean.getSize()));
            FileImageLoader.ReqFileImageParam reqFileImageParam = new FileImageLoader.ReqFileImageParam(dataBean.getId(), "", dataBean.getName(), "", false, dataBean.getSize());
            FileImageLoader.loadThumb200ByExtend(iv_icon, reqFileImageParam, -1, true, false);
            iv_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUiHelper.playVideo(MovieDetailActivity.this, dataBean.getId(), "", dataBean.getName());
                }
            });
        }
    }

    /**
     * Passed as a serializable intent extra. FROM_NORMAL offers share or cancel share plus cancel
     * collection; FROM_SHARE offers only removal from the share list.
     */
    public enum FromType implements Serializable {
        FROM_NORMAL, FROM_SHARE
    }
}
