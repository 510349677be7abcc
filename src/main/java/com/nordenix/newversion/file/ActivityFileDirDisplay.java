/*
 * Shows one directory tree (normal, share, encrypt, disk or recycle) as a screen driven by
 * FileDirPresenter. The activity reads the directory type and root FileBean from the intent,
 * builds the presenter, wires the toolbar, the list group, the floating button and the top and
 * bottom selection tabs, and only then calls fileDirPresenter.init(). The presenter calls back
 * through IFileDirView to switch the loading, content and error states and to push directories
 * into FileListGroupNormal. List-group callbacks for item clicks, selection and directory changes
 * go back to the presenter and then rebuild the toolbar title, navigation action and menu.
 * Selection mode swaps the floating button for the function tabs.
 */
package com.nordenix.newversion.file;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.event.FileEventType;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.presenter.FileDirPresenter;
import com.nordenix.newversion.file.presenter.FileOperationPresenter;
import com.nordenix.newversion.file.presenter.FileSearchNPresenter;
import com.nordenix.newversion.file.widget.FileListGroupNormal;
import com.nordenix.newversion.file.widget.FileSorter;
import com.nordenix.newversion.file.widget.IFileListGroup;
import com.nordenix.newversion.file.widget.IFileListView;
import com.nordenix.newversion.file.widget.ListMenuPopupWindow;
import com.nordenix.newversion.widget.FunctionTabBottom;
import com.nordenix.newversion.widget.FunctionTabTop;
import com.nordenix.ui.CustomFrameLayout;

public class ActivityFileDirDisplay extends BaseActivity implements FileDirPresenter.IFileDirView {

