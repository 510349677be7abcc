/*
 * Shows the photos of one album, read from the launching intent, and lets the user add photos,
 * multi-select them and act on the selection, or manage the album from a toolbar menu. onCreate
 * reads the album and its FromType, wires all views and listeners, then passes itself as the view
 * to a PhotoAlbumNormalPresenter and calls init. The presenter pushes data and state back through
 * the PhotoNormalAlbumView callbacks: list data, album updates, loading, list or empty state, and
 * share completion. The FromType chosen at launch decides the toolbar entries, the overflow menu
 * items, the bottom tab actions and the menu type handed to the photo display. A loading flag, set
 * by showLoading and cleared by showList or showEmpty, blocks multi-select and the add button
 * while data loads.
 */
package com.nordenix.newversion.photo;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.nordenix.AppGlobals;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.event.PhotoEventType;
import com.nordenix.intergration.module.drawer.ShareWeChatUtil;
import com.nordenix.intergration.module.photo.UIShowPhotoBottomMenu;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.photo.presenter.PhotoAlbumNormalPresenter;
import com.nordenix.newversion.photo.widget.AbstractPhotoListView;
import com.nordenix.newversion.photo.widget.IPhotoListView;
import com.nordenix.newversion.photo.widget.PhotoFunctionBottomTab;
import com.nordenix.newversion.photo.widget.PhotoFunctionTopTab;
import com.nordenix.newversion.photo.widget.PhotoListViewNormal;
import com.nordenix.newversion.share.UIShowShare;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.CustomMenuPopupWindow;
import com.nordenix.util.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the presenter's view contract, so the presenter drives which of the list, empty and
 * loading views is visible and what data the list holds.
 */
public class ActivityAlbumPhotoNormal extends BaseActivity implements PhotoAlbumNormalPresenter.PhotoNormalAlbumView {

    /**
     * Container whose children are switched with showView among the list, empty and loading ids
     * registered in initAlbumPhotoCustom.
     */
    private CustomFrameLayout albumPhotoCustom;
    /**
     * True from showLoading until the next showList or showEmpty; initAlbumPhotoToolbar also
     * resets it to false. While true, the multi-select menu entry and the add button do nothing.
     */
    private boolean isLoading;
    private PhotoListViewNormal normalListView;
    private PhotoAlbumNormalPresenter albumNormalPresenter;

    /**
     * Comes from the intent extra and is replaced whenever the presenter calls setAlbum; click
     * handlers read it at click time, so they always use the latest album.
     */
    private AlbumBean albumBean;

    private PhotoFunctionTopTab topTab;
    private PhotoFunctionBottomTab bottomTab;
    /**
     * The view last tapped in the photo list, kept so the FromBinder given to the photo display
     * can return it from getSelectView.
     */
    private View selectView;

    /**
     * Launch origin read from the intent; it selects the toolbar WeChat entry, the overflow menu,
     * the bottom tab listener and the display menu type.
     */
    private FromType presentType;

    /**
     * Add-photos button; it slides up 50dp while the selection tabs are shown and back to 0 when
     * they hide.
     */
    private FloatingActionButton fb_addition;
    private View ll_instruction;

    /**
     * Serializable so it can be passed as an intent extra and read back with getSerializableExtra
     * in onCreate.
     */
    public enum FromType implements Serializable {
        FROM_NORMAL,
        FROM_SHARE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_album_photo_normal);

        // "FromAdd" falls back to false when the extra is absent; the album and origin are cast
        // from serializable extras.
        boolean fromAdd = getIntent().getBooleanExtra("FromAdd", false);
        albumBean = (AlbumBean) getIntent().getSerializableExtra("AlbumBean");
        presentType = (FromType) getIntent().getSerializableExtra("FromType");

