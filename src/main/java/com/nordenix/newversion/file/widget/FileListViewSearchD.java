/*
 * Shows search results in its own RecyclerView, without AbsFileListView. setFileListData hands a
 * FileListBean and a keyword to SearchAdapter, which lists the bean's files and, when there is at
 * least one, adds a footer row after them. The footer reads hasNext from the bean: when it is true
 * the footer shows its searching state, and otherwise it shows directory and file counts. File
 * rows colour the keyword in titles and open the file's bottom dialog from their check area.
 * Tapping a whole row goes to the OnFileItemClickListener, if one is set.
 */
package com.nordenix.newversion.file.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.ui.CustomFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FileListViewSearchD extends LinearLayout {

    private SearchAdapter searchViewAdapter;

    public FileListViewSearchD(Context context) {
        super(context);
        initFileSearchD();
    }

    public FileListViewSearchD(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFileSearchD();
    }

    public FileListViewSearchD(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFileSearchD();
    }

    private void initFileSearchD(){
        LayoutInflater.from(getContext()).inflate(R.layout.v3_file_list_view_search_d,this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.v3_file_search_list_d);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no item animator, each setData redraws rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0,50);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself when the data changes.
        recyclerView.setHasFixedSize(true);
        searchViewAdapter = new SearchAdapter(getContext());
        recyclerView.setAdapter(searchViewAdapter);
    }

    public void setFileListData(FileListBean fileBeans, String keyword){
        searchViewAdapter.setData(fileBeans, keyword);
    }

    public void setOnFileItemClickListener(OnFileItemClickListener itemClickListener){
        if(searchViewAdapter !=null){
            searchViewAdapter.setItemClickListener(itemClickListener);
        }
    }

    public interface OnFileItemClickListener{
        void onFileItemClick(FileBean fileBean);
    }

    /**
     * Static, so it cannot reach the outer view. It keeps its own Context for inflating rows,
     * loading strings and casting to Activity for the dialog.
     */
    private static class SearchAdapter extends RecyclerView.Adapter{
        /**
         * Null until the first setData; getItemCount treats that as no rows, so no row binds
         * before data arrives.
         */
        private List<FileBean> fileBeans;
        private FileListBean fileListBean;
        private OnFileItemClickListener itemClickListener;
        private Context context;

        private boolean hasNext;
        private String keyword;

        SearchAdapter(Context context){
            this.context =context;
            this.keyword ="";
        }

        /**
         * Keeps both the flat file list and the bean itself, because the footer later asks the
         * bean for its separate directory and file lists. It then redraws every row.
         */
        public void setData(FileListBean fileListBean, String keyword){
            this.fileBeans = fileListBean.getFileBeanList();
            this.fileListBean = fileListBean;
            this.hasNext = fileListBean.hasNext();
            this.keyword = keyword;
            notifyDataSetChanged();
        }

        public void setItemClickListener(OnFileItemClickListener itemClickListener){
            this.itemClickListener = itemClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            // Type 1 inflates the footer; type 0 and any other type get a file row.
            switch (viewType){
                case 0:
                    viewHolder = new FileViewHolder(LayoutInflater.from(context).inflate(R.layout.v3_file_view_item_search_list,parent,false));
                    break;
                case 1:
                    viewHolder = new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.v3_file_search_item_foot,parent,false));
                    break;
                default:
                    viewHolder = new FileViewHolder(LayoutInflater.from(context).inflate(R.layout.v3_file_view_item_search_list,parent,false));
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The position equal to fileBeans.size() is the footer, and every earlier position
            // indexes fileBeans directly.
            int type = getItemViewType(position);
            switch (type){
                case 0:
                    bindFileItem((FileViewHolder)holder, fileBeans.get(position));
                    break;
                case 1:
                    bindFoot((FootViewHolder)holder);
                    break;
            }
        }

        private void bindFileItem(FileViewHolder fileViewHolder, final FileBean fileBean){
            fileViewHolder.bind(fileBean);
            fileViewHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener !=null){
                        itemClickListener.onFileItemClick(fileBean);
                    }
                }
            });
        }

        /**
         * Shows counts only when the bean reports no further results; otherwise it switches the
         * footer to its searching view.
         */
        private void bindFoot(FootViewHolder fileViewHolder){
            if(!hasNext){
                fileViewHolder.setCounts(fileListBean.getDirList().size(), fileListBean.getFileList().size());
            }else{
                fileViewHolder.showSearching();
            }
        }

        @Override
        public int getItemCount() {
            // Adds one footer row only when there are results; a null or empty list shows nothing,
            // not even the footer. For example, 4 results give 5 rows, with the footer at position
            // 4.
            return fileBeans ==null || fileBeans.size()==0?0:fileBeans.size()+1;
        }

        @Override
        public int getItemViewType(int position) {
            // Only called for positions below getItemCount, which is non-zero only when fileBeans
            // is non-null and non-empty.
            return position==fileBeans.size()?1:0;
        }


        private class FileViewHolder extends RecyclerView.ViewHolder{
            private ImageView mediaImageView;
            private ImageView videoIcon;
            private ImageView imageView;
            private View clickView;
            private TextView titleView;
            private TextView infoView;

            FileViewHolder(View itemView) {
                super(itemView);
                mediaImageView = (ImageView) itemView.findViewById(R.id.file_view_search_item_media_image);
                videoIcon = (ImageView) itemView.findViewById(R.id.file_view_search_item_video);
                imageView = (ImageView) itemView.findViewById(R.id.file_view_search_item_image);
                clickView = itemView.findViewById(R.id.file_view_search_item_click);
                titleView = (TextView) itemView.findViewById(R.id.file_view_search_item_title);
                infoView = (TextView) itemView.findViewById(R.id.file_view_search_item_info);
            }

            void bind(final FileBean fileBean){
                FileInfoLoader.loadImageInfo(fileBean,imageView,mediaImageView,videoIcon);
                FileInfoLoader.loadListItemInfo(infoView,fileBean);
                videoIcon.setVisibility(fileBean.isVideo()?VISIBLE:GONE);
                highlightKeyword(fileBean.getName());
                clickView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Casts the adapter's stored context to Activity, so the adapter must be
                        // built with an Activity context.
                        UIShowFile.showFileBottomDialog((Activity) context,fileBean);
                    }
                });
            }

            private void highlightKeyword(String name){
                ArrayList<Integer> positions = new ArrayList<>();
                // Reads the adapter's keyword at bind time, so a new keyword from setData applies
                // to every row redrawn by its notifyDataSetChanged.
                int keyTextLength = SearchAdapter.this.keyword.length();
                int length = name.length() - keyTextLength;

                // Records every start index where the keyword matches exactly, overlapping matches
                // included. When the keyword is longer than the name, the loop bound is negative
                // and nothing is coloured.
                for (int i = 0; i <= length; i++) {
                    if (name.substring(i, i + keyTextLength).equals(SearchAdapter.this.keyword)) {
                        positions.add(i);
                    }
                }

                SpannableString spannableString = new SpannableString(name);
                for (Integer position : positions) {
                    spannableString.setSpan(new ForegroundColorSpan(0xFF007EE5), position, position + keyTextLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                titleView.setText(spannableString);
            }
        }

        private class FootViewHolder extends RecyclerView.ViewHolder{
            private CustomFrameLayout frameLayout;
            private TextView infoView;

            FootViewHolder(View itemView) {
                super(itemView);
                frameLayout = (CustomFrameLayout) itemView.findViewById(R.id.v3_file_search_foot_custom);
                infoView = (TextView) itemView.findViewById(R.id.v3_file_search_foot_info);
                // Gives CustomFrameLayout the ids of the counts text and the searching view;
                // setCounts and showSearching then choose one of these ids through showView.
                frameLayout.setList(new int[]{R.id.v3_file_search_foot_info, R.id.v3_file_search_foot_searching});
            }

            /**
             * Picks the string by which count is zero. No directories gives the file-only text;
             * otherwise no files gives the folder-only text; otherwise both counts are shown. For
             * example, 0 directories and 7 files fill the file-only string with "7".
             */
            void setCounts(int dirCounts, int fileCounts){
                frameLayout.showView(R.id.v3_file_search_foot_info);
                if(dirCounts==0){
                    infoView.setText(String.format(context.getResources().getString(R.string.file_tableFooter_title_onlyFile), String.valueOf(fileCounts)));
                }else if(fileCounts ==0){
                    infoView.setText(String.format(context.getResources().getString(R.string.file_tableFooter_title_onlyFolder), String.valueOf(dirCounts)));
                }else{
                    infoView.setText(String.format(context.getResources().getString(R.string.file_tableFooter_title), String.valueOf(dirCounts), String.valueOf(fileCounts)));
                }
            }

            void showSearching(){
                frameLayout.showView(R.id.v3_file_search_foot_searching);
            }
        }
    }
}
