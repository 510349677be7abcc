/*
 * Keeps a stack of directory list views inside a SwipeBackGroup, one per visited directory, with
 * the deepest directory on top. visitAppointedDir asks the subclass for a new AbsFileListView
 * through onCreateFileListView, forwards that view's item and selection events to the group's own
 * listeners, pushes it, and shows it loading. Data that arrives later through setFileListViewData
 * is matched to a stacked view by parent fid. presentViewIndex marks the top of the stack and is
 * recomputed from the child count after each push, pop, clear or completed swipe, with the
 * dir-change listener told of each visit and each step back. The back key first leaves select mode
 * in the top view, then pops one level, and at the root falls through to the default handling.
 */
package com.nordenix.newversion.file.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.bean.FileListBean;

public abstract class AbsFileListGroup extends LinearLayout implements IFileListGroup {

    private IFileListGroup.OnFileItemClickListener fileItemClickListener;
    private IFileListGroup.OnSelectChangeListener selectChangeListener;
    private IFileListGroup.OnDirChangeListener dirChangeListener;

    /**
     * Child 0 is the first directory visited and the last child is the current directory; every
     * child is cast to AbsFileListView.
     */
    private SwipeBackGroup swipeBackGroup;

    //当前ListView的位置
    private int presentViewIndex;

    public AbsFileListGroup(Context context) {
        super(context);
        initFileListGroup();
    }

