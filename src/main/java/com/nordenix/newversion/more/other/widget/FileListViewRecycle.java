/*
 * Shows a paged list of recycled files in a vertical RecyclerView, with a footer row and a
 * multi-select mode. setFileListData hands the RecycleListBean's list to the inner adapter by
 * reference, and the bean calls back to refresh all rows when that list changes. The outer view
 * and the adapter's click handlers share selectFileSet, and every change to it is reported to
 * selectChangeListener. The footer sits after the last file and shows progress, an info text or
 * the description, according to loadingType. Binding the footer in the loading state asks
 * scrollEndListener for the next page.
 */
package com.nordenix.newversion.more.other.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.widget.FileInfoLoader;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.more.other.bean.RecycleListBean;
import com.nordenix.ui.CustomFrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FileListViewRecycle extends RelativeLayout implements IFileRecycleList {
    private boolean supportPage;
    /**
     * A HashSet, so membership follows FileBean equals/hashCode and a bean added twice is held
     * once.
     */
    protected HashSet<FileBean> selectFileSet;
    protected IFileRecycleList.OnSelectChangeListener selectChangeListener;
    protected IFileRecycleList.OnFileItemClickListener fileItemClickListener;
    private boolean isSelecting;        //是否处于选择模式
    private RecycleAdapter recycleViewAdapter;
    private RecycleListBean recycleListBean; //分页的recycle数据

    private IFileRecycleList.OnScrollEndListener scrollEndListener;

    /**
     * Shown in the footer only while loadingType is DISMISS; an empty string hides the footer row
     * entirely.
     */
    private String footerDesc = ""; //底部的描述

    public FileListViewRecycle(Context context) {
        super(context);
        initFileRecycleList();
    }

    public FileListViewRecycle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFileRecycleList();
    }

    public FileListViewRecycle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFileRecycleList();
    }

    /**
     * Inflation must come first, because initBasicView finds the RecyclerView inside the inflated
     * layout. initBasicValue creates the adapter before it is attached.
     */
    private void initFileRecycleList() {
        LayoutInflater.from(getContext()).inflate(R.layout.v3_file_list_view_recycle, this);
        initBasicValue();
        initBasicView();
    }

    private void initBasicValue() {
        recycleViewAdapter = new RecycleAdapter();
        selectFileSet = new HashSet<>();
        isSelecting = false;
        supportPage = true;
    }

    //仅仅调用一次
    private void initBasicView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.v3_file_recycle_list_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(recycleViewAdapter);
    }

    //设置底部描述
    public void setFooterDesc(String footerDesc) {
        this.footerDesc = footerDesc;
    }

    @Override
    public void setFileListData(RecycleListBean recycleListBean) {
        // A null bean is ignored, so the previous data and change listener stay in place.
        if (recycleListBean == null) {
            return;
        }
        //进行数据的赋值
        recycleViewAdapter.setLoadingType(recycleListBean.hasNext() ? LoadingType.LOADING : LoadingType.DISMISS);
        // The adapter keeps the same list object, so items the bean appends later appear after the
        // next notify without being copied.
        recycleViewAdapter.setFileBeans(recycleListBean.getFileBeanList());
        recycleViewAdapter.notifyDataSetChanged();
        // Each change the bean reports rebinds every row, including the footer.
        recycleListBean.setOnFileListChangeListener(new RecycleListBean.OnFileListChangeListener() {
            @Override
            public void onFileListChange() {
                recycleViewAdapter.notifyDataSetChanged();
            }
        });
        this.recycleListBean = recycleListBean;
    }

    //获取当前的全部所有的数据
    @Override
    public List<FileBean> getFileBeanList() {
        // Returns the bean's own list, not a copy, so changes to it affect the rows shown.
        return recycleListBean.getFileBeanList();
    }

    //获取当前选中的文件数据
    @Override
    public List<FileBean> getSelectedFileList() {
        // A new list, so callers can change it without touching the selection; its order follows
        // HashSet iteration, not list order.
        return new ArrayList<>(selectFileSet);
    }

    //开启或者关闭选择模式
    @Override
    public void setSelectMode(boolean isSelecting) {
        // Returns without notifying anyone when the mode is unchanged, when no data has been set,
        // or when entering select mode with an empty list.
        if (this.isSelecting == isSelecting || recycleListBean == null || isSelecting && recycleListBean.getFileBeanList().size() == 0) {
            return;
        }
        this.isSelecting = isSelecting;
        if (!isSelecting) {  //如果是取消选择模式,则需要清空选择的值
            // Clears the selection and reports a count of 0; the count is reported as 0 again just
            // below.
            invertAllFile();
        }
        // Rebinding every row shows or hides the check images and swaps customView for funView.
        recycleViewAdapter.notifyDataSetChanged();
        if (selectChangeListener != null) {
            selectChangeListener.onSelectStatusChange(isSelecting);
            selectChangeListener.onSelectCountChange(0);
        }
    }

    @Override
    public boolean isSelectMode() {
        return isSelecting;
    }

    //全选所有的内容
    @Override
    public void selectAllFile() {
        // Clearing first keeps the count equal to the list size; for example, 3 files with 1
        // already selected end with 3 selected, and the listener gets 3. This does not switch on
        // select mode by itself.
        selectFileSet.clear();
        for (FileBean fileBean : recycleListBean.getFileBeanList()) {
            selectFileSet.add(fileBean);
        }
        recycleViewAdapter.notifyDataSetChanged();
        if (selectChangeListener != null) {
            selectChangeListener.onSelectCountChange(selectFileSet.size());
        }
    }

    //反选所有的内容
    @Override
    public void invertAllFile() {
        // Clears the whole selection rather than flipping each item, and reports 0.
        selectFileSet.clear();
        recycleViewAdapter.notifyDataSetChanged();
        if (selectChangeListener != null) {
            selectChangeListener.onSelectCountChange(selectFileSet.size());
        }
    }

    //是否支持分页[默认支持]
    @Override
    public void setSupportPagination(boolean supportPage) {
        this.supportPage = supportPage;
        if (recycleViewAdapter != null) {
            // Changes only the stored state and sends no notify, so the footer picks it up on its
            // next bind.
            recycleViewAdapter.setLoadingType(supportPage ? LoadingType.LOADING : LoadingType.DISMISS);
        }
    }

    //开始加载
    @Override
    public void startLoading() {
        if (recycleViewAdapter != null) {
            // Refreshes only the footer row, which sits at index fileBeans.size().
            recycleViewAdapter.showLoading();
        }
    }

    //结束加载
    @Override
    public void stopLoading() {
        if (recycleViewAdapter != null) {
            recycleViewAdapter.hideLoading();
        }
    }

    //加载错误信息
    @Override
    public void loadingErrorInfo(String errorInfo, OnClickListener errorClickListener) {
        if (recycleViewAdapter != null) {
            recycleViewAdapter.showInfo(errorInfo, errorClickListener);
        }
    }

    //选择变化监听器
    @Override
    public void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener) {
        selectChangeListener = onSelectChangeListener;
    }

    //点击监听器
    @Override
    public void setOnFileItemClickListener(OnFileItemClickListener onFileItemClickListener) {
        this.fileItemClickListener = onFileItemClickListener;
    }

    @Override
    public void setOnScrollEndListener(OnScrollEndListener onScrollEndListener) {
        this.scrollEndListener = onScrollEndListener;
    }


    //屏蔽按下退出键使得页面销毁
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back leaves select mode and is consumed instead of reaching the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.isSelecting) {  //如果是选择模式下则点击退出不退出写方法
            // Leaving select mode also clears the selection through invertAllFile.
            setSelectMode(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Positions 0 to n-1 are file rows; position n is the footer, unless getItemCount leaves it
     * out.
     */
    private class RecycleAdapter extends RecyclerView.Adapter {
        private List<FileBean> fileBeans;
        /**
         * Stays DISMISS until data or a loading call changes it.
         */
        private LoadingType loadingType = LoadingType.DISMISS;
        private String footerInfo;
        private OnClickListener footerClickListener;

        void setFileBeans(List<FileBean> fileBeans) {
            this.fileBeans = fileBeans;
        }

        void setLoadingType(LoadingType loadingType) {
            this.loadingType = loadingType;
        }

        void showLoading() {
            this.loadingType = LoadingType.LOADING;
            // The footer's position equals the list size; for example, with 20 files it is row 20.
            notifyItemChanged(fileBeans.size());
        }

        void hideLoading() {
            this.loadingType = LoadingType.DISMISS;
            notifyItemChanged(fileBeans.size());
        }

        void showInfo(String errorInfo, OnClickListener onClickListener) {
            this.loadingType = LoadingType.SHOW_INFO;
            this.footerClickListener = onClickListener;
            this.footerInfo = errorInfo;
            notifyItemChanged(fileBeans.size());
        }

        ///创建视图
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 is a file row and 1 is the footer; any other value falls through to a
            // file row.
            switch (viewType) {
                default:
                case 0:
                    return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.v3_file_view_item_normal_list, parent, false));
                case 1:
                    return new FooterViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.v3_file_list_view_foot, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                default:
                case 0:
                    // Type 0 is returned only for positions below fileBeans.size(), so
                    // get(position) is within range.
                    bindItem((ItemViewHolder) holder, fileBeans.get(position));
                    break;
                case 1:
                    bindFooter((FooterViewHolder) holder);
                    break;
            }
        }

        ///绑定脚部的holder,展示&隐藏&进度
        private void bindFooter(FooterViewHolder holder) {
            switch (loadingType) {
                case DISMISS:
                    // In DISMISS with no description, the row is still counted but hidden with
                    // GONE.
                    if (TextUtils.isEmpty(footerDesc)) {
                        holder.itemView.setVisibility(GONE);
                    } else {
                        holder.itemView.setVisibility(VISIBLE);
                        holder.setFooterText(footerDesc);
                    }
                    break;
                case LOADING:
                    holder.itemView.setVisibility(VISIBLE);
                    holder.showProgress();
                    break;
                case SHOW_INFO:
                    holder.itemView.setVisibility(VISIBLE);
                    holder.showInfo(footerInfo, footerClickListener);
                    break;
            }
        }

        ///绑定FileBean数据,点击事件&长按事件
        private void bindItem(ItemViewHolder viewHolder, final FileBean bean) {
            // Holders are reused, so both listeners are set again on each bind to capture the bean
            // now shown.
            viewHolder.bind(bean);
            viewHolder.itemView.setOnLongClickListener(createLongClickListener(viewHolder, bean));
            viewHolder.itemView.setOnClickListener(createClickListener(viewHolder, bean));
        }

        ///创建点击事件
        private OnClickListener createClickListener(final ItemViewHolder viewHolder, final FileBean bean) {
            return new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In select mode a tap toggles the bean; outside it, the tap goes to
                    // fileItemClickListener.
                    if (isSelectMode()) {
                        if (selectFileSet.contains(bean)) {
                            selectFileSet.remove(bean);
                        } else {
                            selectFileSet.add(bean);
                        }
                        // Only this row's check image is redrawn, not the whole list.
                        viewHolder.updateCheckImage(bean);

                        if (selectChangeListener != null) {
                            selectChangeListener.onSelectCountChange(selectFileSet.size());
                        }
                    } else {
                        fileItemClickListener.onFileItemClick(bean);
                    }
                }
            };
        }

        ///创建长按事件
        private OnLongClickListener createLongClickListener(final ItemViewHolder viewHolder, final FileBean bean) {
            return new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // In select mode a long press toggles the bean, exactly as a tap does.
                    if (isSelectMode()) {
                        if (selectFileSet.contains(bean)) {
                            selectFileSet.remove(bean);
                        } else {
                            selectFileSet.add(bean);
                        }
                        viewHolder.updateCheckImage(bean);

                        if (selectChangeListener != null) {
                            selectChangeListener.onSelectCountChange(selectFileSet.size());
                        }
                    } else {  //如果当前不处于选择模式，那么进入选择模式
                        // Tracing a long press on a file: setSelectMode(true) reports
                        // onSelectStatusChange(true) and count 0 and rebinds all rows, then the
                        // bean is added and count 1 is reported.
                        setSelectMode(true);
                        selectFileSet.add(bean);
                        viewHolder.updateCheckImage(bean);
                        if (selectChangeListener != null) {
                            selectChangeListener.onSelectCountChange(selectFileSet.size());
                        }
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            };
        }

        //得到Item个数，本地回收文件不创建footer
        @Override
        public int getItemCount() {
            if (fileBeans == null) {
                return 0;
            } else {
                // Only the first file is checked. With 10 files whose first is a local recycled
                // file, the list has 10 rows and no footer; otherwise it has 11. An empty list
                // gives 1 row, the footer alone.
                return !fileBeans.isEmpty() && fileBeans.get(0).isRecycleLocalFile() ? fileBeans.size() : fileBeans.size() + 1;
            }
        }

        //根据position进行区分脚部和普通的Item
        @Override
        public int getItemViewType(int position) {
            // The index one past the last file is the footer.
            if (position == fileBeans.size()) {
                if (!supportPage) {  //如果不支持,则强制设置为dismiss,展示文件信息
                    // This is set here, before the footer binds, so with paging off the footer
                    // falls to the description branch instead of the progress branch.
                    loadingType = LoadingType.DISMISS;
                }
                return 1;
            }
            return 0;
        }

        ///脚步的ViewHolder/////////////////////////////////////////////////////////////////////////
        private class FooterViewHolder extends RecyclerView.ViewHolder {
            private CustomFrameLayout footerLayout;
            private TextView footerText;

            FooterViewHolder(View itemView) {
                super(itemView);
                footerLayout = (CustomFrameLayout) itemView.findViewById(R.id.v3_file_list_foot_custom);
                // These two ids are the ones later passed to showView by the three footer modes.
                footerLayout.setList(new int[]{
                        R.id.v3_file_list_foot_progress,
                        R.id.v3_file_list_foot_info,
                });
                footerText = (TextView) itemView.findViewById(R.id.v3_file_list_foot_info);
            }

            void setFooterText(String desc) {
                footerLayout.showView(R.id.v3_file_list_foot_info);
                // The holder may still carry the retry listener from an earlier SHOW_INFO bind, so
                // it is cleared here.
                itemView.setOnClickListener(null);
                this.footerText.setText(desc);
            }

            void showInfo(String info, OnClickListener onClickListener) {
                // Shows the same text view as the description, but filled with the error text.
                footerLayout.showView(R.id.v3_file_list_foot_info);
                this.footerText.setText(info);
                // The caller's listener is attached to the whole footer row, so tapping the info
                // text runs it, for example to retry. The description and the progress remove it.
                itemView.setOnClickListener(onClickListener);
            }

            void showProgress() {
                // Clears any info listener left on the reused footer.
                footerLayout.showView(R.id.v3_file_list_foot_progress);
                itemView.setOnClickListener(null);
                // Runs on every bind in the LOADING state, for example each time the footer
                // scrolls into view, and passes the current bean to the page request.
                scrollEndListener.onLoadMore(recycleListBean);  //加载更多
            }
        }

        ///普通FileItem的ViewHolder/////////////////////////////////////////////////////////////////
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView fileImage, mediaImage, checkImage, videoImage;
            private TextView titleText, infoText;
            private View customView, clickView, funView;

            ItemViewHolder(View itemView) {
                super(itemView);
                fileImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_file_image);
                mediaImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_media_image);
                checkImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_check);
                videoImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_video);
                titleText = (TextView) itemView.findViewById(R.id.file_view_normal_item_title);
                infoText = (TextView) itemView.findViewById(R.id.file_view_normal_item_info);
                customView = itemView.findViewById(R.id.file_view_normal_item_custom);
                clickView = itemView.findViewById(R.id.file_view_normal_item_click);
                funView = itemView.findViewById(R.id.file_view_normal_item_fun);
            }

            /**
             * Basic info is bound first, then the select-mode visibility and check state.
             */
            void bind(FileBean file) {
                bindInfo(file);
                bindSelectMode(file);
            }

            //绑定上基本的信息
            private void bindInfo(final FileBean file) {
                FileInfoLoader.loadImageInfo(file, fileImage, mediaImage, videoImage);
                FileInfoLoader.loadRecycleItemInfo(infoText, file);
                videoImage.setVisibility(file.isVideo() ? View.VISIBLE : View.GONE);
                titleText.setText(file.getName());
                // The whole recycled-file dialog is opened from this view, and the cast needs the
                // view's context to be an Activity.
                clickView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIShowMore.showRecycleFileBottomDialog((Activity) getContext(), file);
                    }
                });
                //回收文件不展示上传和下载状态
                itemView.findViewById(R.id.file_view_normal_item_progress).setVisibility(View.GONE);
                itemView.findViewById(R.id.file_view_normal_item_rotate).setVisibility(View.GONE);
            }

            //绑定当前的selectMode的模型
            private void bindSelectMode(FileBean file) {
                // Select mode hides customView and shows the check image and funView; outside it
                // the reverse holds.
                this.customView.setVisibility(isSelectMode() ? View.GONE : View.VISIBLE);  //选中后隐藏
                this.checkImage.setVisibility(isSelectMode() ? View.VISIBLE : View.GONE);  //选中后展示
                this.funView.setVisibility(isSelectMode() ? View.VISIBLE : View.GONE);
                updateCheckImage(file);
            }

            //绑定当前的文件选择/反选模式
            void updateCheckImage(FileBean file) {
                // The check image comes only from membership in selectFileSet, so a reused holder
                // always reflects the bean it now shows.
                this.checkImage.setImageResource(selectFileSet.contains(file) ? R.mipmap.v3_ic_check_true : R.mipmap.v3_ic_check_false);
            }
        }
    }
}
