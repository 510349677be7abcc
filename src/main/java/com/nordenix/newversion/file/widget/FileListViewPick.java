/*
 * A pickable list of local files. Inflating the layout wires a top path guide and a RecyclerView.
 * The view's adapter draws rows from fileBeanList and marks each one by whether it is in
 * selectedFileSet. setFileListData swaps in a new list and empties the selection. selectAll and
 * invertAll rewrite the set and then call refresh(), which redraws the rows and reports the new
 * count. Tapping a row's check area toggles that file; tapping elsewhere on a directory row hands
 * the directory to the file-click listener, while a plain file is toggled. Guide taps go to the
 * guide-view listener, and setGuideRoot, addFileToGuide and guideViewBack drive the guide's path.
 */
package com.nordenix.newversion.file.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.intergration.bean.file.LocalFileListBean;
import com.nordenix.util.TimeUtil;
import com.nordenix.manager.common.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FileListViewPick extends LinearLayout {

    private FilePickTopGuideView guideView;

    private PickAdapter adapter;

    /**
     * Selection state shared by the adapter's rows and the select-all methods. Membership follows
     * LocalFileBean's equals and hashCode, and its size is the count every select callback
     * receives.
     */
    private HashSet<LocalFileBean> selectedFileSet;
    /**
     * Rows shown by the adapter, in display order. setFileListData replaces it by assigning the
     * bean's list reference.
     */
    private List<LocalFileBean> fileBeanList;

    /*监听*/
    private OnSelectChangeListener selectChangeListener;
    private OnFileClickListener fileClickListener;
    private OnGuideViewClickListener guideViewClickListener;


    /**
     * Only decides whether the top guide is shown: ALL_FILES shows it, and MUSIC and DOC hide it.
     */
    public enum PickListViewType {
        ALL_FILES,
        MUSIC,
        DOC;
    }

    public FileListViewPick(Context context) {
        super(context);
        initFileListViewPick();
    }

    public FileListViewPick(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFileListViewPick();
    }

    public FileListViewPick(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFileListViewPick();
    }

    /**
     * Inflation must run first because the two later steps find their views in the inflated
     * layout. initBasicValue also creates the adapter before initFileListView attaches it.
     */
    private void initFileListViewPick(){
        LayoutInflater.from(getContext()).inflate(R.layout.v3_file_list_view_pick,this);
        initBasicValue();
        initTopGuideView();
        initFileListView();
    }

    private void initBasicValue(){
        selectedFileSet = new HashSet<>();
        fileBeanList = new ArrayList<>();
        adapter = new PickAdapter();
    }

    private void initTopGuideView(){
        guideView =(FilePickTopGuideView)findViewById(R.id.v3_top_guide_view);
        guideView.setOnFileClickListener(new FilePickTopGuideView.OnFileClickListener() {
            @Override
            public void onFileClick(LocalFileBean localFileBean) {
                // Relays the tapped guide entry to the listener given through
                // setOnGuideViewClickListener.
                guideViewClickListener.onGuideClick(localFileBean);
            }
        });
    }

    private void initFileListView(){
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.v3_file_list_view_pick);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Keeps up to 64 recycled holders of view type 0. PickAdapter never overrides
        // getItemViewType, so every row it makes is type 0.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0,64);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Clears the selection and reports a count of 0 before redrawing, so selections from earlier
     * data never carry over to the new list.
     */
    public void setFileListData(LocalFileListBean localFiles){
        fileBeanList = localFiles.getLocalFileBeanList();
        selectedFileSet.clear();
        if(selectChangeListener!=null){
            selectChangeListener.onSelectChange(selectedFileSet.size());
        }
        adapter.notifyDataSetChanged();
    }

    public void setFileListType(PickListViewType viewType){
        if(viewType.equals(PickListViewType.ALL_FILES)){
            guideView.setVisibility(VISIBLE);
        }else{
            guideView.setVisibility(GONE);
        }
    }

    /**
     * Puts every row of fileBeanList into the set. For example, with 5 distinct rows the set ends
     * with 5 entries and the listener is told 5.
     */
    public void selectAll(){
        selectedFileSet.clear();
        selectedFileSet.addAll(fileBeanList);
        refresh();
    }

    /**
     * Empties the selection, which unchecks every row, and reports 0.
     */
    public void invertAll(){
        selectedFileSet.clear();
        refresh();
    }

    /**
     * Redraws every row so each check icon matches the set, then reports the current count.
     */
    private void refresh(){
        adapter.notifyDataSetChanged();
        if(selectChangeListener!=null){
            selectChangeListener.onSelectChange(selectedFileSet.size());
        }
    }

    /**
     * Returns a new list, so callers can change it without touching the selection. Its order
     * follows HashSet iteration, not display order.
     */
    public List<LocalFileBean> getSelectedFileList(){
        return new ArrayList<>(selectedFileSet);
    }

    public boolean isSelectAll(){
        // True only when something is selected and the count equals the row count. For example, 3
        // rows with 3 selected gives true, but 0 rows with 0 selected gives false.
        return !selectedFileSet.isEmpty() && selectedFileSet.size()==fileBeanList.size();
    }

    /**
     * These three methods only forward to FilePickTopGuideView; this view keeps no copy of the
     * guide's path.
     */
    public void setGuideRoot(LocalFileBean localFileBean){
        guideView.setRootFile(localFileBean);
    }
    public void addFileToGuide(LocalFileBean localFileBean){
        guideView.addFile(localFileBean);
    }
    public void guideViewBack(){
        guideView.pop();
    }

    public void setOnSelectChangeListener(OnSelectChangeListener selectChangeListener){
        this.selectChangeListener =selectChangeListener;
    }
    public void setOnFileClickListener(OnFileClickListener fileClickListener){
        this.fileClickListener =fileClickListener;
    }
    public void setOnGuideViewClickListener(OnGuideViewClickListener guideViewClickListener){
        this.guideViewClickListener =guideViewClickListener;
    }

    public interface OnSelectChangeListener{
        void onSelectChange(int selectCount);
    }
    public interface OnFileClickListener{
        void onFileClick(LocalFileBean localFileBean);
    }
    public interface OnGuideViewClickListener{
        void onGuideClick(LocalFileBean localFileBean);
    }

    /**
     * Binds rows from the outer fileBeanList and reads and writes the outer selectedFileSet. A
     * toggle from a row and a change from selectAll or invertAll therefore act on the same state.
     */
    private class PickAdapter extends RecyclerView.Adapter{
        private class PickViewHolder extends RecyclerView.ViewHolder{
            private ImageView thumbImage;
            private ImageView iconImage;
            private TextView titleView;
            private TextView infoView;
            private View clickView;

            PickViewHolder(View itemView) {
                super(itemView);
                thumbImage = (ImageView) itemView.findViewById(R.id.v3_file_pick_item_image);
                iconImage = (ImageView) itemView.findViewById(R.id.v3_file_pick_item_icon);
                titleView = (TextView) itemView.findViewById(R.id.v3_file_pick_item_title);
                infoView = (TextView) itemView.findViewById(R.id.v3_file_pick_item_info);
                clickView = itemView.findViewById(R.id.v3_file_pick_item_click);
            }

            /**
             * Fills the row from the java.io.File. The thumbnail is chosen by extension, the title
             * is the alias when it is non-empty and the file name otherwise, and the info line is
             * child count plus modified time for a directory or formatted size plus modified time
             * for a file.
             */
            void bind(final LocalFileBean localFileBean){
                File file = localFileBean.getFile();
                FileImageLoader.ReqFileImageParam param =new FileImageLoader.ReqFileImageParam("","",file.getName(),file.getAbsolutePath(),file.isDirectory(),0L);
                FileImageLoader.loadThumb200ByExtend(thumbImage,param,R.color.transparent,true,false);
                titleView.setText(TextUtils.isEmpty(localFileBean.getAlias())?file.getName():localFileBean.getAlias());
                if(file.isDirectory()){
                    // File.list() returns null when the directory cannot be listed, and that case
                    // is shown as 0 children.
                    String[] fileNames =file.list();
                    infoView.setText(String.format(getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_disk_amount), String.valueOf(fileNames == null ? 0 : fileNames.length)) + "，" + TimeUtil.formatTime(file.lastModified()));
                }else{
                    String fileSize = SizeFormatter.formatSize(file.length());
                    String timeStr = TimeUtil.formatTime(file.lastModified());
                    infoView.setText(fileSize + "，" + timeStr);
                }
                // The icon is set again on every bind because holders are reused for other rows.
                refreshCheckIcon(localFileBean);
                // The check area always toggles selection, even on a directory row, unlike the
                // whole-row click set in onBindViewHolder.
                clickView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSelect(localFileBean);
                    }
                });
            }
            /**
             * Flips membership and updates only this row's icon instead of notifying the whole
             * adapter, then reports the new size.
             */
            void toggleSelect(LocalFileBean localFileBean){
                if(selectedFileSet.contains(localFileBean)){
                    selectedFileSet.remove(localFileBean);
                }else{
                    selectedFileSet.add(localFileBean);
                }
                refreshCheckIcon(localFileBean);
                if(selectChangeListener!=null){
                    selectChangeListener.onSelectChange(selectedFileSet.size());
                }
            }
            void refreshCheckIcon(LocalFileBean localFileBean){
                iconImage.setImageResource(selectedFileSet.contains(localFileBean)?R.mipmap.v3_ic_check_true:R.mipmap.v3_ic_check_false);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PickViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.v3_file_view_item_pick,parent,false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final LocalFileBean fileBean = fileBeanList.get(position);
            final PickViewHolder pickViewHolder =(PickViewHolder)holder;
            pickViewHolder.bind(fileBean);
            // A tap on the whole row sends a directory to the file-click listener, while a file is
            // toggled the same way as through the check area.
            pickViewHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(fileBean.getFile().isDirectory()){
                        fileClickListener.onFileClick(fileBean);
                    }else{
                        pickViewHolder.toggleSelect(fileBean);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return fileBeanList ==null?0: fileBeanList.size();
        }
    }
}