    private CustomFrameLayout customFrameLayout;
    private FileBean rootDirectory;
    /**
     * Read once from the intent and never changed; it picks the toolbar title, the bottom tab
     * layout, whether the owner column shows and whether the lock menu entry appears.
     */
    private FileDirPresenter.IFileDirView.DirectoryType directoryType;
    private FileDirPresenter fileDirPresenter;
    //toolbar
    private Toolbar.OnMenuItemClickListener onMenuItemClickListener;
    /**
     * Built anew each time the view style menu opens; its click listener reads this field to mark
     * the chosen item and dismiss it.
     */
    private ListMenuPopupWindow listMenuPopupWindow;
    //listView
    private FileListGroupNormal fileListGroupNormal;
    //function
    private FloatingActionButton actionButton;
    private FunctionTabBottom tabBottom;
    private FunctionTabTop tabTop;
    /**
     * Visible only while selection mode is on, hidden again by hideFunctionTab.
     */
    private View funView;
    /**
     * Backup entry shown only at the root of a DISK directory; refreshToolbarTitle sets its
     * visibility on every directory change.
     */
    private View ll_backup;
    /**
     * Only ever 0 or 1; see the toolbar click listener in initDirToolbar.
     */
    private int tapCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_directory_display);
        initDirectoryDisplay();
    }

    /**
     * Order matters: the presenter is made first, since the menu listener, list callbacks and tabs
     * refer to it, and init() runs last, after every view field is assigned, so the view methods
     * it may call can reach the views.
     */
    private void initDirectoryDisplay() {
        initBasicValue();
        initMenuItemClickListener();
        initDirToolbar();
        initBasicView();
        initListView();
        initFunctionView();
        fileDirPresenter.init();
    }

    private void initBasicValue() {
        // Both extras come from the starting intent. directoryType must be present, because the
        // switch statements on it throw on null; rootDirectory may be null, and the title code
        // then uses an empty string.
        directoryType = (FileDirPresenter.IFileDirView.DirectoryType) getIntent().getSerializableExtra("directoryType");
        rootDirectory = (FileBean) getIntent().getSerializableExtra("fileBean");
        fileDirPresenter = new FileDirPresenter(this, this, directoryType, rootDirectory);
        bindPresenter(fileDirPresenter);
        // A file_close_select message turns selection mode off in the list now shown, which in
        // turn hides the function tabs through the select change listener.
        addMessageListener(FileEventType.file_close_select.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                fileListGroupNormal.getPresentFileListView().setSelectMode(false);
            }
        });
        tapCount = 0;
    }

    private void initMenuItemClickListener() {
        onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getTitle().toString()
                        .equals(getResources().getString(R.string.all_search))) {
                    showSearchActivity();
                } else if (item.getTitle().toString()
                        .equals(getResources().getString(R.string.all_multiSelect))) {
                    // Multi-select is refused (returns false) when no list view is shown yet.
                    if (fileListGroupNormal.getPresentFileListView() == null) {
                        return false;
                    }
                    fileListGroupNormal.getPresentFileListView().setSelectMode(true);
                } else if (item.getTitle().toString()
                        .equals(getResources().getString(R.string.all_menu_title))) {
                    showFileViewStyleMenu();
                } else if (item.getTitle().toString().equals(getResources().getString(R.string.setting_accountSecurity_softwareLock))) {
                    fileDirPresenter.lockEncryptDir();
                } else {
                    return false;
                }
                return true;
            }
        };
    }

    private void showSearchActivity() {
        // Checks run in this order, so an encrypt root always gets the encrypt search even if its
        // directory also matches a disk test; a disk drive is checked before a disk folder, and
        // anything else searches as a normal directory.
        if (fileDirPresenter.isEncryptRoot()) {
            UIShowFile.showSearchNActivity(ActivityFileDirDisplay.this, fileDirPresenter.getPresentDir().getFid(), FileSearchNPresenter.IFileSearchNView.FromType.FROM_ENCRYPT);
        } else if (fileDirPresenter.getPresentDir().isLocalDiskDrive()) {
            UIShowFile.showSearchDActivity(ActivityFileDirDisplay.this, fileDirPresenter.getPresentDir().getFid(), FileSearchNPresenter.IFileSearchNView.FromType.FROM_DISK);
        } else if (fileDirPresenter.getPresentDir().isLocalDiskFile()) {
            UIShowFile.showSearchDActivity(ActivityFileDirDisplay.this, fileDirPresenter.getPresentDir().getFid(), FileSearchNPresenter.IFileSearchNView.FromType.FROM_DISK_DIR);
        } else {
            UIShowFile.showSearchNActivity(ActivityFileDirDisplay.this, fileDirPresenter.getPresentDir().getFid(), FileSearchNPresenter.IFileSearchNView.FromType.FROM_DIR);
        }
    }

    private void showFileViewStyleMenu() {
        // Two groups share one index space: holder 0 holds sort items 0 to 2 and holder 1 holds
        // view items 3 to 4, so the switch below can act on the item index alone.
        listMenuPopupWindow = new ListMenuPopupWindow(ActivityFileDirDisplay.this);
        listMenuPopupWindow.addMenuListHolder(new ListMenuPopupWindow.MenuListHolder(ActivityFileDirDisplay.this, 0)
                .addMenuItem(0, getResources().getString(R.string.file_sort_basis_name))
                .addMenuItem(1, getResources().getString(R.string.file_sort_basis_modifyTime))
                .addMenuItem(2, getResources().getString(R.string.file_sort_basis_fileSize), true)
                .setSelectIndex(fileDirPresenter.getListSortType().ordinal()));
        listMenuPopupWindow.addMenuListHolder(new ListMenuPopupWindow.MenuListHolder(ActivityFileDirDisplay.this, 1)
                .addMenuItem(3, getResources().getString(R.string.file_display_basis_list))
                .addMenuItem(4, getResources().getString(R.string.file_display_basis_thumbnail))
                .setSelectIndex(fileDirPresenter.getFileViewType().ordinal() + 3));
        listMenuPopupWindow.setMenuListClickListener(new ListMenuPopupWindow.OnMenuListClickListener() {
            @Override
            public void onMenuClick(int holderIndex, int itemIndex) {
                // The presenter could be gone by the time the popup is tapped; the click is then
                // ignored and the popup stays open.
                if (fileDirPresenter == null) {
                    return;
                }

                switch (itemIndex) {
                    case 0:
                        fileDirPresenter.setListSortType(FileSorter.NAME);
                        break;
                    case 1:
                        fileDirPresenter.setListSortType(FileSorter.MODIFY_TIME);
                        break;
                    case 2:
                        fileDirPresenter.setListSortType(FileSorter.SIZE);
                        break;
                    case 3:
                        fileDirPresenter.setFileViewType(IFileListView.FileViewType.LIST_ITEM);
                        break;
                    case 4:
                        fileDirPresenter.setFileViewType(IFileListView.FileViewType.LIST_IMAGE);
                        break;
                }
                // The mark moves only within the clicked holder, so the sort choice and the view
                // choice are kept apart.
                listMenuPopupWindow.getHolderArrayMap().get(holderIndex).setSelectIndex(itemIndex);
                listMenuPopupWindow.dismiss();
            }
        }).showAsDropDown(getToolbar().findViewById(R.id.button_1));
    }

    private void initDirToolbar() {
        // Title starts empty and is set below; the back arrow always finishes the activity here,
        // until refreshToolbarTitle swaps the navigation action.
        initToolBar("", R.mipmap.ic_arrow_back_white_48dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Same titles as the root branch of refreshToolbarTitle; other types show the root
        // directory's name.
        switch (directoryType) {
            case DISK:
                getToolbar().setTitle(getResources().getString(R.string.more_function_title_plugDevice));
                break;
            case ENCRYPT:
                getToolbar().setTitle(getResources().getString(R.string.all_safeArea));
                break;
            case RECYCLE:
                getToolbar().setTitle(getResources().getString(R.string.all_recycleBin));
                break;
            default:
                getToolbar().setTitle(rootDirectory == null ? "" : rootDirectory.getName());
                break;
        }
        getToolbar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no list view shown yet, taps are ignored and tapCount stays unchanged.
                if (getPresentFileListView() == null) {
                    return;
                }
                // tapCount counts taps for the tap-twice-to-top gesture. The first tap only counts
                // when the list is scrolled away from the top, and it shows a hint. The next tap
                // scrolls and resets to 0. At the top with tapCount 0, a tap does nothing. No time
                // limit is applied between the two taps.
                if (tapCount == 0 && !getPresentFileListView().isAtTop()) {
                    ToastUtil.show(getResources().getString(R.string.all_double_click_go_top));
                    tapCount++;
                } else if (tapCount == 1) {
                    getPresentFileListView().scrollToTop();
                    ToastUtil.cancel();
                    tapCount = 0;
                }
            }
        });
        // Adds one entry with no icon, title or listener; refreshToolbarMenu later clears the menu
        // and rebuilds it.
        addMenu(0, "", null);
    }

    /**
     * Runs after each directory visit or back step. At the root it shows the type title and the
     * arrow finishes the activity; below the root it shows the present directory name and the
     * arrow steps back one level in the list group. The menu is rebuilt even if the presenter is
     * null.
     */
    private void refreshToolbarTitle() {
        if (fileDirPresenter != null) {
            if (directoryType == FileDirPresenter.IFileDirView.DirectoryType.DISK && fileDirPresenter.isRoot()) {
                ll_backup.setVisibility(View.VISIBLE);
                ll_backup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIShowFile.showChooseBackupActivity(ActivityFileDirDisplay.this);
                    }
                });
            } else {
                ll_backup.setVisibility(View.GONE);
            }

            if (fileDirPresenter.isRoot()) {
                switch (directoryType) {
                    case DISK:
                        getToolbar().setTitle(getResources().getString(R.string.more_function_title_plugDevice));
                        // At the DISK root the upload button is hidden; any deeper directory shows
                        // it again, for every type.
                        actionButton.setVisibility(View.GONE);
                        break;
                    case ENCRYPT:
                        getToolbar().setTitle(getResources().getString(R.string.all_safeArea));
                        break;
                    case RECYCLE:
                        getToolbar().setTitle(getResources().getString(R.string.all_recycleBin));
                        break;
                    default:
                        getToolbar().setTitle(rootDirectory == null ? "" : rootDirectory.getName());
                        break;
                }
                getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else {
                // If the present directory or its name is null, the previous title stays.
                if (fileDirPresenter.getPresentDir() !=null && fileDirPresenter.getPresentDir().getName() != null){
                    getToolbar().setTitle(fileDirPresenter.getPresentDir().getName());
                }
                getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fileListGroupNormal.backToLastDir();
                    }
                });
                actionButton.setVisibility(View.VISIBLE);
            }
        }
        refreshToolbarMenu();
    }

    private void refreshToolbarMenu() {
        // The menu is cleared first so repeated refreshes do not pile up duplicate entries.
        toolbarMenuMgr.clearMenu();
        if (directoryType.equals(FileDirPresenter.IFileDirView.DirectoryType.ENCRYPT)) {
            addMenu(R.mipmap.ic_lock_outline_white_48dp, getResources().getString(R.string.setting_accountSecurity_softwareLock), onMenuItemClickListener);
        }
        // In the disk drive list only the lock entry (for ENCRYPT) can appear; search,
        // multi-select and the view style menu are left out there.
        if (!fileDirPresenter.isDiskDriveList()) {
            addMenu(R.mipmap.ic_search_white_48dp, getResources().getString(R.string.all_search), onMenuItemClickListener);
            addMenu(R.mipmap.ic_check_white_48dp, getResources().getString(R.string.all_multiSelect), onMenuItemClickListener);
            addMenu(R.mipmap.ic_more_vert_white_48dp, getResources().getString(R.string.all_menu_title), onMenuItemClickListener);
        }
    }

    private void initBasicView() {
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.v3_directory_display_custom);
        // These three children are the states showLoading, showList/showEmpty and showErrorEmpty
        // switch between. showView is only given ids from this list.
        customFrameLayout.setList(new int[]{R.id.v3_directory_display_content, R.id.v3_directory_display_empty, R.id.v3_directory_display_loading});
        funView = findViewById(R.id.v3_directory_display_fun);
    }

    private void initListView() {
        fileListGroupNormal = (FileListGroupNormal) findViewById(R.id.v3_directory_display_list);
        // The owner is shown only in SHARE directories.
        fileListGroupNormal.setShowOwner(directoryType == FileDirPresenter.IFileDirView.DirectoryType.SHARE);
        fileListGroupNormal.setOnFileItemClickListener(new IFileListGroup.OnFileItemClickListener() {
            @Override
            public void onFileItemClick(FileBean fileBean) {
                fileDirPresenter.visitFile(fileBean);
            }
        });
        fileListGroupNormal.setOnSelectChangeListener(new IFileListGroup.OnSelectChangeListener() {
            @Override
            public void onSelectStatusChange(boolean isSelect) {
                // Entering selection mode shows the tabs and hides the upload button; leaving it
                // reverses that.
                if (isSelect) {
                    showFunctionTab();
                } else {
                    hideFunctionTab();
                }
            }

            @Override
            public void onSelectCountChange(int fileSelectCount) {
                tabBottom.setBottomTextColor(fileSelectCount);
                tabTop.setInfoNumber(fileSelectCount);
                // When every operable file is selected the top tab offers cancel, otherwise select
                // all; for example 5 of 5 selected gives cancel, 3 of 5 gives select, and 0 of 0
                // gives select because of the non-zero check.
                if (fileSelectCount == fileListGroupNormal.getPresentFileListView().getOperableFileCount() && fileSelectCount != 0) {
                    tabTop.setCancelClick();
                } else {
                    tabTop.setSelectClick();
                }
            }
        });
        fileListGroupNormal.setOnDirChangeListener(new IFileListGroup.OnDirChangeListener() {
            @Override
            public void fileVisit(FileBean fileBean) {
                // The presenter already moved on in visitFile, so only the toolbar needs updating.
                refreshToolbarTitle();
            }

            @Override
            public void fileBack() {
                // The presenter steps back before the refresh, so isRoot and getPresentDir already
                // describe the parent when the title is set.
                fileDirPresenter.backToLastDir();
                refreshToolbarTitle();
            }
        });
    }

    private void initFunctionView() {
        actionButton = (FloatingActionButton) findViewById(R.id.v3_directory_display_action);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploads target the directory the presenter holds as present, not the root.
                UIShowFile.showFileUploadBottomDialog(ActivityFileDirDisplay.this, fileDirPresenter.getPresentDir());
            }
        });
        tabBottom = (FunctionTabBottom) findViewById(R.id.v3_directory_display_bottom);
        // NORMAL uses the FILE tab layout with delete (0), share (1) and more (2); DISK, ENCRYPT
        // and SHARE use the SHARE layout and handle only positions 0 and 2; RECYCLE sets no layout
        // or listener. DISK also hides the upload button from the start.
        switch (directoryType) {
            case NORMAL:
                tabBottom.setBottomType(FunctionTabBottom.BottomType.FILE);
                tabBottom.setBottomTabClickListener(new FunctionTabBottom.OnBottomTabClickListener() {
                    @Override
                    public void onBottomClick(int position) {
                        switch (position) {
                            case 0:
                                UIShowFile.showDeleteDialog(ActivityFileDirDisplay.this, fileListGroupNormal.getPresentFileListView().getSelectedFileList());
                                break;
                            case 1:
                                UIShowFile.showFileOperationActivity(ActivityFileDirDisplay.this, fileListGroupNormal.getPresentFileListView().getSelectedFileList(), null, null, FileOperationPresenter.OperationType.SHARE, FileOperationPresenter.OperationRootType.SHARE);
                                break;
                            case 2:
                                UIShowFile.showFileListBottomDialog(ActivityFileDirDisplay.this, fileListGroupNormal.getPresentFileListView().getSelectedFileList());
                                break;
                        }
                    }
                });
                break;
            case DISK:
                tabBottom.setBottomType(FunctionTabBottom.BottomType.SHARE);
                tabBottom.setBottomTabClickListener(new FunctionTabBottom.OnBottomTabClickListener() {
                    @Override
                    public void onBottomClick(int position) {
                        switch (position) {
                            case 0:
                                UIShowFile.showDeleteDialog(ActivityFileDirDisplay.this, fileListGroupNormal.getPresentFileListView().getSelectedFileList());
                                break;
                            case 2:
                                UIShowFile.showFileListBottomDialog(ActivityFileDirDisplay.this, fileListGroupNormal.getPresentFileListView().getSelectedFileList());
                                break;
                        }
                    }
                });
                actionButton.setVisibility(View.GONE);
                break;
            case ENCRYPT:
                tabBottom.setBottomType(FunctionTabBottom.BottomType.SHARE);
                tabBottom.setBottomTabClickListener(new FunctionTabBottom.OnBottomTabClickListener() {
                    @Override
                    public void onBottomClick(int position) {
                        switch (position) {
                            case 0:
                                UIShowFile.showDeleteDialog(ActivityFileDirDisplay.this, fileListGroupNormal.getPresentFileListView().getSelectedFileList());
                                break;
                            case 2:
                                UIShowFile.showFileListBottomDialog(ActivityFileDirDisplay.this, fileListGroupNormal.getPresentFileListView().getSelectedFileList());
                                break;
                        }
                    }
                });
                break;
            case SHARE:
                tabBottom.setBottomType(FunctionTabBottom.BottomType.SHARE);
                tabBottom.setBottomTabClickListener(new FunctionTabBottom.OnBottomTabClickListener() {
                    @Override
                    public void onBottomClick(int position) {
                        switch (position) {
                            case 0:
                                UIShowFile.showDeleteDialog(ActivityFileDirDisplay.this, fileListGroupNormal.getPresentFileListView().getSelectedFileList());
                                break;
                            case 2:
                                UIShowFile.showFileListBottomDialog(ActivityFileDirDisplay.this, fileListGroupNormal.getPresentFileListView().getSelectedFileList());
                                break;
                        }
                    }
                });
                break;
            case RECYCLE:
                break;
        }
        tabTop = (FunctionTabTop) findViewById(R.id.v3_directory_display_top);
        // Each top tab action works on the list view shown at the time of the tap, so selection
        // never spans directories.
        tabTop.setTopTabClickListener(new FunctionTabTop.OnTopTabClickListener() {
            @Override
            public void onSelectAll() {
                fileListGroupNormal.getPresentFileListView().selectAllFile();
            }

            @Override
            public void onInvertAll() {
                fileListGroupNormal.getPresentFileListView().invertAllFile();
            }

            @Override
            public void onCancel() {
                fileListGroupNormal.getPresentFileListView().setSelectMode(false);
            }
        });
        ll_backup = findViewById(R.id.ll_backup);
    }

    private void showFunctionTab() {
        tabBottom.showFunctionTab();
        tabTop.showFunctionTab();
        // Clickability is switched with the scale so the button takes no taps while selection mode
        // is on; the 200 ms scale to 0 shrinks it out of sight.
        actionButton.setClickable(false);
        ViewCompat.animate(actionButton).scaleX(0).scaleY(0).withLayer().setDuration(200).start();
        funView.setVisibility(View.VISIBLE);
    }

    private void hideFunctionTab() {
        tabBottom.hideFunctionTab();
        tabTop.hideFunctionTab();
        // Clickable again and grown back to full size over the same 200 ms.
        actionButton.setClickable(true);
        ViewCompat.animate(actionButton).scaleX(1).scaleY(1).withLayer().setDuration(200).start();
        funView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        // customFrameLayout shows one child at a time from the list set in initBasicView.
        customFrameLayout.showView(R.id.v3_directory_display_loading);
    }

    @Override
    public void showList() {
        customFrameLayout.showView(R.id.v3_directory_display_content);
    }

    /**
     * The message is written into the empty child's text view before that child is shown.
     */
    @Override
    public void showErrorEmpty(String error) {
        ((TextView) findViewById(R.id.v3_common_empty_info)).setText(error);
        customFrameLayout.showView(R.id.v3_directory_display_empty);
    }

    /**
     * Shows the content child, not the empty child; the empty child is used only by
     * showErrorEmpty.
     */
    @Override
    public void showEmpty() {
        customFrameLayout.showView(R.id.v3_directory_display_content);
    }

    @Override
    public void setFileListBeanToDir(FileListBean fileListBean) {
        // Hands the loaded listing to the list group, which fills its present list view with it.
        fileListGroupNormal.setFileListViewData(fileListBean);
    }

    @Override
    public void setListViewShowType(IFileListView.FileViewType fileViewType) {
        // Applies the new view type to every list view held by the group, not only the one now
        // shown.
        fileListGroupNormal.refreshALlFileViewType(fileViewType);
    }

    @Override
    public void visitAppointedDir(FileBean dir) {
        // The text given for an empty directory depends on whether the presenter is at the disk
        // drive list.
        String emptyString = fileDirPresenter.isDiskDriveList() ? getResources().getString(R.string.file_filesContentTableView_nodataView_diskFolder) :
                getResources().getString(R.string.ActivityChooseBackupFile_not_has_data);
        // The present view type is passed along so the new list view matches the style the user
        // chose.
        fileListGroupNormal.visitAppointedDir(dir, emptyString, fileDirPresenter.getFileViewType());
    }

    @Override
    public void clearDirList() {
        fileListGroupNormal.clearFileListView();
    }

    @Override
    public void removeCurrentFileListView() {
        // Removing the present list view is done by the list group's back step.
        fileListGroupNormal.backToLastDir();
    }

    @Override
    public IFileListView getFileListViewByIndex(int index) {
        // Lets the presenter reach list views by their index in the list group.
        return fileListGroupNormal.getFileListViewByIndex(index);
    }

    @Override
    public IFileListView getPresentFileListView() {
        return fileListGroupNormal.getPresentFileListView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The list group sees the key first; if it returns true the event stops there, otherwise
        // the activity's default handling runs.
        return fileListGroupNormal.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

}
