/*
 * Shows the photos of one album and lets the user select, share, edit or delete them.
 * PhotoAlbumKidPresenter does the loading and calls back through the PhotoKidAlbumView methods at
 * the end of the class to push section data, replace the album and switch between the loading,
 * empty and list views. onCreate reads the album and origin type from the intent, wires every view
 * through initAlbumPhoto, and only then binds and starts the presenter. The origin type (normal or
 * share) picks the toolbar items, popup entries, bottom-tab listener and photo-display mode.
 * Entering or leaving multi-select on the list shows or hides the top and bottom tabs and slides
 * the add button.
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
import com.nordenix.newversion.photo.presenter.PhotoAlbumKidPresenter;
import com.nordenix.newversion.photo.widget.AbstractPhotoListView;
import com.nordenix.newversion.photo.widget.IPhotoListView;
import com.nordenix.newversion.photo.widget.PhotoFunctionBottomTab;
import com.nordenix.newversion.photo.widget.PhotoFunctionTopTab;
import com.nordenix.newversion.photo.widget.PhotoListViewChild;
import com.nordenix.newversion.share.UIShowShare;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.CustomMenuPopupWindow;
import com.nordenix.util.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the presenter's view interface, so the presenter built in onCreate drives this
 * screen's content and status views.
 */
public class ActivityAlbumPhotoChild extends BaseActivity implements PhotoAlbumKidPresenter.PhotoKidAlbumView {

    /**
     * Tells how the screen was opened; it travels as the serializable "FromType" intent extra.
     * FROM_SHARE turns on the share variants: the WeChat toolbar item, the instruction banner, the
     * shorter popup, the two-slot bottom tab and the FROM_ALBUM_SHARE display mode.
     */
    public enum FromType implements Serializable {
        FROM_NORMAL, FROM_SHARE,
    }

    /**
     * The photo grid; it owns the selection state, and most listeners read the selected photos or
     * select mode from it.
     */
    private PhotoListViewChild childListView;

    private CustomFrameLayout albumPhotoCustom;
    private PhotoFunctionBottomTab bottomTab;
    private PhotoFunctionTopTab topTab;
    private FloatingActionButton fb_addition;
    /**
     * Starts as the "AlbumBean" intent extra and is replaced whenever the presenter calls
     * setAlbum, so click handlers always use the latest album.
     */
    private AlbumBean albumBean;

