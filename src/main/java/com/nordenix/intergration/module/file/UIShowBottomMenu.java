/*
 * Builds the bottom-sheet action menu for one file and runs its download-to-device action.
 * showFilePictureDialog fills a header with the file's name, size, time and thumbnail, and adds
 * menu entries only for files not already on the local disk. When an entry is tapped, it runs
 * cacheToDisk for CACHE_TO_DISK and then passes every tapped entry to the caller's listener.
 * cacheToDisk checks the network against the total size of the chosen files, downloads them one by
 * one on an IO thread and reports completion on the main thread. MenuItem supplies each entry's
 * label, icon and numeric id.
 */
package com.nordenix.intergration.module.file;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.nordenix.AppContext;
import com.nordenix.AppGlobals;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.log.LogUtil;
import com.nordenix.common.ui.CommonUiHelper;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.ui.BottomSheetListDialogBuilder;
import com.nordenix.manager.common.SizeFormatter;
import com.nordenix.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class UIShowBottomMenu {

    /**
     * Receives each tapped entry together with the file the menu was opened for. For
     * CACHE_TO_DISK, this call comes after the download has already been started here.
     */
    public interface OnMenuClickListener{
        public void onClick(MenuItem item, FileBean fileBean);
    }

    /**
     * A remote file that is not a video gets CHECK_IMAGE, then CACHE_TO_DISK. A remote video gets
     * only CACHE_TO_DISK. A local-disk file gets no entries, only the header.
     */
    public static void showFilePictureDialog(final Activity activity, final FileBean fileBean, final OnMenuClickListener listener) {
        BottomSheetListDialogBuilder builder = new BottomSheetListDialogBuilder(activity);
        View topView=LayoutInflater.from(activity).inflate(R.layout.v2_file_menu_topview,null);
        TextView tvTitle=(TextView)topView.findViewById(R.id.tv_title);
        final TextView tvInfo=(TextView)topView.findViewById(R.id.tv_info);
        tvTitle.setText(fileBean.getName());
        // The info line joins the formatted size and the modification time with a full-width
        // comma.
        tvInfo.setText(SizeFormatter.formatSize(fileBean.getSize())+"，"+ TimeUtil.formatTime(fileBean.getmTime()));
        FileImageLoader.loadThumb200ByExtend((ImageView)topView.findViewById(R.id.iv_icon),fileBean.getReqFileImageParam(), -1,true,false);
        builder.setTopView(topView);
        FileClassification fileClassification= FileClassification.getFileExtend(fileBean.getName());

        if(!fileBean.isLocalDiskFile()){
            if(fileClassification != FileClassification.VIDEO){
                addItemToBuilder(builder,MenuItem.CHECK_IMAGE);
            }
            addItemToBuilder(builder, MenuItem.CACHE_TO_DISK);
        }
        builder.setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String tag) {
                // The tapped entry is found by indexing MenuItem.values() with position. The value
                // handed back as position must therefore be the enum ordinal that addItemToBuilder
                // registered as the entry id, or the wrong MenuItem is chosen.
                switch (MenuItem.values()[position]){
                    case CACHE_TO_DISK:
                        List<FileBean> list = new ArrayList<>();
                        list.add(fileBean);
                        cacheToDisk(activity,list);
                        break;
                }
                // The listener is optional. When it is null, only the built-in CACHE_TO_DISK
                // handling happens.
                if(listener != null){
                    listener.onClick(MenuItem.values()[position],fileBean);
                }
            }
        }).create().show();

    }

    /**
     * Registers the entry with its ordinal as the id, the localized label from the name field (not
     * the constant's Enum.name()) and its icon. The ordinal id is what lets the click handler map
     * back through MenuItem.values().
     */
    private static void addItemToBuilder(BottomSheetListDialogBuilder builder,MenuItem item){
        builder.addItem(item.ordinal(),item.name,item.resId);
    }

    /**
     * The network check is given the summed size of all files, so sizes 3000 and 5000 give 8000,
     * and an empty list gives 0. Nothing is downloaded unless the user confirms, and cancelling
     * does nothing.
     */
    private static void cacheToDisk(final Context context,final List<FileBean> files) {
        long selectFilesSize=0;
        for(FileBean fileBean:files){
            selectFilesSize+=fileBean.getSize();
        }

        CommonUiHelper.checkNetworkForFile(context, selectFilesSize, new CommonUiHelper.NetworkChoiceListener() {
            @Override
            public void onConfirm() {
                // The downloads run inside the subscribe call on Schedulers.io(). observeOn moves
                // the observer callbacks to the main thread, so the success toast and
                // FileMsgSender.closeSelect run on the UI thread.
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> emitter) {
                        // A YHSdkException for one file shows a toast and the loop goes on to the
                        // next file. It is not passed to the emitter, and emitter.onCompleted() below
                        // still runs.
                        for (FileBean fileBean : files) {
                            // AppGlobals.downloadPath is read again for each file, so a change to
                            // that global during the loop applies to the files that follow.
                            String downloadPath = AppGlobals.downloadPath;
                            LogUtil.debug("downloadPath " + downloadPath);
                            try {
                                // Folders go through downloadDir and plain files through
                                // downloadFile, both keyed by the file id and written under the
                                // same target path.
                                if (fileBean.isDir()) {
                                    CoreRegistry.getCurrent().getFileManager().downloadDir(fileBean.getFid(), downloadPath);
                                } else {
                                    CoreRegistry.getCurrent().getFileManager().downloadFile(fileBean.getFid(), downloadPath);
                                }
                            } catch (YHSdkException e) {
                                e.printStackTrace();
                                ToastUtil.show(e.getMessage());
                            }
                        }
                        emitter.onCompleted();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
                    // The source only ever calls onCompleted, so onNext never receives a value.
                    @Override
                    public void onNext(Boolean aBoolean) {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onCompleted() {
                        // Completion follows the loop whatever happened to the individual files,
                        // so this toast and the selection close run after every confirmed batch.
                        ToastUtil.show(AppContext.getContext().getResources().getString(R.string.more_remoteDownload_add_success));
                        FileMsgSender.closeSelect();
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Labels are read from AppContext resources when the enum class is first initialized.
     * AppContext must already hold a context by then, and the labels keep the locale active at
     * that moment. The order of the constants matters because their ordinals serve as menu ids.
     */
    public enum  MenuItem{
        SHARE(AppContext.getContext().getResources().getString(R.string.all_share), R.mipmap.v2_ic_share_this_pic),
        SEND_FILE(AppContext.getContext().getResources().getString(R.string.file_operationMenu_sendFile), R.mipmap.v2_ic_send),
        RENAME(AppContext.getContext().getResources().getString(R.string.file_operationMenu_rename), R.mipmap.v2_ic_renamed),
        COPY(AppContext.getContext().getResources().getString(R.string.file_operationMenu_copy), R.mipmap.v2_ic_content_copy),
        DELETE(AppContext.getContext().getResources().getString(R.string.all_delete), R.mipmap.v2_ic_delete_pic),
        MOVE(AppContext.getContext().getResources().getString(R.string.file_operationMenu_move), R.mipmap.v2_ic_move),
        RECYCLE(AppContext.getContext().getResources().getString(R.string.more_recyclebin_restore), R.mipmap.file_recycle),
        REMOVE_DISK(AppContext.getContext().getResources().getString(R.string.UIShowFile_file_opeartionMenu_removeFromDevice), R.mipmap.v2_ic_delete_pic),//从设备删除
        /**
         * The CONTINUE_UPLOAD label, like CONTINUE_DOWNLOAD below, is two resource strings joined
         * with no separator.
         */
        CONTINUE_UPLOAD(AppContext.getContext().getResources().getString(R.string.all_continue)+AppContext.getContext().getResources().getString(R.string.all_upload), R.mipmap.v2_ic_play),//继续上传
        CANCEL_UPLOAD(AppContext.getContext().getResources().getString(R.string.file_opeartionMenu_cancelUpload), R.mipmap.v2_ic_delete),//取消上传
        RETRY_DOWNLOAD(AppContext.getContext().getResources().getString(R.string.all_retry), R.mipmap.v2_ic_play),//重试下载
        CONTINUE_DOWNLOAD(AppContext.getContext().getResources().getString(R.string.all_continue)+AppContext.getContext().getResources().getString(R.string.all_download), R.mipmap.v2_ic_play),//继续下载
        CACHE_TO_DISK(AppContext.getContext().getResources().getString(R.string.all_download), R.mipmap.v3_ic_cache),//缓存到本地
        CANCEL_DOWNLOAD(AppContext.getContext().getResources().getString(R.string.file_opeartionMenu_cancelDownloadToDevice), R.mipmap.v2_ic_delete),//取消下载到本地
        //隐藏区操作
        REMOVE_HIDDEN(AppContext.getContext().getResources().getString(R.string.file_moveOutofSafeArea_operationAttention), R.mipmap.ic_dark_move_from_encrypt),//移出隐藏区
        INPUT_HIDDEN(AppContext.getContext().getResources().getString(R.string.file_moveToSafeArea_operationAttention), R.mipmap.ic_dark_move_info_encrypt),//放入隐藏区
        CHECK_IMAGE(AppContext.getContext().getResources().getString(R.string.photo_operationMenuAlert_originalImage), R.mipmap.v3_ic_up_photo_100px)
        ;
        /**
         * The localized label shown in the menu, not the constant's Enum.name(). resId is the icon
         * drawable.
         */
        public final String name;
        public final int resId;
        MenuItem(String name, int resId){
            this.name = name;
            this.resId = resId;
        }
    }
}
