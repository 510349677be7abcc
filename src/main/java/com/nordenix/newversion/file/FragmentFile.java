/*
 * Hosts the browser for my space on the box inside a fragment, with FileLibraryPresenter loading
 * folders and calling back through the FileLibraryView methods at the end. Folders open as new
 * lists in FileListGroupNormal, and the toolbar title follows them. The share root and disk roots
 * leave for the folder screen instead. Selecting files swaps the upload button for top and bottom
 * bars that act on the present list's selection, and a file_close_select message ends that
 * selection. The presenter also feeds the upload banner and is refreshed on each resume.
 */
package com.nordenix.newversion.file;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.event.FileEventType;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CloudFileManager;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.presenter.FileDirPresenter;
import com.nordenix.newversion.file.presenter.FileLibraryPresenter;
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

/**
 * The files tab: my space on the box, run by FileLibraryPresenter. Its folders open in place, back
 * goes up and a tap on the tab returns to the root; the share space and the disks above the
 * root's files open on the folder screen. The bar searches, selects and sorts, the button
 * uploads, and the banner follows the uploads.
 */
public class FragmentFile extends BaseFragment implements FileLibraryPresenter.FileLibraryView {
    private FileLibraryPresenter fileLibraryPresenter;
    private Toolbar toolbar;
    private CustomFrameLayout customFrameLayout;
    private FileListGroupNormal fileListGroupNormal;
    private FloatingActionButton actionButton;
    private FunctionTabTop tabTop;
    private FunctionTabBottom tabBottom;
    /**
     * Shown only while files are selected.
     */
    private View funView;
    /**
     * Upload progress banner, whose visibility setFileBackupStatus sets.
     */
    private View backupBanner;
    private TextView emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v3_fragment_file, container, false);
        BaseActivity activity = (BaseActivity) getActivity();
        fileLibraryPresenter = new FileLibraryPresenter(activity, this);
        // The presenter is bound to the host activity, not to the fragment.
        activity.bindPresenter(fileLibraryPresenter);
        // A file_close_select message turns off select mode on the present list. The null check
        // covers the time before any folder list exists.
        activity.addMessageListener(FileEventType.file_close_select.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                if (fileListGroupNormal.getPresentFileListView() != null) {
                    fileListGroupNormal.getPresentFileListView().setSelectMode(false);
                }
            }
        });
        customFrameLayout = (CustomFrameLayout) view.findViewById(R.id.file_custom);
        // The show methods below switch the frame among these three children.
        customFrameLayout.setList(new int[]{R.id.file_content, R.id.file_empty, R.id.file_loading});
        backupBanner = view.findViewById(R.id.file_backup_banner);
        emptyView = (TextView) view.findViewById(R.id.file_empty);
        funView = view.findViewById(R.id.file_fun);
        initToolbar(view);
        initListView(view);
        initFunctionView(view);
        // Runs after every view is set up, since the presenter answers through the view methods
        // that use them.
        fileLibraryPresenter.init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including each return from the screens this fragment opens.
        fileLibraryPresenter.refresh();
    }

    private void initToolbar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.file_toolbar);
        // The first title is my space root's name; fileVisit and fileBack replace it as folders
        // change.
        toolbar.setTitle(CoreRegistry.getCurrent().getFileManager().getMySpaceRoot().getName());
        addMenu(R.mipmap.ic_search_white_48dp, R.string.all_search);
        addMenu(R.mipmap.ic_check_white_48dp, R.string.all_multiSelect);
        addMenu(R.mipmap.ic_more_vert_white_48dp, R.string.all_menu_title);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Before my space's root is listed there is nothing to search, select or sort.
                if (fileLibraryPresenter.getPresentDir() == null) {
                    return false;
                }
                String title = item.getTitle().toString();
                // Items are told apart by their title text, so the three titles must stay
                // distinct. Any item that is not search or multi-select opens the sort and style
                // menu.
                if (title.equals(getString(R.string.all_search))) {
                    UIShowFile.showSearchNActivity(getActivity(), fileLibraryPresenter.getPresentDir().getFid(), FileSearchNPresenter.IFileSearchNView.FromType.FROM_NORMAL);
                } else if (title.equals(getString(R.string.all_multiSelect))) {
                    // Turns on select mode in the present list. The select-change listener set in
                    // initListView then shows or hides the bars by the status it reports.
                    fileListGroupNormal.getPresentFileListView().setSelectMode(true);
                } else {
                    showFileViewStyleMenu();
                }
                return true;
            }
        });
    }

    /**
     * Every toolbar item shows as an icon, never folded into the overflow menu.
     */
    private void addMenu(int iconRes, int titleRes) {
        toolbar.getMenu().add(titleRes).setIcon(iconRes).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Sort by name, time or size and show as rows or thumbnails; the rows' ids follow the order of
     * FileSorter and FileViewType, as on the folder screen.
     */
    private void showFileViewStyleMenu() {
        final ListMenuPopupWindow popupWindow = new ListMenuPopupWindow(getActivity());
        // Holder 0 has ids 0 to 2 for the sort orders, so the current sort's ordinal is its id
        // directly.
        popupWindow.addMenuListHolder(new ListMenuPopupWindow.MenuListHolder(getActivity(), 0)
                .addMenuItem(0, getString(R.string.file_sort_basis_name))
                .addMenuItem(1, getString(R.string.file_sort_basis_modifyTime))
                .addMenuItem(2, getString(R.string.file_sort_basis_fileSize), true)
                .setSelectIndex(fileLibraryPresenter.getListSortType().ordinal()));
        // Holder 1's ids start at 3, so the selected id is the view type's ordinal plus 3; ordinal
        // 1 gives id 4.
        popupWindow.addMenuListHolder(new ListMenuPopupWindow.MenuListHolder(getActivity(), 1)
                .addMenuItem(3, getString(R.string.file_display_basis_list))
                .addMenuItem(4, getString(R.string.file_display_basis_thumbnail))
                .setSelectIndex(fileLibraryPresenter.getFileViewType().ordinal() + 3));
        popupWindow.setMenuListClickListener(new ListMenuPopupWindow.OnMenuListClickListener() {
            @Override
            public void onMenuClick(int holderIndex, int itemIndex) {
                // Ids below 3 index FileSorter.values(). The rest index FileViewType.values()
                // after taking off 3, so id 4 picks values()[1].
                if (itemIndex < 3) {
                    fileLibraryPresenter.setListSortType(FileSorter.values()[itemIndex]);
                } else {
                    fileLibraryPresenter.setFileViewType(IFileListView.FileViewType.values()[itemIndex - 3]);
                }
                // Moves the mark only within the tapped holder, so the other holder keeps its
                // choice.
                popupWindow.getHolderArrayMap().get(holderIndex).setSelectIndex(itemIndex);
                popupWindow.dismiss();
            }
        }).showAsDropDown(toolbar.findViewById(R.id.file_toolbar_anchor));
    }

    private void initListView(View view) {
        fileListGroupNormal = (FileListGroupNormal) view.findViewById(R.id.file_list);
        fileListGroupNormal.setOnFileItemClickListener(new IFileListGroup.OnFileItemClickListener() {
            @Override
            public void onFileItemClick(FileBean fileBean) {
                // A share root opens on the folder screen as SHARE and a disk root as DISK. Every
                // other entry, folders included, goes to the presenter and opens in place.
                if (fileBean.isShare() && fileBean.isRoot()) {
                    UIShowFile.showDirDisplayActivity(getActivity(), FileDirPresenter.IFileDirView.DirectoryType.SHARE, fileBean);
                } else if (fileBean.isLocalDiskRoot()) {
                    UIShowFile.showDirDisplayActivity(getActivity(), FileDirPresenter.IFileDirView.DirectoryType.DISK, fileBean);
                } else {
                    fileLibraryPresenter.visitFile(fileBean);
                }
            }
        });
        fileListGroupNormal.setOnSelectChangeListener(new IFileListGroup.OnSelectChangeListener() {
            @Override
            public void onSelectStatusChange(boolean isSelect) {
                showFunctionTab(isSelect);
            }

            @Override
            public void onSelectCountChange(int fileSelectCount) {
                // Both bars get the new count on every change.
                tabBottom.setBottomTextColor(fileSelectCount);
                tabTop.setInfoNumber(fileSelectCount);
                // Cancel is offered once every operable file is picked, as with 5 of 5. 0 of 0 or
                // 3 of 5 offers select all instead.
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
                toolbar.setTitle(fileBean.getName());
            }

            @Override
            public void fileBack() {
                // The presenter steps back first, so getPresentDir already returns the parent
                // whose name becomes the title.
                fileLibraryPresenter.backToLastDir();
                toolbar.setTitle(fileLibraryPresenter.getPresentDir().getName());
            }
        });
    }

    private void initFunctionView(View view) {
        actionButton = (FloatingActionButton) view.findViewById(R.id.file_upload);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploads go into the folder shown now.
                UIShowFile.showFileUploadBottomDialog(getActivity(), fileLibraryPresenter.getPresentDir());
            }
        });
        tabBottom = (FunctionTabBottom) view.findViewById(R.id.file_bottom);
        tabBottom.setBottomType(FunctionTabBottom.BottomType.FILE);
        tabBottom.setBottomTabClickListener(new FunctionTabBottom.OnBottomTabClickListener() {
            @Override
            public void onBottomClick(int position) {
                // Bottom tabs by position: 0 delete, 1 share through the operation screen, 2 the
                // file list bottom dialog. Each takes the present list's selected files.
                switch (position) {
                    case 0:
                        UIShowFile.showDeleteDialog(getActivity(), fileListGroupNormal.getPresentFileListView().getSelectedFileList());
                        break;
                    case 1:
                        UIShowFile.showFileOperationActivity(getActivity(), fileListGroupNormal.getPresentFileListView().getSelectedFileList(), null, null, FileOperationPresenter.OperationType.SHARE, FileOperationPresenter.OperationRootType.SHARE);
                        break;
                    case 2:
                        UIShowFile.showFileListBottomDialog(getActivity(), fileListGroupNormal.getPresentFileListView().getSelectedFileList());
                        break;
                }
            }
        });
        tabTop = (FunctionTabTop) view.findViewById(R.id.file_top);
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
    }

    /**
     * The select bars come in while files are selected, and the upload button shrinks away.
     */
    private void showFunctionTab(boolean show) {
        if (show) {
            tabBottom.showFunctionTab();
            tabTop.showFunctionTab();
        } else {
            tabBottom.hideFunctionTab();
            tabTop.hideFunctionTab();
        }
        // The button can't be tapped while it scales to 0 over 200 ms, and it scales back to 1
        // when selection ends.
        actionButton.setClickable(!show);
        ViewCompat.animate(actionButton).scaleX(show ? 0 : 1).scaleY(show ? 0 : 1).withLayer().setDuration(200).start();
        funView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Goes back to my space's root (a tap on the tab while it shows).
     */
    public void backToRootDir() {
        fileLibraryPresenter.backToRootDir();
    }

    /**
     * Back leaves multi-select first, then goes up a folder; at the root it is not used.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return fileListGroupNormal.onKeyDown(keyCode, event);
    }

    @Override
    public void showLoading() {
        customFrameLayout.showView(R.id.file_loading);
    }

    @Override
    public void showList() {
        customFrameLayout.showView(R.id.file_content);
    }

    @Override
    public void showEmpty() {
        // An empty folder still shows the content child, whose list shows the empty text it was
        // given in visitAppointedDir.
        customFrameLayout.showView(R.id.file_content);
    }

    @Override
    public void showErrorEmpty(String errMsg) {
        emptyView.setText(errMsg);
        customFrameLayout.showView(R.id.file_empty);
    }

    @Override
    public void clearDirList() {
        fileListGroupNormal.clearFileListView();
    }

    @Override
    public IFileListView getFileListViewByIndex(int index) {
        return fileListGroupNormal.getFileListViewByIndex(index);
    }

    @Override
    public IFileListView getPresentFileListView() {
        return fileListGroupNormal.getPresentFileListView();
    }

    @Override
    public void removeCurrentFileListView() {
        // Removing the current list is the group stepping back one folder.
        fileListGroupNormal.backToLastDir();
    }

    @Override
    public void visitAppointedDir(FileBean fileBean) {
        // New folders open in the view type the presenter holds, so they match the style chosen in
        // the menu.
        fileListGroupNormal.visitAppointedDir(fileBean, getString(R.string.ActivityChooseBackupFile_not_has_data), fileLibraryPresenter.getFileViewType());
    }

    @Override
    public void setFileListBeanToDir(FileListBean fileListBean) {
        fileListGroupNormal.setFileListViewData(fileListBean);
    }

    @Override
    public void setListViewShowType(IFileListView.FileViewType viewType) {
        fileListGroupNormal.refreshALlFileViewType(viewType);
    }

    /**
     * The banner shows while the phone's files go up to the box.
     */
    @Override
    public void setFileBackupStatus(int completedCount, int allCount, CloudFileManager.UploadState status) {
        // Only the four manual upload states show the banner, and any other state hides it. The
        // count below is still written either way, for example 2 of 5.
        boolean uploading = status == CloudFileManager.UploadState.ManualUploadRunning || status == CloudFileManager.UploadState.ManualUploadPause
                || status == CloudFileManager.UploadState.ManualUploadNoWifi || status == CloudFileManager.UploadState.ManualUploadError;
        backupBanner.setVisibility(uploading ? View.VISIBLE : View.GONE);
        ((TextView) backupBanner.findViewById(R.id.file_backup_count)).setText(getString(R.string.file_backup_banner_count, completedCount, allCount));
    }

    @Override
    public void setFileBackupBean(FileBean fileBean) {
        ((TextView) backupBanner.findViewById(R.id.file_backup_file)).setText(getString(R.string.file_backup_banner_file, fileBean.getName(), fileBean.getUpload_progress()));
    }
}
