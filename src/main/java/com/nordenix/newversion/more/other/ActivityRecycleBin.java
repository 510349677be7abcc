/*
 * Shows the recycle bin page by page. RecycleListBean holds the entries loaded so far and where
 * the next page starts, and the list view is bound to it. loadNextPage fetches one page at a time
 * on an io thread, guarded by the loading flag, and is triggered at start and when the list
 * scrolls to its end. File-delete and bin-clear messages change the same bean. The toolbar menu
 * switches between a clear action and the selection actions, following the list's select mode.
 */
package com.nordenix.newversion.more.other;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FilePageBean;
import com.nordenix.intergration.event.FileEventType;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.more.other.bean.RecycleListBean;
import com.nordenix.newversion.more.other.widget.FileListViewRecycle;
import com.nordenix.newversion.more.other.widget.IFileRecycleList;
import com.nordenix.ui.CommonAlertDialog;

import java.util.List;

/**
 * The box's recycle bin, a page at a time: a tap on an entry offers to restore it or delete it
 * for good, a long press selects entries to do that with several, and the menu clears the bin.
 */
public class ActivityRecycleBin extends BaseActivity {
    /**
     * The one holder of loaded entries. The list view is bound to it, and both the page loads and
     * the messages change it.
     */
    private final RecycleListBean recycleListBean = new RecycleListBean();
    private FileListViewRecycle recycleList;
    /**
     * True while a page request is in flight, so a scroll-end event during a load does not start a
     * second request.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_recycle_bin);
        initToolBar(getResources().getString(R.string.all_recycleBin));
        // The screen starts outside select mode, so it shows the clear menu.
        showClearMenu();
        recycleList = (FileListViewRecycle) findViewById(R.id.recycle_list);
        recycleList.setOnScrollEndListener(new IFileRecycleList.OnScrollEndListener() {
            @Override
            public void onLoadMore(RecycleListBean bean) {
                // The list reports that it scrolled to its end; this loads the next page unless a
                // load is running or no page is left.
                loadNextPage();
            }
        });
        recycleList.setOnFileItemClickListener(new IFileRecycleList.OnFileItemClickListener() {
            @Override
            public void onFileItemClick(FileBean fileBean) {
                // A tap on an entry opens the bottom dialog for that file.
                UIShowMore.showRecycleFileBottomDialog(ActivityRecycleBin.this, fileBean);
            }
        });
        recycleList.setOnSelectChangeListener(new IFileRecycleList.OnSelectChangeListener() {
            @Override
            public void onSelectStatusChange(boolean isSelectStatus) {
                // Entering select mode swaps the menu to the selection actions. Leaving it
                // restores the title and the clear menu.
                if (isSelectStatus) {
                    showSelectMenu();
                } else {
                    getToolbar().setTitle(R.string.all_recycleBin);
                    showClearMenu();
                }
            }

            @Override
            public void onSelectCountChange(int selectCount) {
                // The count goes into the title only while select mode is on.
                if (recycleList.isSelectMode()) {
                    getToolbar().setTitle(getResources().getString(R.string.file_multiSelect_title_selected, String.valueOf(selectCount)));
                }
            }
        });
        // Entries named in a file_delete message are removed from the loaded list.
        addMessageListener(FileEventType.file_delete.toString(), new MsgMgr.IObserver() {
            @Override
            @SuppressWarnings("unchecked")
            public void onMessage(String messageType, Msg msg) {
                recycleListBean.removeAll((List<FileBean>) msg.getObject("fileBeanList"));
            }
        });
        // Once the bin is cleared, the list is emptied and paging stops, because clear also sets
        // hasNext to false.
        addMessageListener(FileEventType.file_clear_recycle.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String messageType, Msg msg) {
                recycleListBean.clear();
                recycleList.stopLoading();
            }
        });
        // The list is bound to the bean before the first page is requested.
        recycleList.setFileListData(recycleListBean);
        loadNextPage();
    }

    /** Loads the bin's next page, unless one is loading. */
    private void loadNextPage() {
        // Example: if a request is in flight, or the last page said there is no next one, the call
        // returns without doing anything.
        if (loading || !recycleListBean.hasNext()) {
            return;
        }
        loading = true;
        // The start of the next page is read on the main thread before the request begins.
        final String start = recycleListBean.getNextStart();
        Observable.create(new Observable.OnSubscribe<FilePageBean>() {
            @Override
            public void call(Subscriber<? super FilePageBean> emitter) {
                try {
                    // Asks the file manager for the bin page that begins at start; an SDK
                    // exception becomes onError.
                    emitter.onNext(CoreRegistry.getCurrent().getFileManager().listRecyclebin("", start));
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FilePageBean>() {
            @Override
            public void call(FilePageBean page) {
                // The flag is cleared on the main thread before the page is added, so a later
                // scroll-end event can load the next page.
                loading = false;
                recycleListBean.addPage(page);
                // A page without a successor ends the list's loading state.
                if (!page.isHasNext()) {
                    recycleList.stopLoading();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // After a failure the flag is cleared as well, so loading is not left blocked.
                loading = false;
                // Shows the error message in the list, and a click on it puts the list back into
                // its loading state.
                recycleList.loadingErrorInfo(throwable.getMessage(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recycleList.startLoading();
                    }
                });
            }
        });
    }

    private void showClearMenu() {
        // The old items are removed before the clear item is added, so switching modes never
        // stacks menus.
        toolbarMenuMgr.clearMenu();
        addMenu(getResources().getString(R.string.more_recyclebin_clear), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                new CommonAlertDialog(ActivityRecycleBin.this, getResources().getString(R.string.more_recyclebin_clear_confirm))
                        .addButton(getResources().getString(R.string.all_cancel), null)
                        .addButton(getResources().getString(R.string.all_confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears the whole bin only after the user confirms; the callback
                                // shows a toast on failure.
                                CoreRegistry.getCurrent().getFileManager().clearRecyclebin("", new UIShowMore.FailureToast<String>());
                            }
                        }).show();
                return true;
            }
        });
    }

    /** The selected entries' menu: restore them, or delete them for good. */
    private void showSelectMenu() {
        // The old items are removed first, then the selection items are added.
        toolbarMenuMgr.clearMenu();
        final String restore = getResources().getString(R.string.more_recyclebin_restore);
        addMenu(restore, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The selection is read before select mode is turned off.
                List<FileBean> selected = recycleList.getSelectedFileList();
                recycleList.setSelectMode(false);
                if (restore.equals(item.getTitle().toString())) {
                    // Restores the selected entries; the callback shows a toast on failure.
                    CoreRegistry.getCurrent().getFileManager().recoverTrash(selected, new UIShowMore.FailureToast<AppModuleFileInfo>());
                } else {
                    CoreRegistry.getCurrent().getFileManager().deleteTrash(selected, new UIShowMore.FailureToast<String>());
                }
                return true;
            }
        });
        addMenu(getResources().getString(R.string.more_recyclebin_delete), null);
    }

    @Override
    public void onBackPressed() {
        // While select mode is on, Back only leaves select mode instead of closing the screen.
        if (recycleList.isSelectMode()) {
            recycleList.setSelectMode(false);
        } else {
            super.onBackPressed();
        }
    }
}