    public AbsFileListGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFileListGroup();
    }

    public AbsFileListGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFileListGroup();
    }

    private void initFileListGroup() {
        LayoutInflater.from(getContext()).inflate(R.layout.v3_abs_file_list_group, this);
        swipeBackGroup = (SwipeBackGroup) findViewById(R.id.abs_file_list_swipe);
        swipeBackGroup.setOnSwipeBackListener(new SwipeBackGroup.OnSwipeBackListener() {
            @Override
            public void onSwipingBack(float backRatio) {
            }

            @Override
            public void swipeBackComplete(View view) {
                // As in backToLastDir, the index is recomputed from the child count before the
                // listener hears fileBack.
                refreshPresentViewIndex();
                if (dirChangeListener != null) {
                    dirChangeListener.fileBack();
                }
            }
        });
        // Starts at 0 though no child exists yet; the first visitAppointedDir also ends with the
        // index at 0.
        presentViewIndex = 0;
    }

    //由于添加或移除，刷新当前View位置
    private void refreshPresentViewIndex() {
        // With three directories pushed the index is 2; after clearFileListView it is -1, which
        // getPresentFileListView treats as no view.
        presentViewIndex = swipeBackGroup.getChildCount() - 1;
    }


    public abstract AbsFileListView onCreateFileListView(FileBean fileBean);


    @Override
    public void backToAppointedDir(FileBean fileBean) {
    }

    @Override
    public void visitAppointedDir(final FileBean fileBean, String errorInfo, IFileListView.FileViewType fileViewType) {
        // The disk-root check below runs on the subclass's view, and setFileViewType rebuilds that
        // view's adapter before any data is set.
        AbsFileListView fileListView = onCreateFileListView(fileBean);
        //如果是磁盘根目录，就不管viewType，都是用ListItem
        fileListView.setFileViewType(fileListView instanceof FileListViewDiskRoot ? IFileListView.FileViewType.LIST_ITEM : fileViewType);
        fileListView.setParentFileBean(fileBean);
        fileListView.setEmptyInfo(errorInfo);
        // The forwarders read the group's listener fields when an event fires, so listeners set
        // after the visit still receive events from views already pushed.
        fileListView.setOnFileItemClickListener(new IFileListView.OnFileItemClickListener() {
            @Override
            public void onFileItemClick(FileBean fileBean) {
                if (fileItemClickListener != null) {
                    fileItemClickListener.onFileItemClick(fileBean);
                }
            }
        });
        fileListView.setOnSelectChangeListener(new IFileListView.OnSelectChangeListener() {
            @Override
            public void onSelectStatusChange(boolean isSelecting) {
                if (selectChangeListener != null) {
                    selectChangeListener.onSelectStatusChange(isSelecting);
                }
            }

            @Override
            public void onSelectCountChange(int selectCount) {
                if (selectChangeListener != null) {
                    selectChangeListener.onSelectCountChange(selectCount);
                }
            }
        });
        // The listener hears fileVisit before the view is added; the view then shows its loading
        // pane until setFileListViewData supplies its data.
        if (dirChangeListener != null) {
            dirChangeListener.fileVisit(fileBean);
        }
        swipeBackGroup.addView(fileListView);
        fileListView.showLoading();
        refreshPresentViewIndex();
    }

    @Override
    public void setFileListViewData(FileListBean fileListBean) {
        // Searches from the top of the stack downwards and gives the data to the first view whose
        // parent fid equals the bean's parent fid; with fids A, B, A at indexes 0 to 2, data for A
        // goes to index 2. Without a match the data is dropped.
        for (int i = presentViewIndex; i >= 0; i--) {
            AbsFileListView fileListView = (AbsFileListView) swipeBackGroup.getChildAt(i);
            if (fileListView.getParentFileBean().getFid().equals(fileListBean.getParentFileBean().getFid())) {
                fileListView.setFileListData(fileListBean);
                break;
            }
        }
    }

    @Override
    public void backToLastDir() {
        // The root view stays, an empty stack has nothing to remove, and without a directory
        // listener nothing is removed. This keeps the stack and the listener's fileBack count in
        // step.
        if (presentViewIndex <= 0 || dirChangeListener == null) {
            return;
        }
        swipeBackGroup.removeViewAt(presentViewIndex);
        dirChangeListener.fileBack();
        refreshPresentViewIndex();
    }

    @Override
    @Nullable
    public AbsFileListView getPresentFileListView() {
        // -1 occurs once the stack has been cleared.
        if (presentViewIndex < 0) {
            return null;
        }
        return (AbsFileListView) swipeBackGroup.getChildAt(presentViewIndex);
    }

    @Nullable
    @Override
    public AbsFileListView getFileListViewByIndex(int index) {
        if (index >= swipeBackGroup.getChildCount()) {
            return null;
        }
        return (AbsFileListView) swipeBackGroup.getChildAt(index);
    }

    @Override
    public void clearFileListView() {
        swipeBackGroup.removeAllViews();
        refreshPresentViewIndex();
    }

    @Override
    public void refreshALlFileViewType(IFileListView.FileViewType fileViewType) {
        // Every view up to the top is updated, not just the top one, so stepping back shows the
        // new layout; disk-root views keep LIST_ITEM as in visitAppointedDir.
        for (int i = 0; i <= presentViewIndex; i++) {
            IFileListView fileListView = (IFileListView) swipeBackGroup.getChildAt(i);
            fileListView.setFileViewType(fileListView instanceof FileListViewDiskRoot ? IFileListView.FileViewType.LIST_ITEM : fileViewType);
        }
    }

    @Override
    public void setOnDirChangeListener(IFileListGroup.OnDirChangeListener listener) {
        dirChangeListener = listener;
    }

    @Override
    public void setOnFileItemClickListener(IFileListGroup.OnFileItemClickListener listener) {
        fileItemClickListener = listener;
    }

    @Override
    public void setOnSelectChangeListener(IFileListGroup.OnSelectChangeListener listener) {
        selectChangeListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Select mode in the top view takes precedence: its onKeyDown leaves select mode and
        // consumes the key, and only outside select mode does back pop a level.
        if (getPresentFileListView() != null && getPresentFileListView().isSelectMode()) {
            return getPresentFileListView().onKeyDown(keyCode, event);
        } else if (presentViewIndex > 0) {
            backToLastDir();
            return true;
        } else {
            // At the root the key goes to the default LinearLayout handling.
            return super.onKeyDown(keyCode, event);
        }
    }
}
