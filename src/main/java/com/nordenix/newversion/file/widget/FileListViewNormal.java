/*
 * Shows file entries as grid cells (ImageItemHolder) or list rows (ListItemHolder), filling each
 * from a FileBean with an icon, a name, size and time or disk capacity, an optional owner and any
 * upload or download state. AbsFileListView calls the four onCreate/onBind overrides, and each
 * bind first fills the holder and then decides which click and long-press handlers to attach.
 * Selection state is shared through the inherited selectFileSet, isSelectMode()/setSelectMode()
 * and selectChangeListener. A long press enters select mode and adds the item; later taps or long
 * presses toggle membership and report the new count. setShowOwner should be called before rows
 * are bound, because the flag is only read during binding.
 */
package com.nordenix.newversion.file.widget;

import android.app.Activity;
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
import com.nordenix.util.log.AppLogger;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.manager.UserList;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.CustomRotateImage;
import com.nordenix.manager.common.SizeFormatter;

public class FileListViewNormal extends AbsFileListView {

    public FileListViewNormal(Context context) {
        super(context);
    }

    public FileListViewNormal(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListViewNormal(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public RecyclerView.ViewHolder onCreateImageViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches item views itself and would fail if
        // the view already had a parent.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.v3_file_view_item_normal_image, parent, false);
        return new ImageItemHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateListViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.v3_file_view_item_normal_list, parent, false);
        return new ListItemHolder(view);
    }

    @Override
    public void onBindImageViewHolder(RecyclerView.ViewHolder viewHolder, FileBean bean) {
        // The cast depends on the base class pairing image binds only with holders made by
        // onCreateImageViewHolder; any other holder type would throw ClassCastException here.
        ImageItemHolder holder = (ImageItemHolder) viewHolder;
        holder.bindData(bean);
        // Selection handlers are attached only when checkFileItemClickable returns true.
        // Transferring items, local disk drives and Thunder download entries never toggle
        // selection or enter select mode.
        if (checkFileItemClickable(holder, bean)) {
            holder.itemView.setOnLongClickListener(getItemViewLongClickListener(holder, bean));
            holder.itemView.setOnClickListener(getItemViewClickListener(holder, bean));
        }
    }

    @Override
    public void onBindListViewHolder(RecyclerView.ViewHolder viewHolder, FileBean bean) {
        ListItemHolder holder = (ListItemHolder) viewHolder;
        holder.bindData(bean);
        if (checkFileItemClickable(holder, bean)) {
            holder.itemView.setOnLongClickListener(getItemViewLongClickListener(holder, bean));
            holder.itemView.setOnClickListener(getItemViewClickListener(holder, bean));
        }
    }