        // 新增的分享相册才显示分享成功提示
        if (fromAdd && presentType == FromType.FROM_SHARE) {
            UIShowShare.showShareSuccessDialog(this, false);
        }
        // The click handler reads albumBean when clicked, so an album replaced later through
        // setAlbum is the one shared.
        TextView tv_share_wechat_album = (TextView) findViewById(R.id.tv_share_wechat_album);
        tv_share_wechat_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareWeChatUtil(getBaseContext()).shareWechatMini(albumBean);
            }
        });
        // Views and listeners are wired before the presenter is created, so any callback it makes
        // from init finds normalListView, albumPhotoCustom and the tabs already assigned.
        initAlbumPhoto();
        albumNormalPresenter = new PhotoAlbumNormalPresenter(this, this, albumBean);
        bindPresenter(albumNormalPresenter);
        albumNormalPresenter.init();
    }

    /**
     * The listeners that initAlbumPhotoList registers use bottomTab, topTab and fb_addition, which
     * the later calls in this sequence assign.
     */
    private void initAlbumPhoto() {
        initInstruct();
        initAlbumPhotoToolbar();
        initAlbumPhotoCustom();
        initAlbumPhotoList();
        initBottomFunctionTab();
        initTopFunctionTab();
        initFloatingButton();
    }

    /**
     * The banner shows only when the album is in the share list, the app is the main edition, and
     * the per-user flag is true; an unset flag defaults to true. Closing it stores false under the
     * same key for AppGlobals.appUid, so it stays hidden on later visits.
     */
    private void initInstruct() {
        ll_instruction = findViewById(R.id.ll_instruction);
        if (albumBean.isInShareList() && AppGlobals.isMainEdition()
                && PreferencesUtil.getBooleanValue(AppGlobals.appUid, "show_we_chat_album_share_instruction", true)) {
            ll_instruction.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_close_instruction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferencesUtil.setBooleanValue(AppGlobals.appUid, "show_we_chat_album_share_instruction", false);
                    ll_instruction.setVisibility(View.GONE);
                }
            });
        } else {
            ll_instruction.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the title, then adds up to three toolbar entries whose titles are later matched in
     * getMenuListener.
     */
    private void initAlbumPhotoToolbar() {
        if (albumBean == null) {
            initToolBar(getResources().getString(R.string.photo_bigPhoto_addToAlbum_tableView_section_personalAlbum));
        } else {
            initToolBar(albumBean.getName());
        }
        isLoading = false;
        // The WeChat send entry is added only for an album in the share list, outside the
        // international edition, when the screen was opened FROM_SHARE.
        if (albumBean.isInShareList() && !AppGlobals.isInternationalEdition() && presentType.equals(FromType.FROM_SHARE)) {
            addMenu(R.mipmap.ic_wechat_48px, getResources().getString(R.string.share_album_photoShow_titleView_send), getMenuListener());
        }
        addMenu(R.mipmap.ic_check_white_48dp, getResources().getString(R.string.all_multiSelect), getMenuListener());
        // The overflow entry reuses the personal-album string as its title; the listener relies on
        // that exact text to open setFunctionListener.
        addMenu(R.mipmap.ic_more_vert_white_48dp, getResources().getString(R.string.photo_bigPhoto_addToAlbum_tableView_section_personalAlbum), getMenuListener());
    }

    /**
     * Items are told apart by comparing their titles with the same string resources used in
     * initAlbumPhotoToolbar, so changing one title without the other stops that entry from
     * dispatching. The listener returns true for every item, so clicks are reported as handled.
     */
    private Toolbar.OnMenuItemClickListener getMenuListener() {
        return new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getTitle().equals(getResources().getString(R.string.share_album_photoShow_titleView_send))) {
                    setWechatListener();
                } else if (item.getTitle().equals(getResources().getString(R.string.all_multiSelect))) {
                    setSelectListener();
                } else if (item.getTitle().equals(getResources().getString(R.string.photo_bigPhoto_addToAlbum_tableView_section_personalAlbum))) {
                    setFunctionListener();
                }
                return true;
            }
        };
    }

    /**
     * Entering selection mode is skipped while loading, so no selection can start on a list that
     * is still being filled.
     */
    private void setSelectListener() {
        if (!isLoading) {
            normalListView.setSelecting(true);
        }
    }

    private void setWechatListener() {
        UIShowPhoto.showAlbumWeChatUserActivity(this, albumBean);
    }

    /**
     * FROM_SHARE gets the reduced share menu; FROM_NORMAL and the default branch get the normal
     * menu.
     */
    private void setFunctionListener() {
        switch (presentType) {
            case FROM_NORMAL:
                setNormalFunctionListener();
                break;
            case FROM_SHARE:
                setShareFunctionListener();
                break;
            default:
                setNormalFunctionListener();
                break;
        }
    }

    /**
     * The popup anchors under the toolbar view with id button_1. Its first item toggles: a shared
     * album offers cancel-share, any other album (or none) offers share.
     */
    private void setNormalFunctionListener() {
        CustomMenuPopupWindow customMenuPopupWindow = new CustomMenuPopupWindow(this);
        String title = albumBean != null && albumBean.isShare() ? getResources().getString(R.string.share_movie_movieSources_itemMenu_cancelShare) : getResources().getString(R.string.photo_gallery_rightItem_menu_shareAlbum);
        customMenuPopupWindow.addMenuItem(title);
        customMenuPopupWindow.addMenuItem(getResources().getString(R.string.photo_gallery_rightItem_menu_editAlbum));
        customMenuPopupWindow.addMenuItem(getResources().getString(R.string.photo_gallery_rightItem_menu_deleteAlbum));
        customMenuPopupWindow.showAsDropDown(getToolbar().findViewById(R.id.button_1));
        customMenuPopupWindow.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(String menuItem) {
                // Cancel-share runs at once with false, while share and delete first ask for
                // confirmation; the dialogs' cancel buttons have no listener and just close.
                if (menuItem.equals(getResources().getString(R.string.share_movie_movieSources_itemMenu_cancelShare))) {
                    albumNormalPresenter.cancelShareAlbum(false);
                } else if (menuItem.equals(getResources().getString(R.string.photo_gallery_rightItem_menu_shareAlbum))) {
                    new CommonAlertDialog()
                            .setTitle(getResources().getString(R.string.photo_gallery_rightItem_menu_shareAlbum_alert))
                            .addButton(getResources().getString(R.string.all_cancel), null)
                            .addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    albumNormalPresenter.shareAlbum();
                                }
                            })
                            .show();
                } else if (menuItem.equals(getResources().getString(R.string.photo_gallery_rightItem_menu_editAlbum))) {
                    UIShowPhoto.showAlbumSettingActivity(ActivityAlbumPhotoNormal.this, albumBean);
                } else if (menuItem.equals(getResources().getString(R.string.photo_gallery_rightItem_menu_deleteAlbum))) {
                    new CommonAlertDialog()
                            .setTitle(getResources().getString(R.string.photo_gallery_rightItem_menu_deleteAlbum_alert))
                            .addButton(getResources().getString(R.string.all_cancel), null)
                            .addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    albumNormalPresenter.deleteAlbum();
                                }
                            })
                            .show();
                }
            }
        });
    }

    /**
     * The share menu has only edit and delete. Confirmed delete calls cancelShareAlbum(true), not
     * deleteAlbum, and uses the share-album delete alert title.
     */
    private void setShareFunctionListener() {
        CustomMenuPopupWindow customMenuPopupWindow = new CustomMenuPopupWindow(this);
        customMenuPopupWindow.addMenuItem(getResources().getString(R.string.photo_gallery_rightItem_menu_editAlbum));
        customMenuPopupWindow.addMenuItem(getResources().getString(R.string.photo_gallery_rightItem_menu_deleteAlbum));
        customMenuPopupWindow.showAsDropDown(getToolbar().findViewById(R.id.button_1));
        customMenuPopupWindow.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(String menuItem) {
                if (menuItem.equals(getResources().getString(R.string.photo_gallery_rightItem_menu_editAlbum))) {
                    UIShowPhoto.showAlbumSettingActivity(ActivityAlbumPhotoNormal.this, albumBean);
                } else if (menuItem.equals(getResources().getString(R.string.photo_gallery_rightItem_menu_deleteAlbum))) {
                    new CommonAlertDialog()
                            .setTitle(getResources().getString(R.string.share_album_photoShow_itemMenu_delete_alertTitle))
                            .addButton(getResources().getString(R.string.all_cancel), null)
                            .addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    albumNormalPresenter.cancelShareAlbum(true);
                                }
                            })
                            .show();
                }
            }
        });
    }

    /**
     * Hands the album and the photos currently in the list to the addition screen.
     */
    private void initFloatingButton() {
        fb_addition = (FloatingActionButton) findViewById(R.id.fb_addition);
        fb_addition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoading) {
                    return;
                }
                List<PhotoBean> beanList = new ArrayList<>();
                // When the list has no section data yet, an empty list is passed instead of null.
                if (normalListView.getSectionListBean() != null) {
                    beanList = normalListView.getSectionListBean().getPhotoBeanList();
                }
                UIShowPhoto.showAdditionNormalActivity(ActivityAlbumPhotoNormal.this, albumBean, beanList);
            }
        });
    }

    private void initAlbumPhotoCustom() {
        albumPhotoCustom = (CustomFrameLayout) findViewById(R.id.v3_album_photo_custom);
        // The order of these ids is the set of children that showView switches between.
        albumPhotoCustom.setList(new int[]{
                R.id.v3_album_photo_list,
                R.id.v3_album_photo_empty,
                R.id.v3_album_photo_loading
        });
        // A photo_close_select message turns off selection mode; the null check covers a message
        // arriving before the list is assigned.
        this.addMessageListener(PhotoEventType.photo_close_select.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String type, Msg msg) {
                if (normalListView != null) {
                    normalListView.setSelecting(false);
                }
            }
        });
    }

    private void initAlbumPhotoList() {
        normalListView = (PhotoListViewNormal) findViewById(R.id.v3_album_photo_list);
        // Handed to the photo display screen. init does nothing; the getters give access to this
        // list and to the last tapped view, read from the field when called.
        final PhotoDisplayActivity.FromBinder fromBinder = new PhotoDisplayActivity.FromBinder() {
            @Override
            public void init(PhotoDisplayActivity.ToBinder binder) {
            }

            @Override
            public AbstractPhotoListView getPhotoListView() {
                return normalListView;
            }

            @Override
            public View getSelectView() {
                return selectView;
            }
        };
        normalListView.setOnPhotoClickListener(new IPhotoListView.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(View selectView, boolean isMaster, PhotoBean bean) {
                // The thumbnail flag is true only when the tapped item is the master and its
                // thumbnail exists.
                boolean isThumbExist = bean.isThumbExist() && isMaster;
                // The origin picks the display menu: FROM_SHARE maps to FROM_ALBUM_SHARE, anything
                // else to FROM_ALBUM_NORMAL. The presenter's full photo list is passed so the
                // display has every photo, not just the tapped one.
                switch (presentType) {
                    case FROM_SHARE:
                        UIShowPhoto.showPhotoDisplay(ActivityAlbumPhotoNormal.this, selectView, fromBinder, bean, albumNormalPresenter.getAllPhotoList(), albumBean,
                                UIShowPhotoBottomMenu.FromType.FROM_ALBUM_SHARE, isThumbExist);
                        break;
                    default:
                        UIShowPhoto.showPhotoDisplay(ActivityAlbumPhotoNormal.this, selectView, fromBinder, bean, albumNormalPresenter.getAllPhotoList(), albumBean,
                                UIShowPhotoBottomMenu.FromType.FROM_ALBUM_NORMAL, isThumbExist);
                        break;
                }
                // Stored so fromBinder.getSelectView returns the view that was tapped.
                ActivityAlbumPhotoNormal.this.selectView = selectView;
            }
        });
        normalListView.setOnSelectedChangeListener(new AbstractPhotoListView.OnSelectedChangeListener() {
            @Override
            public void onSelectStatusChange(boolean isStartChange) {
                if (isStartChange) {
                    showFunctionTab();
                } else {
                    hideFunctionTab();
                }
                // While selecting, the list gets 50dp inner padding, the same distance fb_addition
                // slides up in showFunctionTab; otherwise the padding is 0.
                int padding = isStartChange ? DensityUtil.dpToPx(50.0F) : 0;
                normalListView.setInnerPadding(padding);
            }

            @Override
            public void onSelectNumChange(int selectNum) {
                // Each change in the selection count is pushed to both tabs, so their colour and
                // count stay in step with the list.
                bottomTab.setSelectedColor(selectNum);
                topTab.setInfoNumber(selectNum);
            }
        });
        normalListView.setPhotoListStatusListener(new AbstractPhotoListView.OnPhotoListStatusListener() {
            @Override
            public void showPhotoList(boolean isNoPhoto) {
                // Both branches also clear isLoading, because showEmpty and showList reset it.
                if (isNoPhoto) {
                    showEmpty();
                } else {
                    showList();
                }
            }
        });
    }

    /**
     * The listener type and position mapping depend on the origin. Share: 0 deletes, 1 opens more.
     * Normal: 0 deletes, 1 adds the selection to a shared album (ADD_TO_SHARE), 2 opens more.
     * Unmatched positions do nothing.
     */
    private void initBottomFunctionTab() {
        bottomTab = (PhotoFunctionBottomTab) findViewById(R.id.v3_album_photo_bottom_tab);
        switch (presentType) {
            case FROM_SHARE:
                bottomTab.setShareBottomListener(new PhotoFunctionBottomTab.PhotoShareBottomListener() {
                    @Override
                    public void onShareBottomFunction(int position) {
                        // presentType is assigned only in onCreate, so inside this FROM_SHARE
                        // branch this is true at every click.
                        boolean isFromShare = presentType == FromType.FROM_SHARE;
                        switch (position) {
                            case 0:
                                UIShowPhotoBottomMenu.showAlbumDeleteDialog(ActivityAlbumPhotoNormal.this, isFromShare, albumBean, normalListView.getSelectList());
                                break;
                            case 1:
                                UIShowPhotoBottomMenu.showAlbumMoreDialog(ActivityAlbumPhotoNormal.this, isFromShare, normalListView.getSelectList());
                                break;
                        }
                    }
                });
                break;
            default:
                bottomTab.setBottomFunctionListener(new PhotoFunctionBottomTab.PhotoBottomFunctionListener() {
                    @Override
                    public void bottomFunctionSelect(int position) {
                        // Reached only when presentType is not FROM_SHARE, so this evaluates false
                        // here.
                        boolean isFromShare = presentType == FromType.FROM_SHARE;
                        switch (position) {
                            case 0:
                                UIShowPhotoBottomMenu.showAlbumDeleteDialog(ActivityAlbumPhotoNormal.this, isFromShare, albumBean, normalListView.getSelectList());
                                break;
                            case 1:
                                UIShowPhoto.showAddToAlbumActivity(ActivityAlbumPhotoNormal.this, ActivityAddPhotoToAlbum.TargetType.ADD_TO_SHARE, normalListView.getSelectList());
                                break;
                            case 2:
                                UIShowPhotoBottomMenu.showAlbumMoreDialog(ActivityAlbumPhotoNormal.this, isFromShare, normalListView.getSelectList());
                                break;
                        }
                    }
                });
                break;
        }
    }

    private void initTopFunctionTab() {
        // The cancel button leaves selection mode, like Back while selecting.
        topTab = (PhotoFunctionTopTab) findViewById(R.id.v3_album_photo_top_tab);
        topTab.setOnCancelClickListener(new PhotoFunctionTopTab.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                normalListView.setSelecting(false);
            }
        });
    }

    /**
     * The bottom bar is refreshed for share or normal mode before it is shown; the add button
     * animates translationY to minus 50dp so it sits above the bar.
     */
    private void showFunctionTab() {
        bottomTab.refreshAlbumPhotoBottom(presentType.equals(FromType.FROM_SHARE));
        bottomTab.showBottomBar();
        topTab.showFunctionTab();
        ObjectAnimator.ofFloat(fb_addition, "translationY", -DensityUtil.dpToPx(50.0F)).start();
        normalListView.showFootView();
    }

    /**
     * Reverses showFunctionTab: the tabs are hidden, the button animates back to translationY 0
     * and the list footer is hidden.
     */
    private void hideFunctionTab() {
        bottomTab.hideBottomBar();
        topTab.hideFunctionTab();
        ObjectAnimator.ofFloat(fb_addition, "translationY", 0.0F).start();
        normalListView.hideFootView();
    }

    @Override
    public void setPhotoListViewData(AbsSectionListBean sectionListData) {
        // Replaces the list's section data; the add button later reads its photo list from this
        // bean.
        normalListView.setSectionListBean(sectionListData);
    }

    @Override
    public void setAlbum(AlbumBean albumBean) {
        // Replaces the album used by later clicks and retitles the toolbar; albumBean.getName() is
        // called directly, so a null album here would throw.
        this.albumBean = albumBean;
        getToolbar().setTitle(albumBean.getName());
    }

    /**
     * Closes the screen when the presenter reports the share operation finished.
     */
    @Override
    public void shareAlbumFinish() {
        finish();
    }

    @Override
    public void showEmpty() {
        // Each state method both switches the visible child and sets isLoading, so the flag always
        // matches whether the loading view is the one shown.
        albumPhotoCustom.showView(R.id.v3_album_photo_empty);
        isLoading = false;
    }

    @Override
    public void showList() {
        albumPhotoCustom.showView(R.id.v3_album_photo_list);
        isLoading = false;
    }

    @Override
    public void showLoading() {
        albumPhotoCustom.showView(R.id.v3_album_photo_loading);
        isLoading = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While selecting, Back only leaves selection mode and is consumed. It does not reach the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && normalListView != null && normalListView.getSelectStatus()) {
            normalListView.setSelecting(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
