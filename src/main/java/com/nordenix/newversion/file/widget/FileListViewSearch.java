/*
 * Search-result variant of AbsFileListView that supplies only a list-style row; the image-style
 * hooks return null and bind nothing. Each bound row gets its icon and info line from
 * FileInfoLoader and a title with every occurrence of keyText coloured. Its check area opens the
 * file's bottom dialog, and a tap on the whole row goes to the base class's fileItemClickListener.
 * keyText must be set through setKeyText before rows bind, because highlightKeyword reads its
 * length directly.
 */
package com.nordenix.newversion.file.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.UIShowFile;

import java.util.ArrayList;

public class FileListViewSearch extends AbsFileListView {

    /**
     * Term coloured in titles. Matching uses String.equals on substrings, so it is case-sensitive.
     */
    private String keyText;

    public FileListViewSearch(Context context) {
        super(context);
    }

    public FileListViewSearch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListViewSearch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyText(String keyText){
        this.keyText =keyText;
    }

    @Override
    public RecyclerView.ViewHolder onCreateImageViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateListViewHolder(ViewGroup parent) {
        return new SearchViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.v3_file_view_item_search_list,parent,false));
    }

    @Override
    public void onBindImageViewHolder(RecyclerView.ViewHolder holder, FileBean fileBean) {

    }

    @Override
    public void onBindListViewHolder(RecyclerView.ViewHolder holder, final FileBean fileBean) {
        final SearchViewHolder searchViewHolder = (SearchViewHolder) holder;
        searchViewHolder.bind(fileBean);

        // Long-press is turned off for search rows, so only taps react.
        holder.itemView.setLongClickable(false);
        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fileItemClickListener.onFileItemClick(fileBean);
            }
        });
    }

    private class SearchViewHolder extends RecyclerView.ViewHolder{
        private ImageView mediaImageView;
        private ImageView videoIcon;
        private ImageView imageView;
        private View clickView;
        private TextView titleView;
        private TextView infoView;

        SearchViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.file_view_search_item_image);
            mediaImageView = (ImageView) itemView.findViewById(R.id.file_view_search_item_media_image);
            videoIcon = (ImageView) itemView.findViewById(R.id.file_view_search_item_video);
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
                    // The view's context is cast to Activity, so this list must be created with an
                    // Activity context.
                    UIShowFile.showFileBottomDialog((Activity) getContext(),fileBean);
                }
            });
        }

        /**
         * Slides a window as long as keyText along name and records every start index where the
         * text matches exactly, overlapping matches included. For example, name "aaa" with keyText
         * "aa" gives length 1, positions 0 and 1, and spans [0,2) and [1,3). When keyText is
         * longer than name, length is negative and nothing is coloured.
         */
        private void highlightKeyword(String name){
            ArrayList<Integer> positions = new ArrayList<>();
            int keyTextLength = keyText.length();
            int length = name.length() - keyTextLength;

            for (int i = 0; i <= length; i++) {
                if (name.substring(i, i + keyTextLength).equals(keyText)) {
                    positions.add(i);
                }
            }

            SpannableString spannableString = new SpannableString(name);
            for (Integer position : positions) {
                // SPAN_EXCLUSIVE_INCLUSIVE lets the colour extend to text inserted right after a
                // match but not to text inserted before it.
                spannableString.setSpan(new ForegroundColorSpan(0xFF007EE5), position, position + keyTextLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            titleView.setText(spannableString);
        }
    }
}