    /**
     * Sorts the item into one of three cases. Uploading or downloading items get both click and
     * long-click turned off and return false. Local disk drives and Thunder download entries get a
     * plain open-on-tap listener, no long press, and no tap at all in select mode; they also
     * return false. Every other item returns true so the caller attaches the selection-aware
     * handlers.
     */
    private boolean checkFileItemClickable(RecyclerView.ViewHolder holder, final FileBean bean) {
        boolean clickable = false;
        //文件的状态
        if (bean.isUploadStatus() || bean.isDownloadStatus()) {
            holder.itemView.setLongClickable(false);
            holder.itemView.setClickable(false);
        } else if (bean.isLocalDiskDrive() || bean.isThunderDownload()) {
            // View.setOnClickListener makes the view clickable again, so the setClickable(false)
            // for select mode has to come after this call or it would be undone.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileItemClickListener.onFileItemClick(bean);
                }
            });
            //如果是选择文件，本地磁盘不可点击
            if (isSelectMode()) {
                holder.itemView.setClickable(false);
            }
            holder.itemView.setLongClickable(false);
        } else {
            clickable = true;
        }

        return clickable;
    }


    /**
     * In select mode a tap toggles the bean in selectFileSet, refreshes only this holder's check
     * icon through SelectableItem and reports the new size. For example, with 2 items selected,
     * tapping an unselected one reports 3. Outside select mode the tap opens the item through
     * fileItemClickListener.
     */
    private View.OnClickListener getItemViewClickListener(final SelectableItem selectableItem, final FileBean bean) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSelectMode()) {
                    if (selectFileSet.contains(bean)) {
                        selectFileSet.remove(bean);
                    } else {
                        selectFileSet.add(bean);
                    }
                    selectableItem.updateSelection(bean);
                    if (selectChangeListener != null) {
                        selectChangeListener.onSelectCountChange(selectFileSet.size());
                    }
                } else {
                    fileItemClickListener.onFileItemClick(bean);
                }
            }
        };
    }

    /**
     * When already in select mode, a long press behaves like a tap and toggles the item. Otherwise
     * it switches the view into select mode, adds this bean and reports the count. Returning true
     * consumes the event, so Android does not also deliver a click when the finger lifts.
     */
    private View.OnLongClickListener getItemViewLongClickListener(final SelectableItem selectableItem, final FileBean bean) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isSelectMode()) {
                    if (selectFileSet.contains(bean)) {
                        selectFileSet.remove(bean);
                    } else {
                        selectFileSet.add(bean);
                    }
                    selectableItem.updateSelection(bean);
                    if (selectChangeListener != null) {
                        selectChangeListener.onSelectCountChange(selectFileSet.size());
                    }
                } else {
                    setSelectMode(true);
                    selectFileSet.add(bean);
                    selectableItem.updateSelection(bean);
                    if (selectChangeListener != null) {
                        selectChangeListener.onSelectCountChange(selectFileSet.size());
                    }
                }
                return true;
            }
        };
    }


    /**
     * Grid cell that shows time and size on separate lines; a transfer state replaces the size
     * text and hides the time line.
     */
    private class ImageItemHolder extends RecyclerView.ViewHolder implements SelectableItem {
        ImageItemHolder(View itemView) {
            super(itemView);
            rotateImage = (CustomRotateImage) itemView.findViewById(R.id.file_view_normal_item_rotate_i);
            fileImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_file_image_i);
            mediaImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_media_image_i);
            checkImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_check_i);
            videoImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_video_i);
            timeView = (TextView) itemView.findViewById(R.id.file_view_normal_item_time_i);
            sizeView = (TextView) itemView.findViewById(R.id.file_view_normal_item_size_i);
            titleView = (TextView) itemView.findViewById(R.id.file_view_normal_item_title_i);
        }

        private CustomRotateImage rotateImage;
        private ImageView fileImage;
        private ImageView mediaImage;
        private ImageView checkImage;
        private ImageView videoImage;
        private TextView timeView;
        private TextView sizeView;
        private TextView titleView;

        /**
         * The order matters. bindStatus runs last, so transfer text written to sizeView overwrites
         * the size that bindFileInfo wrote, and the check icon is set after its visibility is
         * decided.
         */
        void bindData(FileBean bean) {
            bindFileInfo(bean);
            updateSelection(bean);
            bindStatus(bean);
        }

        //绑定item数据
        void bindFileInfo(FileBean bean) {
            // Holders are recycled, so the video overlay is reset here. Only the loadImageInfo
            // branch, which is passed videoImage, can show it again.
            videoImage.setVisibility(View.GONE);
            //为本地磁盘
            if (bean.isLocalDiskDrive()) {
                fileImage.setVisibility(View.VISIBLE);
                mediaImage.setVisibility(View.INVISIBLE);
                fileImage.setImageResource(R.mipmap.v3_ic_hd_2);
                // Fills the disk-size template with the available and total sizes, each formatted
                // by SizeFormatter. The time line is hidden because a drive has no timestamp.
                sizeView.setText(String.format(getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_disk_size), SizeFormatter.formatSize(bean.getDiskAvailableSize()), SizeFormatter.formatSize(bean.getDiskTotalSize())));
                timeView.setVisibility(View.GONE);
            }
            //为迅雷下载文件
            else if (bean.isThunderDownload()) {
                fileImage.setVisibility(View.VISIBLE);
                mediaImage.setVisibility(View.INVISIBLE);
                fileImage.setImageResource(R.mipmap.v3_ic_thunder_download);
                timeView.setVisibility(View.VISIBLE);
                FileInfoLoader.loadImageItemInfo(timeView, sizeView, bean);
            } else {
                FileInfoLoader.loadImageInfo(bean, fileImage, mediaImage, videoImage);
                timeView.setVisibility(View.VISIBLE);
                FileInfoLoader.loadImageItemInfo(timeView, sizeView, bean);
            }
            // The check box appears only in select mode, and only for the items
            // checkFileItemClickable lets through. Drives, transferring items and Thunder entries
            // never show it.
            checkImage.setVisibility(bean.isLocalDiskDrive() || bean.isDownloadStatus() || bean.isUploadStatus() || bean.isThunderDownload() || !isSelectMode() ? View.GONE : View.VISIBLE);
            //设置文件名称
            titleView.setText(bean.getName());

        }

        //改变时间处显示的内容
        void bindStatus(FileBean bean) {
            //为上传中\等待上传\等待上传\上传失败的文件
            if (bean.isUploadStatus()) {
                // Uploads and downloads hide the time line and show the rotate indicator, whose
                // image and text come from the bind*Status helpers. Files already on local disk
                // skip the download branches.
                timeView.setVisibility(View.GONE);
                rotateImage.setVisibility(View.VISIBLE);
                bindUploadStatus(bean);
            } else if (bean.isDownloadStatus() && !bean.isLocalDiskFile()) {
                timeView.setVisibility(View.GONE);
                rotateImage.setVisibility(View.VISIBLE);
                bindDownloadStatus(bean);
            } else if (bean.isDownloadComplete() && !bean.isLocalDiskFile()) {
                // Rotation is stopped first so that a spinner started when this recycled holder
                // showed another item does not keep turning. The finish mark is shown only when a
                // local cached copy exists.
                rotateImage.stopRotate();
                if (bean.isLocalCache()) {
                    rotateImage.setImageResource(R.mipmap.v3_ic_finish);
                    rotateImage.setVisibility(View.VISIBLE);
                } else {
                    rotateImage.setVisibility(View.GONE);
                }
            } else {
                rotateImage.setVisibility(View.GONE);
                rotateImage.stopRotate();
            }
        }

        //绑定下载状态的文件数据
        private void bindDownloadStatus(FileBean bean) {
            if (bean.isDownloading()) {
                // Builds the label plus the progress plus "%". A P2P download adds ".0", so
                // progress 45 shows as "…45.0%" and a normal download as "…45%".
                sizeView.setText(getContext().getResources().getString(R.string.photo_bigPhoto_viewOriginalImage_downloading) + bean.getDownload_progress() + (bean.isP2pDownload() ? ".0" : "") + "%");
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
                rotateImage.startRotate();
            } else {
                rotateImage.stopRotate();
            }
            //等待传输-> noWifi 等待状态
            if (bean.isDownloadNoWifiWaiting()) {
                sizeView.setText(getContext().getResources().getString(R.string.photo_backup_topCustomView_nowifi));
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            //等待传输->排队等待
            if (bean.isDownloadQueueing()) {
                sizeView.setText(getContext().getResources().getString(R.string.more_remoteDownload_downloadingStatus_wait));
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            //等待传输->等待状态
            if (bean.isDownloadPause()) {
                sizeView.setText(getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_download_state_waiting));
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            //失败
            if (bean.isDownloadFailed()) {
                sizeView.setText(getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_download_state_failed));
                rotateImage.setImageResource(R.mipmap.v3_ic_fail);
            }
            //完成
            if (bean.isDownloadComplete()) {
                rotateImage.setImageResource(R.mipmap.v3_ic_finish);
            }
        }

        //绑定上传状态的文件数据
        private void bindUploadStatus(FileBean bean) {
            //正在上传
            if (bean.isUploading()) {
                // The upload progress is turned into a string and placed into the resource
                // template; no "%" or decimal is added here.
                sizeView.setText(String.format(getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_uploadProgress), String.valueOf(bean.getUpload_progress())));
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
                rotateImage.startRotate();
            } else {
                rotateImage.stopRotate();
            }
            //等待传输-> noWifi 等待状态
            if (bean.isUploadNoWifiWaiting()) {
                sizeView.setText(getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_noWIFI));
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            //等待传输->排队等待
            if (bean.isUploadQueueing()) {
                sizeView.setText(getContext().getResources().getString(R.string.photo_tip_backupStatus_waitUpload));
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            //等待传输->等待状态
            if (bean.isUploadPause()) {
                sizeView.setText(getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_waiting));
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            //上传失败
            if (bean.isUploadFailed()) {
                sizeView.setText(getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_uploadFailed));
                rotateImage.setImageResource(R.mipmap.v3_ic_fail);
            }

        }

        @Override
        public void updateSelection(FileBean bean) {
            // The icon follows whatever selectFileSet.contains reports for this bean, so it is
            // always redrawn from the shared set rather than from holder state.
            checkImage.setImageResource(selectFileSet.contains(bean) ? R.mipmap.v3_ic_check_true : R.mipmap.v3_ic_check_false);
        }

    }


    /**
     * List row that shows one combined info line, an optional owner line, and a CustomFrameLayout
     * that swaps between a progress view and a "more" click area.
     */
    private class ListItemHolder extends RecyclerView.ViewHolder implements SelectableItem {
        private ImageView fileImage;
        private ImageView mediaImage;
        private ImageView checkImage;
        private ImageView videoImage;
        private TextView titleView;
        private TextView infoView;
        private TextView ownerView;
        private CustomRotateImage rotateImage;
        private View clickArea;
        private CustomFrameLayout customFrame;
        private View funView;

        ListItemHolder(View itemView) {
            super(itemView);
            rotateImage = (CustomRotateImage) itemView.findViewById(R.id.file_view_normal_item_rotate);
            fileImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_file_image);
            mediaImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_media_image);
            checkImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_check);
            videoImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_video);
            titleView = (TextView) itemView.findViewById(R.id.file_view_normal_item_title);
            infoView = (TextView) itemView.findViewById(R.id.file_view_normal_item_info);
            ownerView = (TextView) itemView.findViewById(R.id.file_view_normal_item_owner);
            clickArea = itemView.findViewById(R.id.file_view_normal_item_click);
            funView = itemView.findViewById(R.id.file_view_normal_item_fun);
            customFrame = (CustomFrameLayout) itemView.findViewById(R.id.file_view_normal_item_custom);
            // Gives customFrame the two child ids that showView picks between in bindFileInfo: the
            // progress view and the click area.
            customFrame.setList(new int[]{R.id.file_view_normal_item_progress, R.id.file_view_normal_item_click});
        }

        /**
         * Same order as the grid cell. bindStatus runs last, so transfer text passed to
         * loadListItemInfo replaces the plain info line.
         */
        void bindData(FileBean bean) {
            bindFileInfo(bean);
            bindSelection(bean);
            bindStatus(bean);
        }

        //绑定item数据
        private void bindFileInfo(final FileBean bean) {
            videoImage.setVisibility(View.GONE);
            //为本地磁盘
            if (bean.isLocalDiskDrive()) {
                fileImage.setVisibility(View.VISIBLE);
                mediaImage.setVisibility(View.INVISIBLE);
                fileImage.setImageResource(R.mipmap.v3_ic_hd_2);
                infoView.setText(String.format(getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_disk_size), SizeFormatter.formatSize(bean.getDiskAvailableSize()), SizeFormatter.formatSize(bean.getDiskTotalSize())));
            }
            //为迅雷下载文件
            else if (bean.isThunderDownload()) {
                fileImage.setVisibility(View.VISIBLE);
                mediaImage.setVisibility(View.INVISIBLE);
                fileImage.setImageResource(R.mipmap.v3_ic_thunder_download);
                FileInfoLoader.loadListItemInfo(infoView, bean);

            } else {
                FileInfoLoader.loadImageInfo(bean, fileImage, mediaImage, videoImage);
                FileInfoLoader.loadListItemInfo(infoView, bean);
            }
            //设置文件所属人信息
            ownerView.setVisibility(View.GONE);
            if (showOwner) {
                UserList.User user = ModuleMgr.getInstance().getUser(bean.getOwner_app_uid());
                if (user != null) {
                    ownerView.setVisibility(View.VISIBLE);
                    ownerView.setText(String.format(getContext().getResources().getString(R.string.share_mainTableView_file_owner), user.getNickname()));
                }
            }

            //设置文件名称
            titleView.setText(bean.getName());
            //设置文件更多操作的点击回调
            clickArea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Casts the view's context to Activity, so this view must be inflated with an
                    // Activity context or the tap throws ClassCastException.
                    UIShowFile.showFileBottomDialog((Activity) getContext(), bean);
                }
            });
            // A bean that is being operated on shows the progress child in place of the "more"
            // click area.
            customFrame.showView(bean.isOperating() ? R.id.file_view_normal_item_progress : R.id.file_view_normal_item_click);
        }

        //绑定是否为多选状态
        private void bindSelection(FileBean bean) {
            // In select mode the frame with the "more" action is hidden and funView is shown in
            // its place. Outside select mode the reverse applies.
            customFrame.setVisibility(isSelectMode() ? View.GONE : View.VISIBLE);
            funView.setVisibility(isSelectMode() ? View.VISIBLE : View.GONE);
            checkImage.setVisibility(bean.isLocalDiskDrive() || bean.isDownloadStatus() || bean.isUploadStatus() || bean.isThunderDownload() || !isSelectMode() ? View.GONE : View.VISIBLE);
            updateSelection(bean);
        }

        //绑定文件状态
        private void bindStatus(FileBean bean) {
            AppLogger.log("FileListViewNormal -> list_item  FileName：" + bean.getName() + "  UploadStatus："+bean.isUploadStatus()+"  Download_status："+bean.isDownloadStatus());
            //为上传中\等待上传\等待上传\上传失败的文件
            if (bean.isUploadStatus()) {
                // Unlike the grid cell, there is no time line to hide. Status text goes into
                // infoView through the loadListItemInfo overload that takes a prefix string.
                rotateImage.setVisibility(View.VISIBLE);
                bindUploadStatus(bean);
            } else if (bean.isDownloadStatus() && !bean.isLocalDiskFile())
            //下载文件使动画
            {
                AppLogger.log("FileListViewNormal -> list_item  FileName：" + bean.getName() + "    startRotate");
                rotateImage.setVisibility(View.VISIBLE);
                bindDownloadStatus(bean);
            } else if (bean.isDownloadComplete() && !bean.isLocalDiskFile()) {
                rotateImage.stopRotate();
                if (bean.isLocalCache()) {
                    rotateImage.setImageResource(R.mipmap.v3_ic_finish);
                    rotateImage.setVisibility(View.VISIBLE);
                } else {
                    rotateImage.setVisibility(View.GONE);
                }
            } else {
                rotateImage.stopRotate();
                rotateImage.setVisibility(View.GONE);
            }
        }

        //绑定下载状态的文件数据
        private void bindDownloadStatus(FileBean bean) {

            //正在下载
            if (bean.isDownloading()) {
                // The progress is formatted into the template, adding ".0" for P2P. For example,
                // 30 becomes "30.0" for P2P and "30" otherwise, and the result is passed to
                // loadListItemInfo with the bean.
                FileInfoLoader.loadListItemInfo(infoView, String.format(getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_download_state_progress), bean.getDownload_progress() + (bean.isP2pDownload() ? ".0" : "")), bean);
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
                rotateImage.startRotate();
            } else {
                rotateImage.stopRotate();
            }
            //等待传输-> noWifi 等待状态
            if (bean.isDownloadNoWifiWaiting()) {
                FileInfoLoader.loadListItemInfo(infoView, getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_noWIFI), bean);
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            //等待传输->排队等待
            if (bean.isDownloadQueueing()) {
                FileInfoLoader.loadListItemInfo(infoView, getContext().getResources().getString(R.string.more_remoteDownload_downloadingStatus_wait), bean);
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            //等待传输->等待状态
            if (bean.isDownloadPause()) {
                FileInfoLoader.loadListItemInfo(infoView, getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_download_state_waiting), bean);
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            //失败
            if (bean.isDownloadFailed()) {
                FileInfoLoader.loadListItemInfo(infoView, getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_download_state_failed), bean);
                rotateImage.setImageResource(R.mipmap.v3_ic_fail);
            }

        }

        //绑定上传状态的文件数据
        private void bindUploadStatus(FileBean bean) {
            //正在上传
            if (bean.isUploading()) {
                FileInfoLoader.loadListItemInfo(infoView, String.format(getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_uploadProgress), String.valueOf(bean.getUpload_progress())), bean);
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
                rotateImage.startRotate();
                AppLogger.log("FileListViewNormal -> list_item  StartRotate  FileName："+bean.getName()+"  UploadStatus："+bean.getUpload_status()+"  UploadProgress："+bean.getUpload_progress());
            } else {
                rotateImage.stopRotate();
                AppLogger.log("FileListViewNormal -> list_item  StopRotate  FileName："+bean.getName()+"  UploadStatus："+bean.getUpload_status()+"  UploadProgress："+bean.getUpload_progress());

            }
            //等待传输-> noWifi 等待状态
            if (bean.isUploadNoWifiWaiting()) {
                FileInfoLoader.loadListItemInfo(infoView, getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_noWIFI), bean);
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            //等待传输->排队等待
            if (bean.isUploadQueueing()) {
                FileInfoLoader.loadListItemInfo(infoView, getContext().getResources().getString(R.string.photo_tip_backupStatus_waitUpload), bean);
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            //等待传输->等待状态
            if (bean.isUploadPause()) {
                FileInfoLoader.loadListItemInfo(infoView, getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_waiting), bean);
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            //上传失败
            if (bean.isUploadFailed()) {
                FileInfoLoader.loadListItemInfo(infoView, getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_uploadFailed), bean);
                rotateImage.setImageResource(R.mipmap.v3_ic_fail);
            }


        }

        @Override
        public void updateSelection(FileBean bean) {
            checkImage.setImageResource(selectFileSet.contains(bean) ? R.mipmap.v3_ic_check_true : R.mipmap.v3_ic_check_false);
        }
    }


    /**
     * Read only inside ListItemHolder.bindFileInfo, so changing it affects rows only when they are
     * next bound.
     */
    private boolean showOwner;

    public void setShowOwner(boolean showOwner) {
        this.showOwner = showOwner;
    }

    /**
     * Lets the click and long-press listeners refresh the check icon of either holder type without
     * knowing which layout it belongs to.
     */
    private interface SelectableItem {
        void updateSelection(FileBean bean);
    }
}