    /**
     * Item view of the last tapped photo, returned lazily by the FromBinder's getSelectView.
     */
    private View selectView;
    private FromType presentType;
    /**
     * True only between showLoading and the next showEmpty or showList; while true, the
     * multi-select menu item and the add button do nothing.
     */
    private boolean isLoading;
    private PhotoAlbumKidPresenter albumKidPresenter;
    private View ll_instruction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_album_photo_child);
        // "FromAdd" defaults to false, so the share-success dialog appears only when the caller
        // sets it and the screen was opened as a share album.
        boolean fromAdd = getIntent().getBooleanExtra("FromAdd", false);
        albumBean = (AlbumBean) getIntent().getSerializableExtra("AlbumBean");
        presentType = (FromType) getIntent().getSerializableExtra("FromType");
        albumKidPresenter = new PhotoAlbumKidPresenter(this, this, albumBean);
        if (fromAdd && presentType == FromType.FROM_SHARE) {
            UIShowShare.showShareSuccessDialog(this, false);
        }
        // The presenter's callbacks use the list, frame layout and tabs set up here, so the views
        // are wired before the presenter is bound and started below.
        initAlbumPhoto();

        TextView textView = (TextView) findViewById(R.id.tv_share_wechat_album);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the albumBean field at click time, so the WeChat share uses the album most
                // recently set by setAlbum.
                new ShareWeChatUtil(getBaseContext()).shareWechatMini(albumBean);
            }
        });
        bindPresenter(albumKidPresenter);
        albumKidPresenter.init();
    }

    /**
     * initAlbumPhotoList registers listeners that use bottomTab and topTab, which the two calls
     * after it assign; this works because those listeners only fire on later selection events.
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
     * Toolbar items are matched by title text in getMenuListener rather than by id, so each title
     * string must differ from the others.
     */
    private void initAlbumPhotoToolbar() {
        if (albumBean == null) {
            initToolBar(getResources().getString(R.string.photo_bigPhoto_addToAlbum_tableView_section_personalAlbum));
        } else {
            initToolBar(albumBean.getName());
        }
        isLoading = false;
        // The WeChat send item appears only for an album in the share list, opened from a share,
        // outside the international edition.
        if (albumBean.isInShareList() && presentType.equals(FromType.FROM_SHARE) && !AppGlobals.isInternationalEdition()) {
            addMenu(R.mipmap.ic_wechat_48px, getResources().getString(R.string.share_album_photoShow_titleView_send), getMenuListener());
        }
        addMenu(R.mipmap.ic_check_white_48dp, getResources().getString(R.string.all_multiSelect), getMenuListener());
        // The overflow item reuses the personal-album string as its title, and getMenuListener
        // opens the function popup when it sees that same string.
        addMenu(R.mipmap.ic_more_vert_white_48dp, getResources().getString(R.string.photo_bigPhoto_addToAlbum_tableView_section_personalAlbum), getMenuListener());
    }

    /**
     * Dispatches on the clicked item's title against the three resource strings; a title that
     * matches none is ignored. Returns true for every item, so the click is always consumed.
     */
    private Toolbar.OnMenuItemClickListener getMenuListener() {
        return new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getTitle().equals(getResources().getString(R.string.share_album_photoShow_titleView_send))) {
                    setWechatListener();
                } else if (menuItem.getTitle().equals(getResources().getString(R.string.all_multiSelect))) {
                    setSelectListener();
                } else if (menuItem.getTitle().equals(getResources().getString(R.string.photo_bigPhoto_addToAlbum_tableView_section_personalAlbum))) {
                    setFunctionListener();
                }
                return true;
            }
        };
    }

    private void setSelectListener() {
        if (!isLoading) {
            childListView.setSelecting(true);
        }
    }

    private void setWechatListener() {
        UIShowPhoto.showAlbumWeChatUserActivity(this, albumBean);
    }

    private void setFunctionListener() {
        // Any value other than FROM_SHARE gets the normal popup.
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
     * Builds a three-entry popup anchored under the toolbar view with id button_1. The first entry
     * toggles: "cancel share" when the album is already shared, otherwise "share album". The click
     * handler matches the entry text. Sharing and deleting ask for confirmation in a dialog first,
     * editing opens the album settings screen, and cancelling a share calls the presenter at once.
     */
    private void setNormalFunctionListener() {
        CustomMenuPopupWindow popupWindow = new CustomMenuPopupWindow(this);
        String shareString = (albumBean != null && albumBean.isShare()) ? getResources().getString(R.string.share_movie_movieSources_itemMenu_cancelShare)
                : getResources().getString(R.string.photo_gallery_rightItem_menu_shareAlbum);
        popupWindow.addMenuItem(shareString);
        popupWindow.addMenuItem(getResources().getString(R.string.photo_gallery_rightItem_menu_editAlbum));
        popupWindow.addMenuItem(getResources().getString(R.string.photo_gallery_rightItem_menu_deleteAlbum));
        popupWindow.showAsDropDown(getToolbar().findViewById(R.id.button_1));
        popupWindow.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(String itemName) {
                if (itemName.equals(getResources().getString(R.string.photo_gallery_rightItem_menu_shareAlbum))) {
                    new CommonAlertDialog().setTitle(getResources().getString(R.string.photo_gallery_rightItem_menu_shareAlbum_alert))
                            .addButton(getResources().getString(R.string.all_cancel), null)
                            .addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    albumKidPresenter.shareAlbum();
                                }
                            }).show();
                } else if (itemName.equals(getResources().getString(R.string.share_movie_movieSources_itemMenu_cancelShare))) {
                    // Runs without a confirmation dialog; the false argument is passed to the
                    // presenter unchanged.
                    albumKidPresenter.cancelShareAlbum(false);
                } else if (itemName.equals(getResources().getString(R.string.photo_gallery_rightItem_menu_editAlbum))) {
                    UIShowPhoto.showAlbumSettingActivity(ActivityAlbumPhotoChild.this, albumBean);
                } else if (itemName.equals(getResources().getString(R.string.photo_gallery_rightItem_menu_deleteAlbum))) {
                    new CommonAlertDialog().setTitle(getResources().getString(R.string.photo_gallery_rightItem_menu_deleteAlbum_alert))
                            .addButton(getResources().getString(R.string.all_cancel), null)
                            .addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    albumKidPresenter.deleteAlbum();
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Shared-album popup: it has no share toggle, only edit and delete, and delete uses the
     * share-specific alert title.
     */
    private void setShareFunctionListener() {
        CustomMenuPopupWindow popupWindow = new CustomMenuPopupWindow(this);
        popupWindow.addMenuItem(getResources().getString(R.string.photo_gallery_rightItem_menu_editAlbum));
        popupWindow.addMenuItem(getResources().getString(R.string.photo_gallery_rightItem_menu_deleteAlbum));
        popupWindow.showAsDropDown(getToolbar().findViewById(R.id.button_1));
        popupWindow.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(String itemName) {
                if (itemName.equals(getResources().getString(R.string.photo_gallery_rightItem_menu_editAlbum))) {
                    UIShowPhoto.showAlbumSettingActivity(ActivityAlbumPhotoChild.this, albumBean);
                } else if (itemName.equals(getResources().getString(R.string.photo_gallery_rightItem_menu_deleteAlbum))) {
                    new CommonAlertDialog().setTitle(getResources().getString(R.string.share_album_photoShow_itemMenu_delete_alertTitle))
                            .addButton(getResources().getString(R.string.all_cancel), null)
                            .addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    albumKidPresenter.deleteAlbum();
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * The banner shows only when all four checks pass: the album is in the share list, this is the
     * main edition, the screen was opened from a share, and the per-user preference (default true)
     * has not been cleared. Closing it stores false under AppGlobals.appUid, so that user does not
     * see it on later visits.
     */
    private void initInstruct() {
        ll_instruction = findViewById(R.id.ll_instruction);
        if (albumBean.isInShareList() && AppGlobals.isMainEdition() && presentType.equals(FromType.FROM_SHARE) && PreferencesUtil.getBooleanValue(AppGlobals.appUid, "show_we_chat_album_share_instruction", true)) {
            ll_instruction.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_close_instruction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreferencesUtil.setBooleanValue(AppGlobals.appUid, "show_we_chat_album_share_instruction", false);
                    ll_instruction.setVisibility(View.GONE);
                }
            });
        } else {
            ll_instruction.setVisibility(View.GONE);
        }
    }

    private void initAlbumPhotoCustom() {
        albumPhotoCustom = (CustomFrameLayout) findViewById(R.id.v3_album_photo_custom);
        // Registers the three child views that showList, showEmpty and showLoading switch between
        // by id.
        albumPhotoCustom.setList(new int[]{R.id.v3_album_photo_list, R.id.v3_album_photo_empty, R.id.v3_album_photo_loading});
        addMessageListener(PhotoEventType.photo_close_select.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                // This listener is registered before initAlbumPhotoList assigns childListView, so
                // a message arriving first is ignored rather than dereferencing null.
                if (null != childListView)
                    childListView.setSelecting(false);
            }
        });
    }

    private void initAlbumPhotoList() {
        childListView = (PhotoListViewChild) findViewById(R.id.v3_album_photo_list);
        // Handed to the photo display screen. Both getters return the current fields rather than
        // copies, so the display sees this list and the latest tapped item; init is left empty.
        final PhotoDisplayActivity.FromBinder fromBinder = new PhotoDisplayActivity.FromBinder() {
            @Override
            public void init(PhotoDisplayActivity.ToBinder toBinder) {

            }

            @Override
            public AbstractPhotoListView getPhotoListView() {
                return childListView;
            }

            @Override
            public View getSelectView() {
                return selectView;
            }
        };
        // Opens the full-screen display with the presenter's complete photo list and the current
        // album. FROM_SHARE maps to FROM_ALBUM_SHARE and every other type maps to
        // FROM_ALBUM_NORMAL. The last flag is true only when the photo's thumbnail exists and the
        // tap landed on the select box.
        childListView.setOnPhotoClickListener(new IPhotoListView.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(View itemView, boolean clickSelectBox, PhotoBean clickPhotoBean) {
                switch (presentType) {
                    case FROM_NORMAL:
                        UIShowPhoto.showPhotoDisplay(ActivityAlbumPhotoChild.this, itemView, fromBinder, clickPhotoBean, albumKidPresenter.getAllPhotoList()
                                , albumBean, UIShowPhotoBottomMenu.FromType.FROM_ALBUM_NORMAL, clickPhotoBean.isThumbExist() && clickSelectBox);
                        break;
                    case FROM_SHARE:
                        UIShowPhoto.showPhotoDisplay(ActivityAlbumPhotoChild.this, itemView, fromBinder, clickPhotoBean, albumKidPresenter.getAllPhotoList()
                                , albumBean, UIShowPhotoBottomMenu.FromType.FROM_ALBUM_SHARE, clickPhotoBean.isThumbExist() && clickSelectBox);
                        break;
                    default:
                        UIShowPhoto.showPhotoDisplay(ActivityAlbumPhotoChild.this, itemView, fromBinder, clickPhotoBean, albumKidPresenter.getAllPhotoList()
                                , albumBean, UIShowPhotoBottomMenu.FromType.FROM_ALBUM_NORMAL, clickPhotoBean.isThumbExist() && clickSelectBox);
                        break;
                }
                // Stored so that fromBinder.getSelectView returns the item that was tapped.
                ActivityAlbumPhotoChild.this.selectView = itemView;
            }
        });
        childListView.setOnSelectedChangeListener(new AbstractPhotoListView.OnSelectedChangeListener() {
            @Override
            public void onSelectStatusChange(boolean isSelect) {
                if (isSelect) {
                    showFunctionTab();
                } else {
                    hideFunctionTab();
                }
                // While selecting, the list gets 50dp of inner padding converted to pixels;
                // leaving select mode resets it to 0.
                childListView.setInnerPadding(isSelect ? DensityUtil.dpToPx(50.0F) : 0);
            }

            @Override
            public void onSelectNumChange(int selectNum) {
                // The same count goes to both tabs, e.g. three selected photos show 3 in the top
                // tab and set the bottom bar's colour state for 3.
                bottomTab.setSelectedColor(selectNum);
                topTab.setInfoNumber(selectNum);
            }
        });
        childListView.setPhotoListStatusListener(new AbstractPhotoListView.OnPhotoListStatusListener() {
            @Override
            public void showPhotoList(boolean isEmpty) {
                // Both branches go through showEmpty or showList, which also clear isLoading.
                if (isEmpty) {
                    showEmpty();
                } else {
                    showList();
                }
            }
        });
    }

    /**
     * The listener type and slot layout depend on the origin. Normal (and the default) uses three
     * slots: 0 deletes, 1 adds the selection to a share album, 2 opens the more dialog. Share uses
     * two slots: 0 deletes, 1 opens more. Any other slot is ignored. Each slot acts on
     * childListView.getSelectList() read at tap time.
     */
    private void initBottomFunctionTab() {
        bottomTab = (PhotoFunctionBottomTab) findViewById(R.id.v3_album_photo_bottom_tab);
        switch (presentType) {
            case FROM_NORMAL:
                bottomTab.setBottomFunctionListener(new PhotoFunctionBottomTab.PhotoBottomFunctionListener() {
                    @Override
                    public void bottomFunctionSelect(int function) {
                        switch (function) {
                            case 0:
                                // In this branch presentType is FROM_NORMAL, so the share flag
                                // passed here is false.
                                UIShowPhotoBottomMenu.showAlbumDeleteDialog(ActivityAlbumPhotoChild.this, presentType == FromType.FROM_SHARE
                                        , albumBean, childListView.getSelectList());
                                break;
                            case 1:
                                // The ADD_TO_SHARE target is fixed, so this slot always adds the
                                // selected photos to a share album.
                                UIShowPhoto.showAddToAlbumActivity(ActivityAlbumPhotoChild.this, ActivityAddPhotoToAlbum.TargetType.ADD_TO_SHARE, childListView.getSelectList());
                                break;
                            case 2:
                                UIShowPhotoBottomMenu.showAlbumMoreDialog(ActivityAlbumPhotoChild.this, presentType == FromType.FROM_SHARE
                                        , childListView.getSelectList());
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case FROM_SHARE:
                bottomTab.setShareBottomListener(new PhotoFunctionBottomTab.PhotoShareBottomListener() {
                    @Override
                    public void onShareBottomFunction(int function) {
                        switch (function) {
                            case 0:
                                // In this branch presentType is FROM_SHARE, so the flag is true.
                                UIShowPhotoBottomMenu.showAlbumDeleteDialog(ActivityAlbumPhotoChild.this, presentType == FromType.FROM_SHARE
                                        , albumBean, childListView.getSelectList());
                                break;
                            case 1:
                                UIShowPhotoBottomMenu.showAlbumMoreDialog(ActivityAlbumPhotoChild.this, presentType == FromType.FROM_SHARE
                                        , childListView.getSelectList());
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            // A type that is neither normal nor share gets the same three slots as FROM_NORMAL.
            default:
                bottomTab.setBottomFunctionListener(new PhotoFunctionBottomTab.PhotoBottomFunctionListener() {
                    @Override
                    public void bottomFunctionSelect(int function) {
                        switch (function) {
                            case 0:
                                UIShowPhotoBottomMenu.showAlbumDeleteDialog(ActivityAlbumPhotoChild.this, presentType == FromType.FROM_SHARE
                                        , albumBean, childListView.getSelectList());
                                break;
                            case 1:
                                UIShowPhoto.showAddToAlbumActivity(ActivityAlbumPhotoChild.this, ActivityAddPhotoToAlbum.TargetType.ADD_TO_SHARE, childListView.getSelectList());
                                break;
                            case 2:
                                UIShowPhotoBottomMenu.showAlbumMoreDialog(ActivityAlbumPhotoChild.this, presentType == FromType.FROM_SHARE
                                        , childListView.getSelectList());
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
        }
    }

    private void initTopFunctionTab() {
        topTab = (PhotoFunctionTopTab) findViewById(R.id.v3_album_photo_top_tab);
        // Cancel on the top tab turns off select mode on the list, the same action the
        // close-select message and the Back key take.
        topTab.setOnCancelClickListener(new PhotoFunctionTopTab.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                childListView.setSelecting(false);
            }
        });
    }

    private void initFloatingButton() {
        fb_addition = (FloatingActionButton) findViewById(R.id.fb_addition);
        fb_addition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while loading. Otherwise it sends the album and the photos already in
                // the loaded section data, or an empty list when no data has arrived yet, to the
                // addition screen.
                if (!isLoading) {
                    List<PhotoBean> list = new ArrayList<>();
                    if (childListView.getSectionListBean() != null) {
                        list = childListView.getSectionListBean().getPhotoBeanList();
                    }
                    UIShowPhoto.showAdditionNormalActivity(ActivityAlbumPhotoChild.this, albumBean, list);
                }
            }
        });
    }

    private void showFunctionTab() {
        // The bottom bar is refreshed for the share or normal layout before it is shown, so its
        // slots match the listener installed in initBottomFunctionTab.
        bottomTab.refreshAlbumPhotoBottom(presentType.equals(FromType.FROM_SHARE));
        bottomTab.showBottomBar();
        topTab.showFunctionTab();
        // Lifts the add button by 50dp converted to pixels, so it is not covered by the bottom
        // bar; hideFunctionTab animates it back to 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(fb_addition, "translationY", -DensityUtil.dpToPx(50.0F));
        objectAnimator.start();
        childListView.showFootView();
    }

    private void hideFunctionTab() {
        bottomTab.hideBottomBar();
        topTab.hideFunctionTab();
        childListView.hideFootView();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(fb_addition, "translationY", 0);
        objectAnimator.start();
    }

    /**
     * Presenter callback carrying the sectioned photo data; the list view then reports empty or
     * not through the status listener.
     */
    @Override
    public void setPhotoListViewData(AbsSectionListBean albumPhotoListBean) {
        childListView.setSectionListBean(albumPhotoListBean);
    }

    /**
     * Replaces the album used by every later action and retitles the toolbar with the new name.
     */
    @Override
    public void setAlbum(AlbumBean albumBean) {
        this.albumBean = albumBean;
        getToolbar().setTitle(albumBean.getName());
    }

    /**
     * Closes the screen once the presenter reports that the share flow has finished.
     */
    @Override
    public void shareAlbumFinish() {
        finish();
    }

    @Override
    public void showEmpty() {
        // Each of the three status callbacks shows one child of the frame layout and sets
        // isLoading, which gates the select item and the add button.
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
        // Sets isLoading, blocking multi-select and the add button until showEmpty or showList
        // runs.
        albumPhotoCustom.showView(R.id.v3_album_photo_loading);
        isLoading = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves multi-select mode and is consumed; other keys, and Back outside
        // select mode, reach the default handling, such as closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && childListView != null && childListView.getSelectStatus()) {
            childListView.setSelecting(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
