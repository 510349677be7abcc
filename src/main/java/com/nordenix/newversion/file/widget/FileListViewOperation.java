/*
 * Shows a single compact list layout of files and directories, with no grid mode: the image-holder
 * factory returns null and the image bind does nothing. Each row gets an icon, a name and, for
 * files only, an info line. Only directories respond to taps, which are forwarded to the inherited
 * fileItemClickListener.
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

public class FileListViewOperation extends AbsFileListView {

    public FileListViewOperation(Context context) {
        super(context);
    }

    public FileListViewOperation(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListViewOperation(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public RecyclerView.ViewHolder onCreateImageViewHolder(ViewGroup parent) {
        // No grid holder is built here. Together with the empty onBindImageViewHolder, this means
        // only the list layout renders anything.
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateListViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.v3_file_view_item_operation, parent, false);
        return new OperationItemHolder(view);
    }

    @Override
    public void onBindImageViewHolder(RecyclerView.ViewHolder holder, FileBean bean) {

    }

    @Override
    public void onBindListViewHolder(RecyclerView.ViewHolder holder, final FileBean bean) {
        ((OperationItemHolder) holder).bindItem(bean);
        // Non-directories get a null listener, which clears any handler a recycled directory row
        // left behind.
        holder.itemView.setOnClickListener(bean.isDir() ? new OnClickListener() {
            @Override
            public void onClick(View v) {
                fileItemClickListener.onFileItemClick(bean);
            }
        } : null);
    }


    private class OperationItemHolder extends RecyclerView.ViewHolder {
        private ImageView fileImage;
        private ImageView mediaImage;
        private ImageView videoImage;
        private TextView titleView;
        private TextView infoView;

        OperationItemHolder(View itemView) {
            super(itemView);
            fileImage = (ImageView) itemView.findViewById(R.id.file_view_operation_item_file_image);
            mediaImage = (ImageView) itemView.findViewById(R.id.file_view_operation_item_media_image);
            videoImage = (ImageView) itemView.findViewById(R.id.file_view_operation_item_video);
            titleView = (TextView) itemView.findViewById(R.id.file_view_operation_item_title);
            infoView = (TextView) itemView.findViewById(R.id.file_view_operation_item_info);
        }

        void bindItem(FileBean bean) {
            // Disk roots and drives get the disk icon. The view-wide isShareRoot flag, not a
            // per-bean value, gives every other row the shared-folder icon.
            if (bean.isLocalDiskRoot() || bean.isLocalDiskDrive()) {
                fileImage.setVisibility(View.VISIBLE);
                mediaImage.setVisibility(View.INVISIBLE);
                fileImage.setImageResource(R.mipmap.v3_ic_hd_2);
            } else if (isShareRoot) {
                fileImage.setVisibility(View.VISIBLE);
                mediaImage.setVisibility(View.INVISIBLE);
                fileImage.setImageResource(R.mipmap.v3_ic_share_folder);
            } else {
                FileInfoLoader.loadImageInfo(bean, fileImage, mediaImage, videoImage);
            }
            // The video overlay is recomputed from bean.isVideo() after the icon branch,
            // overriding whatever loadImageInfo set.
            videoImage.setVisibility(bean.isVideo() ? View.VISIBLE : View.GONE);
            titleView.setText(bean.getName());

            // Directories get a dark title and no info line. Files get light grey title and info
            // text, given as opaque ARGB colours.
            if (bean.isDir()) {
                infoView.setVisibility(View.GONE);
                titleView.setTextColor(0xFF1B1B1B);
            } else {
                infoView.setVisibility(View.VISIBLE);
                titleView.setTextColor(0xFFBFBFBF);
                infoView.setTextColor(0xFFBFBFBF);
                FileInfoLoader.loadListItemInfo(infoView, bean);
            }
        }
    }

}
