/*
 * Shows files in list form with a backup button on each row. Rows are filled by FileInfoLoader,
 * except local disk drives, which show free and total space, and thunder downloads, which get
 * their own icon. A tap on the button opens the storage backup request. On success the file is
 * added to a set kept by this view, so the button stays disabled whenever that file is bound
 * again.
 */
package com.nordenix.newversion.file.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.manager.common.SizeFormatter;

import java.util.HashSet;

public class FileListViewBackup extends AbsFileListView {

    /**
     * 已备份文件集合
     */
    private HashSet<FileBean> backupedFileSet;

    public FileListViewBackup(Context context) {
        super(context);
        this.backupedFileSet = new HashSet<>();
    }

    public FileListViewBackup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.backupedFileSet = new HashSet<>();
    }

    public FileListViewBackup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.backupedFileSet = new HashSet<>();
    }

    /**
     * Only list mode yields holders here; the image-mode hooks return null and bind nothing.
     */
    @Override
    public RecyclerView.ViewHolder onCreateImageViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindImageViewHolder(RecyclerView.ViewHolder holder, FileBean file) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateListViewHolder(ViewGroup parent) {
        return new BackupViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.v3_file_view_item_backup, parent, false));
    }

    @Override
    public void onBindListViewHolder(RecyclerView.ViewHolder holder, final FileBean file) {
        ((BackupViewHolder) holder).bind(file);
        // Long clicks are cleared on every bind so a recycled row keeps no long-click action from
        // an earlier use.
        holder.itemView.setOnLongClickListener(null);
        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item listener may be absent, in which case a row tap does nothing.
                if (fileItemClickListener != null)
                    fileItemClickListener.onFileItemClick(file);
            }
        });
    }

    private class BackupViewHolder extends RecyclerView.ViewHolder {
        private ImageView fileImageView;
        private ImageView mediaImageView;
        private ImageView videoImageView;
        private TextView titleView;
        private TextView infoView;
        private TextView ownerView;

        private Button backupButton;

        BackupViewHolder(View itemView) {
            super(itemView);
            fileImageView = itemView.findViewById(R.id.file_view_normal_item_file_image);
            mediaImageView = itemView.findViewById(R.id.file_view_normal_item_media_image);
            videoImageView = itemView.findViewById(R.id.file_view_normal_item_video);
            titleView = itemView.findViewById(R.id.file_view_normal_item_title);
            infoView = itemView.findViewById(R.id.file_view_normal_item_info);
            ownerView = itemView.findViewById(R.id.file_view_normal_item_owner);
            backupButton = itemView.findViewById(R.id.btn_backup);
        }

        void bind(final FileBean file) {
            bindContent(file);
        }

        private void bindContent(final FileBean file) {
            // The badge starts hidden for every row; only the default branch, through
            // loadImageInfo's callback, can make it visible again.
            videoImageView.setVisibility(View.GONE);
            if (file.isLocalDiskDrive()) {
                fileImageView.setVisibility(View.VISIBLE);
                mediaImageView.setVisibility(View.INVISIBLE);
                fileImageView.setImageResource(R.mipmap.v3_ic_hd_2);
                // The disk-size format takes available size first and total size second, both
                // passed through SizeFormatter.
                infoView.setText(String.format(getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_disk_size)
                        , SizeFormatter.formatSize(file.getDiskAvailableSize())
                        , SizeFormatter.formatSize(file.getDiskTotalSize())));
            } else if (file.isThunderDownload()) {
                fileImageView.setVisibility(View.VISIBLE);
                mediaImageView.setVisibility(View.INVISIBLE);
                fileImageView.setImageResource(R.mipmap.v3_ic_thunder_download);
                FileInfoLoader.loadListItemInfo(infoView, file);
            } else {
                // Regular files and folders get both the picture and the time/size text from
                // FileInfoLoader.
                FileInfoLoader.loadImageInfo(file, fileImageView, mediaImageView, videoImageView);
                FileInfoLoader.loadListItemInfo(infoView, file);
            }
            // A disabled button ignores clicks, so a listener left from an earlier bind has no
            // effect for files already backed up. The tag names the file the button is bound to.
            backupButton.setTag(file);
            // The set decides the button state on each bind, so a success recorded earlier is
            // applied even when this holder was created after it.
            if (backupedFileSet.contains(file)) {
                backupButton.setEnabled(false);
            } else {
                backupButton.setEnabled(true);
                backupButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIShowFile.showStorageBackupRequest(getContext(), file, new UIShowFile.BackupRequestCallback() {
                            @Override
                            public void onSuccess() {
                                // Recording the file keeps the button disabled when this row is
                                // bound again later; a row rebound to another file keeps its button.
                                if (file.equals(backupButton.getTag())) {
                                    backupButton.setEnabled(false);
                                }
                                // The file is added whether or not this row still shows it.
                                backupedFileSet.add(file);
                            }
                        });
                    }
                });
            }
            // The owner line is always hidden in this list.
            ownerView.setVisibility(View.GONE);
            titleView.setText(file.getName());
        }

    }
}
