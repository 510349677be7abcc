/*
 * Shows one directory's contents in a RecyclerView whose rows are the head files, then the regular
 * files, then one footer row, and switches between content, empty and loading panes. Subclasses
 * supply the item view holders for list or image layout through the four abstract create and bind
 * methods, and setFileViewType rebuilds the adapter and layout manager when the layout changes.
 * setFileListData binds a FileListBean and subscribes to its change callbacks to keep the
 * selection count and the empty state in step. The footer carries paging: while loading it asks
 * the scroll-end listener for the next page once, and otherwise shows folder and file counts or a
 * message. Selection lives in selectFileSet and is reported through the select-change listener.
 */
package com.nordenix.newversion.file.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.ui.CustomFrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class AbsFileListView extends LinearLayout implements IFileListView {

    //内置RecyclerView
    private RecyclerView recyclerView;

    //RecyclerView的Adapter
    private FileListAdapter fileViewAdapter;
    //Adapter的列表样式选择
    private IFileListView.FileViewType fileViewType;

    //文件点击事件
    protected OnFileItemClickListener fileItemClickListener;
    //选择状态变化事件
    protected OnSelectChangeListener selectChangeListener;
    //是否处于选择状态
    private boolean isSelecting;
    //当前已选择的文件
    protected HashSet<FileBean> selectFileSet;
    //是否支持滚动分页
    private boolean supportPage;
    //是否共享根目录
    protected boolean isShareRoot;
    //滚动到尾部事件回调
    private OnScrollEndListener scrollEndListener;
    //当前列表数据
    private FileListBean fileListBean;
    //当前父Bean
    private FileBean parentFileBean;
    //空状态或异常状态显示
    private CustomFrameLayout customFrameLayout;

    public AbsFileListView(Context context) {
        super(context);
        initFileListView();
    }

    public AbsFileListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFileListView();
    }

    public AbsFileListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFileListView();
    }

    private void initFileListView() {
        LayoutInflater.from(getContext()).inflate(R.layout.v3_file_list_view, this);
        initBasicData();
        initRecyclerView();
    }

    private void initBasicData() {
        // Defaults are list layout, no selection, not a share root, and paging off until
        // setLoadMoreEnable(true).
        this.fileViewType = IFileListView.FileViewType.LIST_ITEM;
        this.selectFileSet = new HashSet<>();
        this.isSelecting = false;
        this.isShareRoot = false;
        this.supportPage = false;
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.abs_file_list_custom);
        // Registers the content, empty and loading panes that showLoading, showList and
        // showFileListStatus switch between.
        customFrameLayout.setList(new int[]{R.id.abs_file_list_content, R.id.abs_file_list_empty, R.id.abs_file_list_loading});

    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.abs_file_list_view);
        // 0 is the view type getItemViewType gives regular file rows, so up to 100 of them are
        // pooled, against up to 10 head rows.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 100);//普通文件项的回收
        recyclerView.getRecycledViewPool().setMaxRecycledViews(FileListAdapter.TYPE_HEAD, 10);//headViewType的回收
        recyclerView.setItemAnimator(null);
        // Builds the first adapter with empty lists, since fileListBean is still null at this
        // point.
        refreshRecyclerViewFromViewType();
    }

    private void refreshRecyclerViewFromViewType() {
        //内容适配器
        FileListAdapter lastAdapter = fileViewAdapter;
        // Item view types do not tell list rows from image rows; createItemViewHolder picks the
        // holder kind from fileViewType, so each type change builds a new adapter over the same
        // lists.
        fileViewAdapter = new FileListAdapter();
        // Once data is set, the adapter uses the lists the bean returns rather than lists of its
        // own.
        fileViewAdapter.headFileList = fileListBean == null ? new ArrayList<FileBean>() : fileListBean.getHeadFileList();
        fileViewAdapter.fileBeanList = fileListBean == null ? new ArrayList<FileBean>() : fileListBean.getFileBeanList();
        // The footer keeps its paging state when the layout changes.
        if (lastAdapter != null) {
            fileViewAdapter.loadingType = lastAdapter.loadingType;
            fileViewAdapter.loadMoreTriggered = lastAdapter.loadMoreTriggered;
            fileViewAdapter.infoText = lastAdapter.infoText;
            fileViewAdapter.infoClickListener = lastAdapter.infoClickListener;
        }
        recyclerView.setAdapter(fileViewAdapter);


        //内容排版适配器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        //图片类需要特殊布局
        if (fileViewType.equals(FileViewType.LIST_IMAGE)) {
            // GridLayoutManager extends LinearLayoutManager, which lets isAtTop cast either
            // manager to LinearLayoutManager.
            linearLayoutManager = new GridLayoutManager(getContext(), 3);
            //为FootView占满页面
            ((GridLayoutManager) linearLayoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Only the footer, at index heads plus files, takes the whole row: with 2
                    // heads and 7 files, position 9 spans 3 columns and positions 0 to 8 one
                    // column each.
                    return position == fileViewAdapter.fileBeanList.size() + fileViewAdapter.headFileList.size() ? 3 : 1;
                }
            });
        }
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void showLoading() {
        customFrameLayout.showView(R.id.abs_file_list_loading);
    }

    @Override
    public void showList() {
        customFrameLayout.showView(R.id.abs_file_list_content);
    }

    @Override
    public void setLoadMoreEnable(boolean enable) {
        // supportPage is read by getItemViewType, which forces the footer to DISMISS whenever it
        // is false.
        this.supportPage = enable;
        if (fileViewAdapter != null) {
            // Enabling puts the footer in LOADING and clears the trigger, so the next bind of the
            // footer asks the scroll-end listener for a page.
            fileViewAdapter.setLoadingType(enable ? LoadingType.LOADING : LoadingType.DISMISS);
            fileViewAdapter.resetLoadMore();
        }
    }

    @Override
    public void startLoadMore() {
        if (fileViewAdapter != null) {
            // A retry asks again, so the trigger of the failed request is reset first.
            fileViewAdapter.resetLoadMore();
            fileViewAdapter.showLoadingFooter();
        }
    }

    @Override
    public void loadMoreComplete() {
        if (fileViewAdapter != null) {
            fileViewAdapter.resetLoadMore();
        }
    }

    @Override
    public void stopLoadMore() {
        // The footer switches to the counts view and is rebound at once.
        if (fileViewAdapter != null) fileViewAdapter.hideLoadingFooter();
    }

    @Override
    public void loadingErrorInfo(String info, OnClickListener clickListener) {
        // The footer shows the message and the whole row takes clickListener; while paging is off
        // the rebind resets the footer to DISMISS, so the counts show instead.
        fileViewAdapter.showInfo(info, clickListener);
    }

    @Override
    public void setFileListData(FileListBean listBean) {
        // A null bean leaves the current data, the change listener and the panes as they are.
        if (listBean == null) {
            return;
        }
        //监听并同步被改变的fileList
        listBean.setFileListChangeListener(new FileListBean.OnFileListChangeListener() {
            @Override
            public void onFileItemDelete(FileBean fileBean) {
                if (isSelectMode()) {
                    // A deleted file also leaves the selection, so the count sent already excludes
                    // it.
                    selectFileSet.remove(fileBean);
                    if (selectChangeListener != null) {
                        selectChangeListener.onSelectCountChange(selectFileSet.size());
                    }
                }
                showFileListStatus(fileListBean.isEmpty());
            }

            @Override
            public void onFileItemChange(int position) {
                if (selectChangeListener != null && isSelectMode()) {
                    selectChangeListener.onSelectCountChange(selectFileSet.size());
                }
                fileViewAdapter.notifyItemChanged(position);
            }

            @Override
            public void onFileListChange() {
                if (selectChangeListener != null && isSelectMode()) {
                    selectChangeListener.onSelectCountChange(selectFileSet.size());
                }
                showFileListStatus(fileListBean.isEmpty());
            }
        });

        // The adapter lists are replaced before showFileListStatus, so the notifyDataSetChanged
        // there redraws the new rows. hasNext decides whether the footer starts in LOADING, asking
        // for the next page when bound, or shows counts; with paging off it shows counts either
        // way.
        fileViewAdapter.fileBeanList = listBean.getFileBeanList();
        fileViewAdapter.headFileList = listBean.getHeadFileList();
        fileViewAdapter.loadingType = listBean.hasNext() ? LoadingType.LOADING : LoadingType.DISMISS;
        showFileListStatus(listBean.isEmpty());

        this.isShareRoot = listBean.isShareRoot();
        this.fileListBean = listBean;

    }

    /**
     * An empty list shows the empty pane and skips the adapter refresh; rows are redrawn only when
     * the content pane is shown.
     */
    private void showFileListStatus(boolean isEmpty) {
        customFrameLayout.showView(isEmpty ? R.id.abs_file_list_empty : R.id.abs_file_list_content);
        if (!isEmpty) {
            fileViewAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void setFileViewType(IFileListView.FileViewType fileViewType) {
        this.fileViewType = fileViewType;
        // The adapter and layout manager are rebuilt even when the type is unchanged; the lists
        // and the footer state carry over.
        refreshRecyclerViewFromViewType();
    }


    @Override
    public void setParentFileBean(FileBean parentFileBean) {
        this.parentFileBean = parentFileBean;
    }

    @Override
    public void setEmptyInfo(String info) {
        ((TextView) findViewById(R.id.v3_common_empty_info)).setText(info);
    }


    public abstract RecyclerView.ViewHolder onCreateImageViewHolder(ViewGroup parent);

    public abstract void onBindImageViewHolder(RecyclerView.ViewHolder holder, FileBean fileBean);

    public abstract RecyclerView.ViewHolder onCreateListViewHolder(ViewGroup parent);

    public abstract void onBindListViewHolder(RecyclerView.ViewHolder holder, FileBean fileBean);


    @Override
    public FileListBean getFileListBean() {
        return fileListBean;
    }

    @Override
    public FileBean getParentFileBean() {
        return parentFileBean;
    }

    @Override
    public int getOperableFileCount() {
        // Needs data to have been set, as fileListBean is read here without a null check.
        return fileListBean.getOperableFileCount();
    }

    @Override
    public List<FileBean> getSelectedFileList() {
        // A new list is built on each call, so callers may change it without touching the
        // selection; its order follows the HashSet, not the file list.
        return new ArrayList<>(selectFileSet);
    }

    @Override
    public void setSelectMode(boolean selecting) {
        //防止重复设置状态和空列表
        if (this.isSelecting == selecting
                || fileListBean == null
                || (selecting && fileListBean.getFileBeanList().size() == 0)) {
            return;
        }
        // Reaching here means the mode really changes; entering also needs a bean with at least
        // one regular file, and head files do not count.
        this.isSelecting = selecting;
        if (!selecting) {
            // invertAllFile clears the set and already sends a count of 0, so on leaving, the
            // listener gets 0 once before the status change and again after it.
            invertAllFile();
        }
        fileViewAdapter.notifyDataSetChanged();
        if (selectChangeListener != null) {
            selectChangeListener.onSelectStatusChange(selecting);
            selectChangeListener.onSelectCountChange(0);
        }
    }

    @Override
    public boolean isSelectMode() {
        return isSelecting;
    }

    @Override
    public void selectAllFile() {
        // The selection is rebuilt from scratch from regular files that are neither downloading
        // nor uploading, never head files: with 5 files of which one is uploading, the count sent
        // is 4. Needs data to have been set.
        selectFileSet.clear();
        for (FileBean fileBean : fileListBean.getFileBeanList()) {

            if (!fileBean.isDownloadStatus() && !fileBean.isUploadStatus()) {
                this.selectFileSet.add(fileBean);
            }
        }
        fileViewAdapter.notifyDataSetChanged();
        if (selectChangeListener != null) {
            selectChangeListener.onSelectCountChange(selectFileSet.size());
        }
    }

    @Override
    public int scrollToFile(FileBean fileBean) {
        // 0 is returned when no data is set; otherwise whatever findFilePosition gives is both
        // scrolled to and returned.
        int position = 0;
        if (fileListBean != null) {
            position = fileListBean.findFilePosition(fileBean);  //全部列表中第几个
            recyclerView.smoothScrollToPosition(position);
        }
        return position;
    }

    @Override
    public boolean isAtTop() {
        // With no view, no data or an empty list this counts as the top; otherwise only when
        // adapter position 0, the first head or file, is the first visible row.
        return recyclerView == null || fileListBean == null || fileListBean.isEmpty() || ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0;
    }

    @Override
    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }


    @Override
    public void invertAllFile() {
        //清空选中
        selectFileSet.clear();
        fileViewAdapter.notifyDataSetChanged();
        if (selectChangeListener != null) {
            selectChangeListener.onSelectCountChange(selectFileSet.size());
        }
    }

    @Override
    public void setOnFileItemClickListener(OnFileItemClickListener listener) {
        fileItemClickListener = listener;
    }

    @Override
    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        selectChangeListener = listener;
    }

    @Override
    public void setOnScrollEndListener(OnScrollEndListener listener) {
        scrollEndListener = listener;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key code leaves select mode here; AbsFileListGroup forwards only the back key.
        if (isSelecting) {
            //退出选择模式
            setSelectMode(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Positions 0 to heads minus 1 are head files, then the regular files follow, and the last
     * position is always the footer, so an empty list still has one row. The fields copied in
     * refreshRecyclerViewFromViewType carry the footer state over to a rebuilt adapter.
     */
    private class FileListAdapter extends RecyclerView.Adapter {

        /**
         * Both are negative, so they cannot clash with 0, the type of regular file rows.
         */
        private static final int TYPE_FOOT = -2;
        private static final int TYPE_HEAD = -1;
        /**
         * Makes onLoadMore fire once per page even though the footer is bound many times. It is
         * reset by resetLoadMore from loadMoreComplete, setLoadMoreEnable or startLoadMore.
         */
        private boolean loadMoreTriggered = false;


        private List<FileBean> fileBeanList = new ArrayList<>();
        private List<FileBean> headFileList = new ArrayList<>();
        /**
         * Footer mode: LOADING shows progress and requests a page, DISMISS shows counts, and
         * SHOW_INFO shows a message.
         */
        private LoadingType loadingType;

        private String infoText;
        private View.OnClickListener infoClickListener;

        FileListAdapter() {
            loadingType = LoadingType.DISMISS;
        }

        void setLoadingType(LoadingType type) {
            loadingType = type;
        }

        void resetLoadMore() {
            loadMoreTriggered = false;
        }

        void showLoadingFooter() {
            loadingType = LoadingType.LOADING;
            // The footer sits at heads plus files, so only that row is rebound; the same holds in
            // the two methods below.
            notifyItemChanged(fileBeanList.size() + headFileList.size());
        }

        void hideLoadingFooter() {
            loadingType = LoadingType.DISMISS;
            notifyItemChanged(fileBeanList.size() + headFileList.size());
        }

        void showInfo(String info, View.OnClickListener clickListener) {
            loadingType = LoadingType.SHOW_INFO;
            infoClickListener = clickListener;
            infoText = info;
            notifyItemChanged(fileBeanList.size() + headFileList.size());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            switch (viewType) {
                case TYPE_FOOT:
                    View footer = LayoutInflater.from(getContext()).inflate(R.layout.v3_file_list_view_foot, parent, false);
                    viewHolder = new FooterViewHolder(footer);
                    break;
                default:
                    // Head and regular rows share the holder kinds, chosen from fileViewType.
                    viewHolder = createItemViewHolder(parent);
                    break;
            }
            return viewHolder;
        }

        private RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
            RecyclerView.ViewHolder viewHolder;
            switch (fileViewType) {
                case LIST_IMAGE:
                    viewHolder = onCreateImageViewHolder(parent);
                    break;
                default:
                    viewHolder = onCreateListViewHolder(parent);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case TYPE_FOOT:
                    bindFooterViewHolder((FooterViewHolder) holder);
                    break;
                case TYPE_HEAD:
                    FileBean head = headFileList.get(position);
                    bindItemViewHolder(holder, head);
                    break;
                default:
                    // Regular files are offset by the head count: with 2 heads, position 5 binds
                    // fileBeanList.get(3).
                    FileBean fileBean = fileBeanList.get(position - headFileList.size());
                    bindItemViewHolder(holder, fileBean);
                    break;
            }
        }

        private void bindFooterViewHolder(FooterViewHolder footHolder) {
            switch (loadingType) {
                case LOADING:
                    footHolder.showProgress();
                    // The flag stays set until resetLoadMore, so a footer bound in LOADING without
                    // a reset shows progress but asks for nothing.
                    if (scrollEndListener != null && !loadMoreTriggered) {
                        loadMoreTriggered = true;
                        scrollEndListener.onLoadMore(fileListBean);
                    }
                    break;
                case DISMISS:
                    // Counts come from the bean's dir and file lists, not from fileBeanList; with
                    // no bean the footer keeps whatever it showed before.
                    if (fileListBean != null) {
                        footHolder.showFileCounts(fileListBean.getDirList().size(), fileListBean.getFileList().size());
                    }
                    break;
                case SHOW_INFO:
                    footHolder.showInfo(infoText, infoClickListener);
                    break;
            }

        }

        private void bindItemViewHolder(RecyclerView.ViewHolder holder, FileBean fileBean) {
            switch (fileViewType) {
                case LIST_IMAGE:
                    onBindImageViewHolder(holder, fileBean);
                    break;
                default:
                    onBindListViewHolder(holder, fileBean);
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Any position between the heads and the footer is a regular row of type 0.
            int viewType = 0;
            if (position < headFileList.size()) {
                viewType = TYPE_HEAD;
            } else if (position == fileBeanList.size() + headFileList.size()) {
                // Because onBindViewHolder looks the type up first, every footer bind while paging
                // is off resets it to DISMISS, overriding showLoadingFooter, showInfo and the
                // hasNext state from setFileListData.
                if (!supportPage) {
                    loadingType = LoadingType.DISMISS;
                }
                viewType = TYPE_FOOT;
            }
            return viewType;
        }

        @Override
        public int getItemCount() {
            return fileBeanList.size() + headFileList.size() + 1;
        }

        private class FooterViewHolder extends RecyclerView.ViewHolder {

            private CustomFrameLayout stateLayout;
            private TextView infoView;

            FooterViewHolder(View v) {
                super(v);
                stateLayout = (CustomFrameLayout) v.findViewById(R.id.v3_file_list_foot_custom);
                // Only progress and info can be switched; both counts and messages are written
                // into the info text view.
                stateLayout.setList(new int[]{R.id.v3_file_list_foot_progress, R.id.v3_file_list_foot_info});
                infoView = (TextView) v.findViewById(R.id.v3_file_list_foot_info);
            }

            void showFileCounts(int dirCount, int fileCount) {
                stateLayout.showView(R.id.v3_file_list_foot_info);
                // Counts are not clickable, which removes any listener that showInfo left on the
                // row.
                itemView.setOnClickListener(null);
                // dirCount is tested first, so 0 folders and 0 files give the only-files string
                // with 0, while 3 folders and 0 files give the only-folders string with 3.
                if (dirCount == 0) {
                    infoView.setText(String.format(getContext().getResources().getString(R.string.file_tableFooter_title_onlyFile), String.valueOf(fileCount)));
                } else if (fileCount == 0) {
                    infoView.setText(String.format(getContext().getResources().getString(R.string.file_tableFooter_title_onlyFolder), String.valueOf(dirCount)));
                } else {
                    infoView.setText(String.format(getContext().getResources().getString(R.string.file_tableFooter_title), String.valueOf(dirCount), String.valueOf(fileCount)));
                }
            }

            void showInfo(String info, OnClickListener clickListener) {
                stateLayout.showView(R.id.v3_file_list_foot_info);
                infoView.setText(info);
                // The whole footer row takes the given click listener, which the counts and the
                // progress remove again.
                itemView.setOnClickListener(clickListener);
            }

            void showProgress() {
                stateLayout.showView(R.id.v3_file_list_foot_progress);
                itemView.setOnClickListener(null);
            }

        }


    }
}
