/*
 * Lists files for picking one to link to a movie, in list mode only. Each row gets an icon by
 * kind: thunder download, local disk root or drive, a share-root folder icon when the whole list
 * is a share root, or a thumbnail through FileInfoLoader. Rows also show a video badge, and time
 * and size for files only. A row tap goes straight to the item click listener.
 */
package com.nordenix.newversion.file.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;

/**
 * Description: 绑定影视时
 */

public class FileListViewBindMovie extends AbsFileListView {

    public FileListViewBindMovie(Context context) {
        super(context);
    }

    public FileListViewBindMovie(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListViewBindMovie(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public RecyclerView.ViewHolder onCreateImageViewHolder(ViewGroup parent) {
        // Image mode is not supported here: no holder is created and binding does nothing.
        return null;
    }

    @Override
    public void onBindImageViewHolder(RecyclerView.ViewHolder holder, FileBean file) {

    }


    @Override
    public RecyclerView.ViewHolder onCreateListViewHolder(ViewGroup parent) {
        // Reuses the operation row layout; the ids read in the holder must come from that layout.
        return new BindMovieViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.v3_file_view_item_operation, parent, false));
    }

    @Override
    public void onBindListViewHolder(RecyclerView.ViewHolder holder, final FileBean file) {
        ((BindMovieViewHolder) holder).bind(file);
        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so it has to be set before any row
                // can be clicked.
                fileItemClickListener.onFileItemClick(file);
            }
        });
    }

    private class BindMovieViewHolder extends RecyclerView.ViewHolder {
        private ImageView fileImageView;
        private ImageView mediaImageView;
        private ImageView videoImageView;
        private TextView titleView;
        private TextView infoView;

        BindMovieViewHolder(View itemView) {
            super(itemView);
            fileImageView = itemView.findViewById(R.id.file_view_operation_item_file_image);
            mediaImageView = itemView.findViewById(R.id.file_view_operation_item_media_image);
            videoImageView = itemView.findViewById(R.id.file_view_operation_item_video);
            titleView = itemView.findViewById(R.id.file_view_operation_item_title);
            infoView = itemView.findViewById(R.id.file_view_operation_item_info);
        }

        void bind(FileBean file) {
            // The branch order matters: a thunder download or disk entry keeps its own icon even
            // inside a share-root list, because isShareRoot is checked only after them.
            if (file.isThunderDownload()) {
                fileImageView.setVisibility(View.VISIBLE);
                mediaImageView.setVisibility(View.INVISIBLE);
                fileImageView.setImageResource(R.mipmap.v3_ic_thunder_download);
            } else if (file.isLocalDiskRoot() || file.isLocalDiskDrive()) {
                fileImageView.setVisibility(View.VISIBLE);
                mediaImageView.setVisibility(View.INVISIBLE);
                fileImageView.setImageResource(R.mipmap.v3_ic_hd_2);
            } else if (isShareRoot) {
                fileImageView.setVisibility(View.VISIBLE);
                mediaImageView.setVisibility(View.INVISIBLE);
                fileImageView.setImageResource(R.mipmap.v3_ic_share_folder);
            } else {
                FileInfoLoader.loadImageInfo(file, fileImageView, mediaImageView, videoImageView);
            }
            // This runs right after loadImageInfo has hidden the badge, so the badge follows
            // file.isVideo() at once instead of waiting for the thumbnail callback.
            videoImageView.setVisibility(file.isVideo() ? View.VISIBLE : View.GONE);
            titleView.setText(file.getName());
            // Folders get no text set, so the line is hidden below rather than left showing a
            // recycled row's old size.
            if (!file.isDir()) {
                FileInfoLoader.loadListItemInfo(infoView, file);
            }
            infoView.setVisibility(file.isDir() ? View.GONE : View.VISIBLE);
        }


    }
}
