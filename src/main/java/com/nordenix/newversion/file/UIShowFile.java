/*
 * Opens the file screens of the app and shows the bottom-sheet menus and dialogs that act on one
 * or more FileBean items. Each chosen action runs on an RxJava io thread through
 * CoreRegistry.getCurrent().getFileManager(), and its result comes back on the main thread as
 * toasts, follow-up dialogs or FileMsgSender messages. Some screens get their data from static
 * fields of the target activity, set just before startActivity; others get it from Intent extras.
 * Every bottom sheet gives each item an integer id, and its click listener switches on that same
 * id, so each addItem id must match a case label. Progress dialogs are created on the main thread,
 * and the background callbacks update them through AppContext.runOnUiThread.
 */
package com.nordenix.newversion.file;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.AppContext;
import com.nordenix.AppGlobals;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.util.log.AppLogger;
import com.nordenix.common.ui.CommonUiHelper;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.intergration.common.share.SystemShareUtilExtend;
import com.nordenix.intergration.common.wps.WpsEditRequestActivity;
import com.nordenix.intergration.common.wps.WpsInstallActivity;
import com.nordenix.intergration.event.MgrEventType;
import com.nordenix.intergration.module.file.ActivityFilePreview;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.library.sdk.result.DiskListResult;
import com.nordenix.network.NetworkUtil;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileCallbacks;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.newversion.file.presenter.FileDirPresenter;
import com.nordenix.newversion.file.presenter.FileOperationPresenter;
import com.nordenix.newversion.file.presenter.FileSearchNPresenter;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.newversion.file.widget.FileListViewPick;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.more.transfer.ActivityTaskList;
import com.nordenix.newversion.photo.ActivityUploadPhoto;
import com.nordenix.newversion.photo.ActivityUploadVideo;
import com.nordenix.newversion.photo.UIShowPhoto;
import com.nordenix.request.sdk.NotInitYHApiException;
import com.nordenix.ui.BaseDialogFragmentPanel;
import com.nordenix.ui.BottomSheetListDialogBuilder;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.TimeUtil;
import com.nordenix.util.DensityUtil;
import com.nordenix.manager.common.SizeFormatter;
import com.nordenix.util.HandlerUtil;
import com.nordenix.util.PathUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds no state of its own. Every member is static, and each dialog keeps its working values in
 * locals that its anonymous listeners and subscribers capture.
 */
public class UIShowFile {
    public static void showChooseBackupActivity(Context context) {
        Intent intent = new Intent(context, ActivityChooseBackupFile.class);
        context.startActivity(intent);
    }

    /**
     * Starts the disk transfer list screen with no extras.
     */
    public static void showDiskTransportListActivity(Context context) {
        Intent intent = new Intent(context, ActivityDiskTransportList.class);
        context.startActivity(intent);
    }

    /**
     * Extra keys are plain strings that the target activity must use to read the values back, so a
     * key changed here must also be changed where it is read.
     */
    public static void showFilePreviewActivity(Context context, FileBean fileBean) {
        Intent intent = new Intent(context, ActivityFilePreview.class);
        intent.putExtra("fileBean", fileBean);
        context.startActivity(intent);
    }


    /**
     * The directory type decides how ActivityFileDirDisplay treats the folder. showEncryptActivity
     * passes ENCRYPT here, and the bean is the folder to show.
     */
    public static void showDirDisplayActivity(Context context, FileDirPresenter.IFileDirView.DirectoryType type, FileBean fileBean) {
        Intent intent = new Intent(context, ActivityFileDirDisplay.class);
        intent.putExtra("directoryType", type);
        intent.putExtra("fileBean", fileBean);
        context.startActivity(intent);
    }

    public static void showEncryptActivity(Context context) {
        //获取保险箱根目录的FileBean
        FileBean fileBean = CoreRegistry.getCurrent().getFileManager().getCurrentFile();
        // If the file manager has no current file, the user gets a toast and no screen is opened,
        // so ActivityFileDirDisplay never receives a null bean from this path.
        if (fileBean != null) {
            showDirDisplayActivity(context, FileDirPresenter.IFileDirView.DirectoryType.ENCRYPT, fileBean);
        } else {
            ToastUtil.show(context.getResources().getString(R.string.file_createFolder_tip_getCurrentFileFailed));
        }
    }

    public static void showVideoPlay(final Activity activity, final FileBean fileBean) {
        // Wi-Fi is checked first, so on Wi-Fi playback starts without looking at the local copy.
        // The local-path check and the size prompt matter only when not on Wi-Fi.
        if (NetworkUtil.isWifi()) {
            CommonUiHelper.playVideo(activity, fileBean.getFid(), fileBean.getLocalPath(), fileBean.getName());
        } else if (!PathUtil.isFileExists(fileBean.getLocalPath())) {
            // The file size is passed so checkNetworkForFile can warn before streaming over mobile
            // data. Playback starts only from onConfirm, and a cancel leaves nothing to undo.
            CommonUiHelper.checkNetworkForFile(activity, fileBean.getSize(), new CommonUiHelper.NetworkChoiceListener() {
                @Override
                public void onConfirm() {
                    CommonUiHelper.playVideo(activity, fileBean.getFid(), fileBean.getLocalPath(), fileBean.getName());
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            // Off Wi-Fi, a file that already exists at its local path plays without the network
            // prompt because no transfer is needed.
            CommonUiHelper.playVideo(activity, fileBean.getFid(), fileBean.getLocalPath(), fileBean.getName());
        }
    }

    public static void showFileOperationActivity(Context context, List<FileBean> fileBeanList, List<PhotoBean> photoBeanList, List<LocalFileBean> localFileBeanList, FileOperationPresenter.OperationType operationType, FileOperationPresenter.OperationRootType operationRootType) {
        // The three lists go into static fields of ActivityFileOperation rather than into the
        // Intent, so they are never serialized. They are set before startActivity so they are in
        // place when the activity starts. They keep their values after this call, and the next
        // call overwrites them. Any of them may be null: the single-bean overload passes null for
        // the photo and local lists.
        Intent intent = new Intent(context, ActivityFileOperation.class);
        ActivityFileOperation.localFileBeanList = localFileBeanList;
        ActivityFileOperation.photoBeanList = photoBeanList;
        ActivityFileOperation.fileBeanList = fileBeanList;
        intent.putExtra("operationFromType", operationRootType);
        intent.putExtra("operationType", operationType);
        context.startActivity(intent);
    }

    private static void showFileOperationActivity(Context context, FileBean fileBean, FileOperationPresenter.OperationType operationType, FileOperationPresenter.OperationRootType operationRootType) {
        // Wraps one bean in a one-element list so single-item menu actions can share the
        // list-based launcher.
        List<FileBean> list = new ArrayList<>();
        list.add(fileBean);
        showFileOperationActivity(context, list, null, null, operationType, operationRootType);
    }

    public static void showSearchNActivity(Context context, String id, FileSearchNPresenter.IFileSearchNView.FromType fromType) {
        // Puts the same two extras as showSearchDActivity; only the target activity class differs.
        Intent intent = new Intent(context, ActivityFileSearchN.class);
        intent.putExtra("FromType", fromType);
        intent.putExtra("FileId", id);
        context.startActivity(intent);
    }

    static void showSearchDActivity(Context context, String id, FileSearchNPresenter.IFileSearchNView.FromType fromType) {
        // Package-private twin of showSearchNActivity that targets ActivityFileSearchD with
        // identical extras.
        Intent intent = new Intent(context, ActivityFileSearchD.class);
        intent.putExtra("FromType", fromType);
        intent.putExtra("FileId", id);
        context.startActivity(intent);
    }

    private static void showFilePickActivity(Context context, FileBean defaultBean, FileListViewPick.PickListViewType pickType) {
        // defaultBean is the destination folder for the upload. pickType picks which list view the
        // picker shows: DOC, MUSIC or ALL_FILES in the upload menu below.
        Intent intent = new Intent(context, ActivityFilePicker.class);
        intent.putExtra("defaultDestinationFile", defaultBean);//目的地文件.选择那些文件上传。
        intent.putExtra("listViewType", pickType);
        context.startActivity(intent);
    }

    private static void showWpsInstallActivity(Context context) {
        // Opened when the document or spreadsheet creation path finds the required editor not
        // installed.
        Intent intent = new Intent(context, WpsInstallActivity.class);
        context.startActivity(intent);
    }

    private static void showWpsEditActivity(Context context, FileBean fileBean) {
        // Receives the newly created document or spreadsheet bean after createDocument or
        // createSpreadsheet reports it.
        Intent intent = new Intent(context, WpsEditRequestActivity.class);
        intent.putExtra("fileBean", fileBean);
        context.startActivity(intent);
    }


    public static void showFilePhotoDisplayActivity(Context context, ActivityFilePhotoDisplay.FromBinder fromBinder, List<FileBean> fileBeans, FileBean current) {
        // fromBinder and the list go to the activity through static fields; only the start index
        // goes in the Intent.
        ActivityFilePhotoDisplay.fromBinder = fromBinder;
        int index = 0;
        // The match uses reference identity (==), not equals, so current must be the same object
        // that sits in fileBeans. With no match, index stays 0 and the display opens at the first
        // item. The loop does not stop early, so if the same reference appears twice the last
        // position wins. For example, with list [a, b, c] and current == b, position is 1.
        for (int i = 0; i < fileBeans.size(); i++) {
            if (current == fileBeans.get(i)) {
                index = i;
            }
        }

        Intent intent = new Intent(context, ActivityFilePhotoDisplay.class);
        ActivityFilePhotoDisplay.fileList = fileBeans;
        intent.putExtra("position", index);
        context.startActivity(intent);
    }

    //显示上传文件弹出框
    static void showFileUploadBottomDialog(final Activity activity, final FileBean fileBean) {
        // With a null destination bean nothing is shown. Every upload and create action needs the
        // folder the user is in.
        if (fileBean != null) {
            // Ids 1 to 8 here are the values matched by the switch in the click listener. Item 5
            // is added with a 20 dp gap, which visually separates the upload entries (1–5) from
            // the create entries (6–8).
            BottomSheetListDialogBuilder builder = new BottomSheetListDialogBuilder(activity);
            builder.addItem(1, activity.getResources().getString(R.string.photo_upload_title), R.mipmap.v3_ic_up_photo_100px)
                    .addItem(2, activity.getResources().getString(R.string.all_upload_video), R.mipmap.v3_ic_up_video_100px)
                    .addItem(3, activity.getResources().getString(R.string.all_upload_document), R.mipmap.v3_ic_up_doc_100px)
                    .addItem(4, activity.getResources().getString(R.string.all_upload_music), R.mipmap.v3_ic_up_music_100px)
                    .addItemWithGap(5, activity.getResources().getString(R.string.file_upload_uploadFile), R.mipmap.v3_ic_up_file_100px, true, DensityUtil.dpToPx(20.0F))
                    .addItem(6, activity.getResources().getString(R.string.file_upload_createExcel), R.mipmap.v3_ic_create_excel_100px)
                    .addItem(7, activity.getResources().getString(R.string.file_upload_createWord), R.mipmap.v3_ic_create_word_100px)
                    .addItem(8, activity.getResources().getString(R.string.all_CreateNewFolder), R.mipmap.v3_ic_create_dir_100px);
            builder.setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
                @Override
                public void onItemClick(int pos, String tag) {
                    // pos is compared with the ids given to addItem above, not with a list
                    // position. An id added without a matching case does nothing when tapped.
                    switch (pos) {
                        case 1: {
                            //上传照片
                            UIShowPhoto.showUploadPhotoActivity(activity, fileBean.isShare() ? ActivityUploadPhoto.Type.FROM_SHARE : ActivityUploadPhoto.Type.FROM_NORMAL, fileBean);
                            break;
                        }
                        case 2: {
                            //上传视频
                            UIShowPhoto.showUploadVideoActivity(activity, fileBean.isShare() ? ActivityUploadVideo.FromType.SHARE : ActivityUploadVideo.FromType.NORMAL, fileBean);
                            break;
                        }
                        case 3: {//上传文档
                            // Cases 3, 4 and 5 all open the file picker with fileBean as the
                            // destination and differ only in the list view type.
                            UIShowFile.showFilePickActivity(activity, fileBean, FileListViewPick.PickListViewType.DOC);
                            break;
                        }
                        case 4: {//上传音乐
                            UIShowFile.showFilePickActivity(activity, fileBean, FileListViewPick.PickListViewType.MUSIC);
                            break;
                        }
                        case 5: {//上传其他文件
                            UIShowFile.showFilePickActivity(activity, fileBean, FileListViewPick.PickListViewType.ALL_FILES);
                            break;
                        }
                        case 6: {//新建Excel
                            // Cases 6 and 7 check that the editor app is installed before asking
                            // for a name. Case 8 asks for the folder name directly.
                            UIShowFile.showCreateExcelDialog(activity, fileBean);
                            break;
                        }
                        case 7: {//新建Word
                            UIShowFile.showCreateWordDialog(activity, fileBean);
                            break;
                        }
                        case 8: {//新建文件夹
                            UIShowFile.showCreateDirDialog(activity, fileBean);
                            break;
                        }
                    }
                }
            }).create().show();
        }
    }

    //新建目录
    static void showCreateDirDialog(final Context context, final FileBean fileBean) {
        // The name comes from an input dialog. An empty name ends with an error toast and no
        // request. A non-empty name is passed to createFolder on an io thread inside fileBean.
        CommonUiHelper.showInputDialog(context, context.getResources().getString(R.string.all_CreateNewFolder), context.getResources().getString(R.string.setting_forgetAppLock_input), new CommonUiHelper.InputCallback() {
            @Override
            public void onClick(final String newName) {
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil.show(context.getResources().getString(R.string.more_deviceManage_samba_setPassword_errorAlertTitle));
                    return;
                }
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> emitter) {
                        try {
                            // The two FileMsgSender calls run only after createFolder returns, so
                            // the new folder bean exists before openDir receives it. If
                            // createFolder throws, neither message is sent and the error goes to
                            // onError.
                            FileBean newFolder = CoreRegistry.getCurrent().getFileManager().createFolder(fileBean, newName);
                            FileMsgSender.scrollToDirVisible(fileBean.getFid());
                            FileMsgSender.openDir(newFolder);
                            emitter.onCompleted();
                        } catch (YHSdkException e) {
                            e.printStackTrace();
                            emitter.onError(e);
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
            }
        });
    }

    //新建Word
    private static void showCreateWordDialog(final Context context, final FileBean fileBean) {
        //判断是否安装过wps,没有安装过，提示未安装wps，去安装。
        if (!FileClassification.DOC.isFirstOpenApkInstalled()) {
            // If the app that opens DOC files is not reported installed, the user is sent to
            // WpsInstallActivity and no document is created.
            showWpsInstallActivity(context);
        } else {
            // After a non-empty name is entered, a progress dialog is shown on the main thread and
            // createDocument runs on an io thread. A reported file opens the edit request screen;
            // a reported message or thrown exception dismisses the dialog and shows the failure
            // text.
            CommonUiHelper.showInputDialog(context, context.getResources().getString(R.string.file_upload_fillFileName_alertTitle), context.getResources().getString(R.string.setting_forgetAppLock_input), new CommonUiHelper.InputCallback() {
                @Override
                public void onClick(final String newName) {
                    if (TextUtils.isEmpty(newName)) {
                        ToastUtil.show(context.getResources().getString(R.string.more_deviceManage_samba_setPassword_errorAlertTitle));
                        return;
                    }
                    // The dialog is created and shown before subscribing, so it is already visible
                    // when the io-thread callbacks start calling setProgress. Outside touches are
                    // blocked so the user cannot hide it while the document is being saved.
                    final ProgressDialog dialog = new ProgressDialog(context);
                    dialog.setMessage(String.format(context.getResources().getString(R.string.file_operation_prompt_saving), ""));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    Observable.create(new Observable.OnSubscribe<FileBean>() {
                        @Override
                        public void call(final Subscriber<? super FileBean> emitter) {
                            try {
                                // createDocument reports through three callbacks. onProgress is
                                // posted to the UI thread to update the dialog, onFileUpdated
                                // turns the created bean into onNext, and onMessage turns the
                                // message text into onError. No onCompleted is sent, so success is
                                // handled entirely by the onNext action.
                                CoreRegistry.getCurrent().getFileManager().createDocument(fileBean.getFid(), newName, new FileCallbacks.FileCallback() {
                                    @Override
                                    public void onProgress(final int progress) {
                                        // ProgressDialog must be touched on the main thread, and
                                        // onProgress may arrive on a worker thread, so each
                                        // progress value is posted to the UI thread.
                                        AppContext.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.setProgress(progress);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFileUpdated(FileBean createFileBean) {
                                        emitter.onNext(createFileBean);
                                    }

                                    @Override
                                    public void onMessage(String msg) {
                                        emitter.onError(new Exception(msg));
                                        AppLogger.e("UIShowFile-> CreateWord  error  msg： " + msg);
                                    }
                                });
                            } catch (IOException | YHSdkException e) {
                                emitter.onError(e);
                                e.printStackTrace();
                            }
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FileBean>() {
                        @Override
                        public void call(FileBean fileBean) {
                            UIShowFile.showWpsEditActivity(context, fileBean);
                            dialog.dismiss();
                            AppLogger.e("UIShowFile-> CreateWord  Success");
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            dialog.dismiss();
                            // The failure toast embeds throwable.getMessage(). For an onMessage
                            // failure that is the message text from the file manager; for a thrown
                            // exception it is that exception's message.
                            ToastUtil.show(String.format(context.getResources().getString(R.string.file_saveWebPage_failed_alert), throwable.getMessage()));
                            AppLogger.e("UIShowFile-> CreateWord  error  msg： " + throwable.getMessage());
                        }
                    });
                }
            });
        }
    }

    //新建Excel
    private static void showCreateExcelDialog(final Context context, final FileBean fileBean) {
        //判断是否安装过wps,没有安装过，提示未安装wps，去安装。
        if (!FileClassification.XLS.isFirstOpenApkInstalled()) {
            // Same gate as the Word path, but checked against the XLS classification.
            showWpsInstallActivity(context);
        } else {
            // Mirrors the Word flow step for step, except that createSpreadsheet is called instead
            // of createDocument and the log lines say CreateExcel.
            CommonUiHelper.showInputDialog(context, context.getResources().getString(R.string.file_upload_fillFileName_alertTitle), context.getResources().getString(R.string.setting_forgetAppLock_input), new CommonUiHelper.InputCallback() {
                @Override
                public void onClick(final String newName) {
                    if (TextUtils.isEmpty(newName)) {
                        ToastUtil.show(context.getResources().getString(R.string.more_deviceManage_samba_setPassword_errorAlertTitle));
                        return;
                    }
                    final ProgressDialog dialog = new ProgressDialog(context);
                    dialog.setMessage(String.format(context.getResources().getString(R.string.file_operation_prompt_saving), ""));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    Observable.create(new Observable.OnSubscribe<FileBean>() {
                        @Override
                        public void call(final Subscriber<? super FileBean> emitter) {
                            try {
                                // Callback handling matches the document path: progress is posted
                                // to the UI thread, the created bean becomes onNext, and a message
                                // becomes onError with the message text.
                                CoreRegistry.getCurrent().getFileManager().createSpreadsheet(fileBean.getFid(), newName, new FileCallbacks.FileCallback() {
                                    @Override
                                    public void onProgress(final int progress) {
                                        AppContext.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.setProgress(progress);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFileUpdated(FileBean createFileBean) {
                                        emitter.onNext(createFileBean);
                                    }

                                    @Override
                                    public void onMessage(String msg) {
                                        emitter.onError(new Exception(msg));
                                        AppLogger.e("UIShowFile-> CreateExcel  error  msg： " + msg);
                                    }
                                });
                            } catch (IOException | YHSdkException e) {
                                e.printStackTrace();
                                emitter.onError(e);
                            }
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FileBean>() {
                        @Override
                        public void call(FileBean fileBean) {
                            // As in the Word path, fileBean here is the created spreadsheet, not
                            // the folder it was created in.
                            UIShowFile.showWpsEditActivity(context, fileBean);
                            dialog.dismiss();
                            AppLogger.e("UIShowFile-> CreateExcel Success");
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            dialog.dismiss();
                            ToastUtil.show(String.format(context.getResources().getString(R.string.file_saveWebPage_failed_alert), throwable.getMessage()));
                            AppLogger.e("UIShowFile-> CreateExcel error  msg： " + throwable.getMessage());
                        }
                    });
                }
            });
        }
    }

    /**
     * 显示多个文件对应的弹出框
     */
    static void showFileListBottomDialog(final Activity activity, final List<FileBean> beans) {
        // A null or empty selection shows nothing. The loop collects the beans not yet cached
        // locally, for the download action, and notes whether any selected item is a folder.
        if (beans != null && !beans.isEmpty()) {
            final List<FileBean> notLocalCacheBeans = new ArrayList<>();
            boolean containDir = false;
            for (FileBean temp : beans) {
                if (!temp.isLocalCache()) {
                    notLocalCacheBeans.add(temp);
                }
                if (temp.isDir()) {
                    containDir = true;
                }
            }
            BottomSheetListDialogBuilder b = new BottomSheetListDialogBuilder(activity);
            b.setTopView(getFileListTopView(activity, beans));
            // Send and the cache/download entry are offered only when no folder is selected, so a
            // mixed selection with one folder loses both items.
            if (!containDir) {
                b.addItem(0, activity.getResources().getString(R.string.photo_operationMenu_more_send), R.mipmap.v3_ic_send);
                // If every selected file is already cached, the menu offers removal from the
                // device (id 1). Otherwise it offers download (id 2), which acts only on the
                // uncached subset. For example, with three files of which one is cached, item 2
                // downloads the other two.
                if (notLocalCacheBeans.size() == 0) {
                    b.addItem(1, activity.getResources().getString(R.string.UIShowFile_file_opeartionMenu_removeFromDevice), R.mipmap.v3_ic_cache);
                } else {
                    b.addItem(2, activity.getResources().getString(R.string.all_download), R.mipmap.v3_ic_cache);
                }
            }
            // Move and copy are always offered, including for selections that contain folders.
            b.addItem(3, activity.getResources().getString(R.string.file_operationMenu_move), R.mipmap.v3_ic_move)
                    .addItem(4, activity.getResources().getString(R.string.file_operationMenu_copy), R.mipmap.v3_ic_copy);
            // The encrypted-area and share entries are decided from the first bean only, so the
            // first item stands in for the whole selection. Id 7 is not used in this menu.
            if (!beans.get(0).isLocalDiskFile() && !beans.get(0).isShare()) {
                if (beans.get(0).isEncryptChild()) {
                    b.addItem(5, activity.getResources().getString(R.string.file_operationMenu_moveOutofSafeArea), R.mipmap.v3_ic_from_encrypt);
                } else {
                    b.addItem(6, activity.getResources().getString(R.string.file_operationMenu_moveIntoSafeArea), R.mipmap.v3_ic_to_encrypt);
                }
            }
            if (beans.get(0).isShare()) {
                // Id 8 offers saving a shared selection into the user's own files. Like the check
                // above, it looks only at the first bean.
                b.addItem(8, activity.getResources().getString(R.string.share_operationMenu_transferOntoMyFile), R.mipmap.v3_ic_preserve);
            }
            b.setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
                @Override
                public void onItemClick(int pos, String tag) {
                    switch (pos) {
                        case 0: {//发送文件
                            // Sends the whole selection, which contains no folders because the
                            // send item exists only when containDir is false.
                            SystemShareUtilExtend.shareFileBean(activity, beans);
                            break;
                        }
                        case 1: {//删除缓存
                            UIShowFile.removeCacheValue(beans);
                            break;
                        }
                        case 2: {//下载到本地
                            // Passes notLocalCacheBeans, not beans, so files already cached are
                            // not downloaded again.
                            UIShowFile.showDownloadFileListDialog(activity, notLocalCacheBeans);
                            break;
                        }
                        case 3: {//移动
                            // The root type for move and copy comes from the first bean through
                            // getFileFromType.
                            UIShowFile.showFileOperationActivity(activity, beans, null, null, FileOperationPresenter.OperationType.MOVE, getFileFromType(beans.get(0)));
                            break;
                        }
                        case 4: {//复制
                            UIShowFile.showFileOperationActivity(activity, beans, null, null, FileOperationPresenter.OperationType.COPY, getFileFromType(beans.get(0)));
                            break;
                        }
                        case 5: {//移出
                            UIShowFile.showFileOperationActivity(activity, beans, null, null, FileOperationPresenter.OperationType.MOVE_FROM_ENCRYPT, FileOperationPresenter.OperationRootType.NORMAL);
                            break;
                        }
                        case 6: {//移入
                            // Moving into the encrypted area runs here through the progress-dialog
                            // flow, not through ActivityFileOperation.
                            UIShowFile.showIntoEncryptDialog(activity, beans);
                            break;
                        }
                        case 8: {//保存到
                            UIShowFile.showFileOperationActivity(activity, beans, null, null, FileOperationPresenter.OperationType.PRESERVE, FileOperationPresenter.OperationRootType.NORMAL);
                            break;
                        }
                    }
                }
            }).create().show();
        }
    }

    private static View getFileListTopView(Activity activity, List<FileBean> beans) {
        // Reuses the single-file header layout but hides its image and title, keeping only the
        // count line.
        View topView = LayoutInflater.from(activity).inflate(R.layout.v3_file_bottom_dialog_top_view, null);
        TextView topInfo = (TextView) topView.findViewById(R.id.bottom_dialog_top_info);
        View imageView = topView.findViewById(R.id.bottom_dialog_top_image);
        View titleView = topView.findViewById(R.id.bottom_dialog_top_title);
        imageView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        int dirCount = 0;
        int fileCount = 0;
        // Counts folders and files to build the header text. For example, 2 folders and 3 files
        // give the folder prompt filled with "2", then "，", then the file footer filled with "3".
        // With only files the file prompt is used, and with only folders the folder prompt. The
        // caller passes a non-empty list, so the zero-file branch always has at least one folder.
        for (FileBean fileBean : beans) {
            if (fileBean.isDir()) {
                dirCount++;
            } else {
                fileCount++;
            }
        }
        if (fileCount == 0) {
            topInfo.setText(String.format(activity.getResources().getString(R.string.file_operationMenu_selectFolder_numberPrompt), String.valueOf(dirCount)));
        } else if (dirCount == 0) {
            topInfo.setText(String.format(activity.getResources().getString(R.string.file_operationMenu_selectFile_numberPrompt), String.valueOf(fileCount)));
        } else {
            topInfo.setText(String.format(activity.getResources().getString(R.string.file_operationMenu_selectFolder_numberPrompt), String.valueOf(dirCount)) + "，" + String.format(activity.getResources().getString(R.string.file_tableFooter_title_onlyFile), String.valueOf(fileCount)));
        }
        return topView;
    }

    private static void showDownloadFileListDialog(final Context context, final List<FileBean> beans) {
        // Sizes are added into a long so that large selections do not overflow. For example, files
        // of 10 MB and 5 MB give a total of 15 MB for the network check in downloadFileList.
        long allSize = 0;
        for (FileBean fileBean : beans) {
            allSize += fileBean.getSize();
        }
        downloadFileList(context, beans, allSize);
    }


    //显示文件对应的弹出框
    public static void showFileBottomDialog(final Activity activity, final FileBean fileBean) {
        // The bean's state picks one of five menus in a fixed order: uploading, downloading, local
        // disk drive, remote download, then the normal file menu. An uploading bean gets only the
        // cancel item, whatever else is true of it.
        if (fileBean != null) {
            BottomSheetListDialogBuilder builder = new BottomSheetListDialogBuilder(activity);
            builder.setTopView(getFileTopView(activity, fileBean));
            // While uploading, the only action is cancel, done by deleting the file on an io
            // thread. The listener ignores pos because the menu has a single item.
            if (fileBean.isUploadStatus()) {
                builder.addItem(0, activity.getResources().getString(R.string.file_opeartionMenu_cancelUpload), R.mipmap.v3_ic_cancel);
                builder.setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos, String tag) {
                        Observable.create(new Observable.OnSubscribe<Boolean>() {
                            @Override
                            public void call(Subscriber<? super Boolean> emitter) {
                                try {
                                    CoreRegistry.getCurrent().getFileManager().deleteFile(fileBean);
                                    emitter.onCompleted();
                                } catch (YHSdkException e) {
                                    e.printStackTrace();
                                    ToastUtil.show(e.getMessage());
                                }
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
                    }
                }).create().show();
            } else if (fileBean.isDownloadStatus()) {
                // The downloading menu numbers its items 0 to 4 on its own. The same id means a
                // different action here than in the normal menu below; rename, for example, is 2
                // here but 4 there.
                if (!fileBean.isLocalDiskFile() && !fileBean.isShare()) {
                    builder.addItem(0, activity.getResources().getString(R.string.all_share), R.mipmap.v3_ic_share);
                }
                if (!fileBean.isDir()) {
                    // Saved web articles that carry an original URL are shared as text (id 4)
                    // instead of being sent as a file (id 1).
                    if (fileBean.isYHWeb() && !TextUtils.isEmpty(fileBean.getOriginalUrl())) {
                        builder.addItem(4, activity.getResources().getString(R.string.file_sendFile_articleCollection_alert_title), R.mipmap.v3_ic_send);
                    } else {
                        builder.addItem(1, activity.getResources().getString(R.string.file_operationMenu_sendFile), R.mipmap.v3_ic_send);
                    }
                }
                builder.addItem(2, activity.getResources().getString(R.string.file_operationMenu_rename), R.mipmap.v3_ic_rename)
                        .addItem(3, activity.getResources().getString(R.string.photo_albumPhotoShow_operationView_cancelDownload), R.mipmap.v3_ic_cancel);
                builder.setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos, String tag) {
                        switch (pos) {
                            case 0: {//分享
                                UIShowFile.showFileOperationActivity(activity, fileBean, FileOperationPresenter.OperationType.SHARE, FileOperationPresenter.OperationRootType.SHARE);
                                break;
                            }
                            case 1: {//发送
                                SystemShareUtilExtend.shareFileBean(activity, fileBean);
                                break;
                            }
                            case 2: {//重命名
                                UIShowFile.showRenameDialog(activity, fileBean);
                                break;
                            }
                            case 3: {//取消下载
                                // cancelDownload runs on an io thread. A failure is shown as a
                                // toast, and onCompleted is still emitted afterwards, so the
                                // stream always ends.
                                Observable.create(new Observable.OnSubscribe<Object>() {
                                    @Override
                                    public void call(Subscriber<? super Object> emitter) {
                                        try {
                                            CoreRegistry.getCurrent().getFileManager().cancelDownload(fileBean);
                                        } catch (YHSdkException e) {
                                            ToastUtil.show(e.getMessage());
                                        }
                                        emitter.onCompleted();
                                    }
                                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
                                break;
                            }
                            case 4: {//分享文章
                                // The shared text is the name without its extension, a newline,
                                // then the original URL. For example, a file named "Notes.html"
                                // with URL u gives "Notes\nu".
                                SystemShareUtilExtend.showShareText(activity, fileBean.getNameExceptExtend() + "\n" + fileBean.getOriginalUrl(), new ArrayList<>());
                            }
                        }
                    }
                }).create().show();
            } else if (fileBean.isLocalDiskDrive()) {
                //本地磁盘,显示是否推送
                builder.addItem(0, activity.getResources().getString(R.string.more_plugDevice_popDisk), R.mipmap.v3_ic_push_disk).setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos, String tag) {
                        UIShowFile.showRemoveDiskDir(fileBean);
                    }
                }).create().show();
            } else if (fileBean.isThunderDownload()) {
                // A remote download entry gets a single delete item, handled by the same
                // confirmation as ordinary deletion.
                builder.addItem(0, activity.getResources().getString(R.string.all_delete), R.mipmap.v3_ic_delete).setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos, String tag) {
                        UIShowFile.showDeleteDialog(activity, fileBean);
                    }
                }).create().show();
            } else {
                // Share is hidden for local-disk files, shared files and encrypted-area children.
                // Send, or article share with id 12, appears only for non-folders.
                if (!fileBean.isLocalDiskFile() && !fileBean.isShare() && !fileBean.isEncryptChild()) {
                    builder.addItem(0, activity.getResources().getString(R.string.all_share), R.mipmap.v3_ic_share);
                }
                if (!fileBean.isDir()) {
                    if (fileBean.isYHWeb() && !TextUtils.isEmpty(fileBean.getOriginalUrl())) {
                        //分享文章
                        builder.addItem(12, activity.getResources().getString(R.string.file_sendFile_articleCollection_alert_title), R.mipmap.v3_ic_send);
                    } else {
                        builder.addItem(1, activity.getResources().getString(R.string.file_operationMenu_sendFile), R.mipmap.v3_ic_send);
                    }
                }
                // A cached file offers removal from the device, with its formatted size filled
                // into the label. An uncached file offers download instead. Exactly one of ids 2
                // and 3 is present.
                if (fileBean.isLocalCache()) {
                    builder.addItem(2, String.format(activity.getResources().getString(R.string.file_opeartionMenu_removeFromDevice), SizeFormatter.formatSize(fileBean.getSize())), R.mipmap.v3_ic_delete);
                } else {
                    builder.addItem(3, activity.getResources().getString(R.string.all_download), R.mipmap.v3_ic_cache);
                }
                builder.addItem(4, activity.getResources().getString(R.string.file_operationMenu_rename), R.mipmap.v3_ic_rename).addItem(5, activity.getResources().getString(R.string.file_operationMenu_move), R.mipmap.v3_ic_move).addItem(6, activity.getResources().getString(R.string.file_operationMenu_copy), R.mipmap.v3_ic_copy);
                // Id 7 is added only for shared items. Id 8 is not used in this menu, so ids run 0
                // to 12 with that gap.
                if (fileBean.isShare()) {
                    builder.addItem(7, activity.getResources().getString(R.string.share_operationMenu_transferOntoMyFile), R.mipmap.v3_ic_preserve);
                }
                // Local-disk and shared items get neither encrypted-area entry. Other items get
                // move-out (9) if they are already inside the area, or move-in (10) otherwise.
                if (!fileBean.isLocalDiskFile() && !fileBean.isShare()) {
                    if (fileBean.isEncryptChild()) {
                        builder.addItem(9, activity.getResources().getString(R.string.file_operationMenu_moveOutofSafeArea), R.mipmap.v3_ic_from_encrypt);
                    } else {
                        builder.addItem(10, activity.getResources().getString(R.string.file_operationMenu_moveIntoSafeArea), R.mipmap.v3_ic_to_encrypt);
                    }
                }
                // Delete (id 11) is added last and appears in every normal-state menu.
                builder.addItem(11, activity.getResources().getString(R.string.all_delete), R.mipmap.v3_ic_delete);
                builder.setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos, String tag) {
                        // pos is one of the ids added above: 0 to 7 and 9 to 12 are handled, each
                        // in its own case block.
                        switch (pos) {
                            case 0: {//分享
                                UIShowFile.showFileOperationActivity(activity, fileBean, FileOperationPresenter.OperationType.SHARE, FileOperationPresenter.OperationRootType.SHARE);
                                break;
                            }
                            case 1: {//发送
                                SystemShareUtilExtend.shareFileBean(activity, fileBean);
                                break;
                            }
                            case 2: {//删除缓存
                                // Reaches removeCacheValue through a one-element list, which
                                // shares the multi-select path and its completion toast.
                                UIShowFile.removeCacheFile(fileBean);
                                break;
                            }
                            case 3: {//下载到本地
                                UIShowFile.showDownloadFileDialog(activity, fileBean);
                                break;
                            }
                            case 4: {//重命名
                                UIShowFile.showRenameDialog(activity, fileBean);
                                break;
                            }
                            case 5: {//移动
                                UIShowFile.showFileOperationActivity(activity, fileBean, FileOperationPresenter.OperationType.MOVE, getFileFromType(fileBean));
                                break;
                            }
                            case 6: {//复制
                                UIShowFile.showFileOperationActivity(activity, fileBean, FileOperationPresenter.OperationType.COPY, getFileFromType(fileBean));
                                break;
                            }
                            case 7: {//保存到我的文件
                                UIShowFile.showFileOperationActivity(activity, fileBean, FileOperationPresenter.OperationType.PRESERVE, FileOperationPresenter.OperationRootType.NORMAL);
                                break;
                            }
                            case 9: {//移出
                                UIShowFile.showFileOperationActivity(activity, fileBean, FileOperationPresenter.OperationType.MOVE_FROM_ENCRYPT, FileOperationPresenter.OperationRootType.NORMAL);
                                break;
                            }
                            case 10: {//移入
                                UIShowFile.showIntoEncryptDialog(activity, fileBean);
                                break;
                            }
                            case 11: {//删除
                                UIShowFile.showDeleteDialog(activity, fileBean);
                                break;
                            }
                            case 12: {//分享文章
                                SystemShareUtilExtend.showShareText(activity, fileBean.getNameExceptExtend() + "\n" + fileBean.getOriginalUrl(), new ArrayList<>());
                            }
                        }
                    }
                }).create().show();
            }
        }
    }

    private static View getFileTopView(Activity activity, FileBean fileBean) {
        // The icon is a fixed drive image for local disk drives, a fixed image for remote download
        // entries, and a thumbnail from FileImageLoader for everything else.
        View topView = LayoutInflater.from(activity).inflate(R.layout.v3_file_bottom_dialog_top_view, null);
        ImageView imageView = (ImageView) topView.findViewById(R.id.bottom_dialog_top_image);
        TextView topTitle = (TextView) topView.findViewById(R.id.bottom_dialog_top_title);
        TextView topInfo = (TextView) topView.findViewById(R.id.bottom_dialog_top_info);
        if (fileBean.isLocalDiskDrive()) {
            imageView.setImageResource(R.mipmap.v2_local_dir_pic);
        } else if (fileBean.isThunderDownload()) {
            imageView.setImageResource(R.mipmap.v3_ic_thunder_download);
        } else {
            FileImageLoader.loadThumb200ByExtend(imageView, fileBean.getReqFileImageParam(), -1, true, false);
        }
        topTitle.setText(fileBean.getName());
        // The info line shows a fixed details string for remote download entries, is hidden for
        // folders, and otherwise shows the formatted size and modification time joined by "，".
        if (fileBean.isThunderDownload()) {
            topInfo.setText(activity.getResources().getString(R.string.common_systemAlertTopView_fileDetails));
        } else {
            if (fileBean.isDir()) {
                topInfo.setVisibility(View.GONE);
            } else {
                topInfo.setText(SizeFormatter.formatSize(fileBean.getSize()) + "，" + TimeUtil.formatTime(fileBean.getmTime()));
            }
        }
        return topView;
    }

    private static FileOperationPresenter.OperationRootType getFileFromType(FileBean fileBean) {
        // Checks run in order local disk, encrypted area, share, then normal, so a bean that is
        // both an encrypted-area child and shared gets ENCRYPT.
        return fileBean.isLocalDiskFile() ?
                FileOperationPresenter.OperationRootType.DISK : fileBean.isEncryptChild() ?
                FileOperationPresenter.OperationRootType.ENCRYPT : fileBean.isShare() ?
                FileOperationPresenter.OperationRootType.SHARE : FileOperationPresenter.OperationRootType.NORMAL;
    }

    public static void showRenameDialog(final Context context, final FileBean fileBean) {
        // The dialog body is inflated from mgr_one_input_dialog. The input field with id text is
        // filled in onCreateViewOk and read again in the confirm handler.
        final CommonAlertDialog dialog = new CommonAlertDialog(context, context.getResources().getString(R.string.more_deviceManage_deviceName_changeName), R.layout.mgr_one_input_dialog);
        dialog.setOnCreateView(new BaseDialogFragmentPanel.OnCreateView() {
            @Override
            public void onCreateViewOk(View v) {
                final EditText text = (EditText) v.findViewById(R.id.text);
                String name = fileBean.getName();
                text.setText(name);
                // Only the part before the last dot is preselected, so typing replaces the name
                // and keeps the extension. For "report.pdf", lastIndexOf gives 6 and "report" is
                // selected. A name without a dot is selected whole. For ".profile" the index is 0,
                // so nothing is selected and the cursor sits at the start.
                int index = name.lastIndexOf('.');
                if (index == -1) {
                    text.setSelection(0, text.length());
                } else {
                    text.setSelection(0, index);
                }
                // Focus and the soft keyboard are requested 50 ms later instead of inside the
                // creation callback, so the request happens after the dialog view has been set up
                // and can take focus.
                HandlerUtil.postDelayed(new HandlerUtil.Task() {
                    @Override
                    public void run() {
                        text.setFocusableInTouchMode(true);
                        text.requestFocus();
                        ((InputMethodManager) text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(text, 0);
                    }
                }, 50);
            }
        });
        dialog.addButton(context.getResources().getString(R.string.all_makesure), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is read from the field at the moment the button is clicked, so edits
                // made after the dialog opened are included.
                final String newName = ((EditText) dialog.getContentView().findViewById(R.id.text)).getText().toString();
                // renameFile runs on an io thread with no observeOn and an empty subscribe, so the
                // dialog shows nothing about the outcome. Any list refresh has to come from the
                // file manager.
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> emitter) {
                        CoreRegistry.getCurrent().getFileManager().renameFile(fileBean, newName);
                        emitter.onCompleted();
                    }
                }).subscribeOn(Schedulers.io()).subscribe();
            }
        });
        dialog.show();
    }

    //下载到本地的逻辑，有弹出框
    private static void showDownloadFileDialog(final Context context, final FileBean fileBean) {
        // Single-file entry to the shared download flow, with that file's size used for the
        // network check.
        List<FileBean> beans = new ArrayList<>();
        beans.add(fileBean);
        downloadFileList(context, beans, fileBean.getSize());
    }

    //删除本地缓存
    private static void removeCacheFile(FileBean fileBean) {
        // Wraps one bean so the single-file menu shares removeCacheValue with multi-select.
        List<FileBean> fileBeans = new ArrayList<>();
        fileBeans.add(fileBean);
        removeCacheValue(fileBeans);
    }


    //移入
    private static void showIntoEncryptDialog(final Context context, final FileBean fileBean) {
        // Wraps one bean in a list so the single-file and multi-select menus share one
        // move-into-area flow.
        List<FileBean> beans = new ArrayList<>();
        beans.add(fileBean);
        showIntoEncryptDialog(context, beans);
    }

    private static void showIntoEncryptDialog(final Context context, final List<FileBean> beans) {
        // The negative button only dismisses the dialog and closes selection mode. It does not
        // stop moveToHiddenFolder, so the move keeps running, and its success or failure toast
        // still appears later.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, context.getResources().getString(R.string.all_runInBackground), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.dismiss();
                FileMsgSender.closeSelect();
            }
        });
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.file_moveToSafeArea_operationAttention));
        progressDialog.show();
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> emitter) {
                try {
                    // Progress arrives through notifyProgress and is posted to the UI thread.
                    // State 2 dismisses the dialog and becomes onError; any other state rewrites
                    // the message with the formatted current and total sizes, separated by a
                    // slash. complete() emits true and completes. start and notifyResult are not
                    // used.
                    CoreRegistry.getCurrent().getFileManager().moveToHiddenFolder(beans, new IAppModuleProgressCallback<AppModuleFileInfo>() {
                        @Override
                        public void start() {

                        }

                        @Override
                        public void notifyProgress(final int state, final String msg, final long current, final long total) {
                            AppContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // state 2: failed
                                    if (state == 2) {
                                        progressDialog.dismiss();
                                        emitter.onError(new Exception(msg));
                                    } else {
                                        progressDialog.setMessage(context.getResources().getString(R.string.file_moveToSafeArea_operationAttention) + "\n" + SizeFormatter.formatSize(current) + "/" + SizeFormatter.formatSize(total));
                                    }
                                }
                            });
                        }

                        @Override
                        public void complete() {
                            // onNext and onCompleted are called together, so the success action
                            // runs exactly once for a completed move.
                            emitter.onNext(true);
                            emitter.onCompleted();
                        }

                        @Override
                        public void notifyResult(AppModuleFileInfo[] data) {

                        }
                    });
                } catch (YHSdkException e) {
                    emitter.onError(e);
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                ToastUtil.show(context.getResources().getString(R.string.file_move_completeAttention));
                // The dialog may already be gone if the user pressed the background button, so it
                // is dismissed only while it is still showing.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                FileMsgSender.closeSelect();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The failure text comes from the state-2 message or from the thrown
                // YHSdkException. Selection mode stays open on failure, unlike on success.
                ToastUtil.show(context.getResources().getString(R.string.file_moveToSafeArea_failedAttention) + "，" + throwable.getMessage());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public static void showDeleteDialog(final Context context, final FileBean fileBean) {
        // Wraps one bean in a list so single-file and multi-select deletion share one confirmation
        // flow.
        List<FileBean> beans = new ArrayList<>();
        beans.add(fileBean);
        showDeleteDialog(context, beans);
    }

    public static void showDeleteDialog(final Context context, final List<FileBean> beans) {
        // Only the first bean decides the tips text, the delete route (deleteFiles or
        // moveToRecyclebin) and the success message, so the first item stands in for the whole
        // selection. The title is filled with the item count; for three beans it gets "3".
        final FileBean fileBean = beans.get(0);
        AppLogger.of(Log.WARN).log("deleteDialog");
        //移动到回收站
        final CommonAlertDialog dialog = new CommonAlertDialog(context, String.format(context.getResources().getString(R.string.file_multiSelect_deleteRecycleFiles_alert_confirm), String.valueOf(beans.size())), getDeleteInfo(fileBean));
        dialog.addButton(context.getResources().getString(R.string.all_cancel), null);
        dialog.addButton(context.getResources().getString(R.string.all_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog is built inside the confirm click so that each deletion gets
                // its own dialog, task id and finished flag.
                final ProgressDialog progressDialog = new ProgressDialog(context);
                // taskIds and finished are one-element arrays because anonymous classes can only
                // capture effectively final locals. The arrays let the io thread store the task
                // id, and the result actions set the flag, for the dismiss listener to read.
                final long[] taskIds = new long[1];
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(context.getResources().getString(R.string.photo_operationMenu_deletePhotoState_deleting));
                progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, context.getResources().getString(R.string.all_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.dismiss();
                    }
                });
                final boolean[] finished = new boolean[1];
                finished[0] = false;
                progressDialog.show();
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(final Subscriber<? super Boolean> emitter) {
                        try {
                            // Share and safe-area items go through deleteFiles, and everything
                            // else goes through moveToRecyclebin. The two callbacks differ
                            // only in their result type.
                            if (fileBean.isShare() || fileBean.isEncryptChild()) {
                                taskIds[0] = CoreRegistry.getCurrent().getFileManager().deleteFiles(beans, new IAppModuleProgressCallback<AppModuleFileInfo>() {
                                    @Override
                                    public void start() {

                                    }

                                    @Override
                                    public void notifyProgress(int state, String msg, final long current, final long total) {
                                        // state 2: failed
                                        if (state == 2) {
                                            emitter.onError(new Exception(msg));
                                        } else {
                                            AppContext.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressDialog.setMessage(context.getResources().getString(R.string.photo_operationMenu_deletePhotoState_deleting) + current + "/" + total);
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void complete() {
                                        emitter.onNext(true);
                                        emitter.onCompleted();
                                    }

                                    @Override
                                    public void notifyResult(AppModuleFileInfo[] data) {

                                    }
                                });
                            } else {
                                taskIds[0] = CoreRegistry.getCurrent().getFileManager().moveToRecyclebin(beans, new IAppModuleProgressCallback<String>() {
                                    @Override
                                    public void start() {

                                    }

                                    @Override
                                    public void notifyProgress(int state, String msg, final long current, final long total) {
                                        // state 2: failed
                                        if (state == 2) {
                                            emitter.onError(new Exception(msg));
                                        } else {
                                            AppContext.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressDialog.setMessage(context.getResources().getString(R.string.photo_operationMenu_deletePhotoState_deleting) + current + "/" + total);
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void complete() {
                                        emitter.onNext(true);
                                        emitter.onCompleted();
                                    }

                                    @Override
                                    public void notifyResult(String[] data) {

                                    }
                                });
                            }
                        } catch (YHSdkException e) {
                            e.printStackTrace();
                            emitter.onError(e);
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // finished is set before dismiss() so that the dismiss listener returns
                        // early. Without this, a normal success would also call cancelTask and
                        // show a second toast.
                        finished[0] = true;
                        UIShowFile.showDeleteSuccessDialog(context, fileBean);
                        progressDialog.dismiss();
                        FileMsgSender.closeSelect();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The error path sets finished first for the same reason, then dismisses
                        // the dialog and leaves selection mode as on success.
                        finished[0] = true;
                        ToastUtil.show(context.getResources().getString(R.string.photo_operationMenu_deletePhoto_deleteFailed) + "，" + throwable.getMessage());
                        progressDialog.dismiss();
                        FileMsgSender.closeSelect();
                    }
                });

                // Every dismissal goes through this listener: the cancel button, success and
                // error. A dismissal while finished is still false comes from the user's cancel,
                // and it cancels the running task by the id that the delete call returned.
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (finished[0]) {
                            return;
                        }
                        try {
                            CoreRegistry.getCurrent().getFileManager().cancelTask(taskIds[0]);
                            ToastUtil.show(context.getResources().getString(R.string.more_deviceMember_wechatMemberInfo_revokeSuccess));
                        } catch (YHSdkException e) {
                            e.printStackTrace();
                            ToastUtil.show(context.getResources().getString(R.string.all_operationFailed));
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    private static String getDeleteInfo(FileBean fileBean) {
        // Local-disk, shared and encrypted-area items each get their own tips text. Any other item
        // falls through to the same disk tips string as local-disk items.
        return fileBean.isLocalDiskFile() ?
                AppContext.getContext().getResources().getString(R.string.file_moveToRecycleBin_fromDisk_tips) : fileBean.isShare() ?
                AppContext.getContext().getResources().getString(R.string.file_moveToRecycleBin_fromShare_tips) : fileBean.isEncryptChild() ?
                AppContext.getContext().getResources().getString(R.string.file_moveToRecycleBin_fromSafeArea_tips) : AppContext.getContext().getResources().getString(R.string.file_moveToRecycleBin_fromDisk_tips);
    }

    private static void showDeleteSuccessDialog(final Context context, FileBean bean) {
        // Encrypted-area, local-disk and shared items get a plain completion toast. Only the
        // remaining items get the recycle-bin notice below.
        if (bean.isEncryptChild() || bean.isLocalDiskFile() || bean.isShare()) {
            ToastUtil.show(context.getResources().getString(R.string.all_deleteCompleted));
            return;
        }
        //保存到回收站的逻辑
        if (PreferencesUtil.getBooleanValue(AppGlobals.appUid, "show_delete_dialog", true)) {
            final CommonAlertDialog dialog = new CommonAlertDialog(context, String.format(context.getResources().getString(R.string.file_moveToRecycleBin_completeTips), context.getResources().getString(R.string.all_deviceName)));
            dialog.addButton(context.getResources().getString(R.string.file_moveToRecycleBin_closeCompleteTips), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferencesUtil.setBooleanValue(AppGlobals.appUid, "show_delete_dialog", false);
                }
            }).addButton(context.getResources().getString(R.string.all_Ihaveknowthat), null).show();
        }
    }

    /**
     * 下载文件
     */
    private static void downloadFileList(final Context context, final List<FileBean> beans, long allSize) {
        // Asks checkNetworkForFile with the total size before any download starts. Only onConfirm
        // starts the io-thread loop; cancel does nothing.
        CommonUiHelper.checkNetworkForFile(context, allSize, new CommonUiHelper.NetworkChoiceListener() {
            @Override
            public void onConfirm() {
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> emitter) {
                        // Each bean is downloaded into AppGlobals.appDataDir. Folders use
                        // downloadDir, local-disk files use downloadFileTo with name and time, and
                        // others use downloadFile. A failure toasts and the loop continues with
                        // the next bean, so one failing file does not stop the rest.
                        for (FileBean temp : beans) {
                            String downloadPath = AppGlobals.appDataDir;
                            try {
                                if (temp.isDir()) {
                                    //文件夹
                                    CoreRegistry.getCurrent().getFileManager().downloadDir(temp.getFid(), downloadPath);
                                } else {
                                    if (temp.isLocalDiskFile()) {
                                        // Files on a local disk also need their name and time, and
                                        // the other kinds are addressed by fid alone.
                                        CoreRegistry.getCurrent().getFileManager().downloadFileTo(temp.getFid(), downloadPath, temp.getName(), temp.getmTime());
                                    } else {
                                        CoreRegistry.getCurrent().getFileManager().downloadFile(temp.getFid(), downloadPath);
                                    }
                                }
                            } catch (YHSdkException e) {
                                e.printStackTrace();
                                ToastUtil.show(e.getMessage());
                            }
                        }
                        // onCompleted is always emitted after the loop, even if every download
                        // failed, so the completion handler below runs in all cases once the user
                        // confirms.
                        emitter.onCompleted();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }

                    @Override
                    public void onCompleted() {
                        // Only the first bean decides the completion feedback. A local-disk
                        // selection gets a dialog whose details button opens the transfer list on
                        // the DOWNLOAD tab; others get a toast. Selection mode is closed either
                        // way.
                        if (beans.get(0).isLocalDiskFile()) {
                            new CommonAlertDialog(context, context.getResources().getString(R.string.file_downloadToDevice_alert_success_title)).addButton(context.getResources().getString(R.string.all_checkDetail), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    UIShowMore.showTransferActivity(context, ActivityTaskList.ShowType.DOWNLOAD);
                                }
                            }).addButton(context.getResources().getString(R.string.all_Ihaveknowthat), null).show();
                        } else {
                            ToastUtil.show(context.getResources().getString(R.string.more_remoteDownload_add_success));
                        }
                        FileMsgSender.closeSelect();
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private static void removeCacheValue(final List<FileBean> beans) {
        // Calls cancelDownload on the file manager for each bean on an io thread. A failure toasts
        // and the loop goes on, then the stream always completes.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                for (FileBean fileBean : beans) {
                    try {
                        CoreRegistry.getCurrent().getFileManager().cancelDownload(fileBean);
                    } catch (YHSdkException e) {
                        ToastUtil.show(e.getMessage());
                    }
                }
                emitter.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(Boolean aBoolean) {

            }

            // Runs after the loop ends. It shows the same success toast even if some items failed,
            // and it leaves selection mode.
            @Override
            public void onCompleted() {
                ToastUtil.show(AppContext.getContext().getResources().getString(R.string.more_deviceMember_wechatMemberInfo_revokeSuccess));
                FileMsgSender.closeSelect();
            }
        });
    }

    public static void jumpToAppointedDir(final FileBean targetDir, final boolean isExceptCurrent) {
        // The loading dialog is attached to the current activity and is closed on completion or on
        // error. onNext alone does not close it.
        LoadingDialog.show(AppContext.getCurrentActivity());
        Observable.create(new Observable.OnSubscribe<List<FileBean>>() {
            @Override
            public void call(Subscriber<? super List<FileBean>> emitter) {
                try {
                    List<FileBean> list;
                    // Shared folders and all others alike resolve their path by fid through the
                    // file module.
                    if (targetDir.isShare()) {
                        list = CoreRegistry.getCurrent().getFileManager().listLocalCrumb(targetDir.getFid());
                    } else {
                        list = CoreRegistry.getCurrent().getFileManager().listLocalCrumb(targetDir.getFid());
                    }
                    // Drops the last crumb when isExceptCurrent is set. For example [root, A, B]
                    // becomes [root, A]. An empty list skips the removal and is still sent to
                    // jumpByCrumbs.
                    if (isExceptCurrent && !list.isEmpty()) {
                        list.remove(list.get(list.size() - 1));
                    }
                    emitter.onNext(list);
                    emitter.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<FileBean>>() {
            @Override
            public void onNext(List<FileBean> fileFatherFromRootBeans) {
                // The crumb list goes to the file screens through FileMsgSender on the main
                // thread; this method does not navigate by itself.
                FileMsgSender.jumpByCrumbs(fileFatherFromRootBeans);
            }

            @Override
            public void onError(Throwable throwable) {
                LoadingDialog.dismiss();
                ToastUtil.show(AppContext.getContext().getResources().getString(R.string.all_operationFailed) + throwable.getMessage());
            }

            @Override
            public void onCompleted() {
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * 本地磁盘
     */
    private static void showRemoveDiskDir(final FileBean fileBean) {
        //根据diskId 找到本地磁盘的Id
        new CommonAlertDialog().setTitle(AppContext.getContext().getResources().getString(R.string.more_plugDevice_popDisk) + fileBean.getName())
                .addButton(AppContext.getContext().getResources().getString(R.string.all_cancel), null).addButton(AppContext.getContext().getResources().getString(R.string.all_makesure), new View.OnClickListener() {
            // After the first confirmation, the disk list is fetched on an io thread. The index of
            // the disk whose id equals the bean's diskId is found, and the disks that share that
            // index are counted. A second confirmation showing that count then leads to popDisk.
            // If no disk matches, nothing is popped and only the disk-change message is sent.
            @Override
            public void onClick(View v) {
                LoadingDialog.show(AppContext.getCurrentActivity());
                Observable.create(new Observable.OnSubscribe<DiskListResult>() {
                    @Override
                    public void call(Subscriber<? super DiskListResult> emitter) {
                        try {
                            DiskListResult diskListResult = CoreRegistry.getCurrent().getFileManager().getDiskList();
                            emitter.onNext(diskListResult);
                        } catch (NotInitYHApiException | YHSdkException e) {
                            e.printStackTrace();
                            emitter.onError(e);
                        }
                        emitter.onCompleted();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DiskListResult>() {
                    @Override
                    public void onNext(DiskListResult diskListResult) {
                        LoadingDialog.dismiss();
                        int finalIndex = -1;
                        int count = 0;
                        if (diskListResult.list.size() > 0) {
                            for (DiskListResult.Disk diskListBean : diskListResult.list) {
                                // The loop does not stop at the first match, so if several entries
                                // share the same id the last one's index is used.
                                if (diskListBean.id.equals(fileBean.getDiskId())) {
                                    finalIndex = diskListBean.index;
                                }
                            }
                            //统计与finalIndex相同index的磁盘数
                            if (finalIndex >= 0) {
                                for (DiskListResult.Disk diskListBean : diskListResult.list) {
                                    if (diskListBean.index == finalIndex) {
                                        count++;
                                    }
                                }
                            }
                        }
                        if (count > 0) {
                            // Copied into a final local because the anonymous click listener below
                            // can only capture effectively final variables.
                            final int finalIndex1 = finalIndex;
                            new CommonAlertDialog()
                                    .setTitle(String.format(AppContext.getContext().getResources().getString(R.string.more_plugDevice_popDisk_alert_title), String.valueOf(count)))
                                    .addButton(AppContext.getContext().getResources().getString(R.string.all_cancel), null)
                                    .addButton(AppContext.getContext().getResources().getString(R.string.all_confirm), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            LoadingDialog.show(AppContext.getCurrentActivity());
                                            Observable.create(new Observable.OnSubscribe<String>() {
                                                @Override
                                                public void call(Subscriber<? super String> emitter) {
                                                    try {
                                                        CoreRegistry.getCurrent().getFileManager().popDisk(finalIndex1);
                                                        // onNext carries an empty string only to signal
                                                        // success. The disk-change message is sent from
                                                        // onCompleted, which follows here after a successful
                                                        // popDisk.
                                                        emitter.onNext("");
                                                    } catch (NotInitYHApiException | YHSdkException e) {
                                                        e.printStackTrace();
                                                        emitter.onError(e);
                                                    }
                                                    emitter.onCompleted();
                                                }
                                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                                                @Override
                                                public void onNext(String str) {
                                                }

                                                @Override
                                                public void onError(Throwable throwable) {
                                                    ToastUtil.show(AppContext.getContext().getResources().getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
                                                    LoadingDialog.dismiss();
                                                }

                                                @Override
                                                public void onCompleted() {
                                                    // Broadcasts mgr_cluster_disk_change so that
                                                    // listeners registered with MsgMgr reload the disk
                                                    // list after the eject.
                                                    MsgMgr.getInstance().sendMessage(MgrEventType.mgr_cluster_disk_change.toString());
                                                    LoadingDialog.dismiss();
                                                }
                                            });
                                        }
                                    }).show();
                        } else {
                            // With count 0 (an empty list or no id match), no eject is attempted,
                            // but the disk-change message is still sent so listeners refresh.
                            LoadingDialog.dismiss();
                            MsgMgr.getInstance().sendMessage(MgrEventType.mgr_cluster_disk_change.toString());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(AppContext.getContext().getResources().getString(R.string.all_request_fail));
                    }

                    @Override
                    public void onCompleted() {
                        LoadingDialog.dismiss();
                    }
                });
            }
        }).show();
    }

    public static void showStorageBackupRequest(final Context context, final FileBean bean, final BackupRequestCallback requestCallback) {
        // The confirmation text is the folder or file template, filled with the bean's name
        // according to isDir().
        String content = bean.isDir() ? String.format(context.getResources().getString(R.string.file_filesBackUpDiskContentTableView_backupDiskCell_backup_eventAlert_folderTitle), bean.getName()) : String.format(context.getResources().getString(R.string.file_filesBackUpDiskContentTableView_backupDiskCell_backup_eventAlert_fileTitle), bean.getName());
        new CommonAlertDialog(context, content).addButton(AppContext.getContext().getResources().getString(R.string.all_cancel), null)
                .addButton(context.getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadingDialog.show(context);
                        Observable.create(new Observable.OnSubscribe<Boolean>() {
                            @Override
                            public void call(Subscriber<? super Boolean> emitter) {
                                try {
                                    // The backup call always receives a one-element list holding
                                    // this bean's fid.
                                    CoreRegistry.getCurrent().getFileManager().startStorageBackups(Collections.singletonList(bean.getFid()));
                                    emitter.onNext(true);
                                    emitter.onCompleted();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    emitter.onError(e);
                                }
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                LoadingDialog.dismiss();
                                ToastUtil.show(context.getResources().getString(R.string.more_deviceMember_wechatMemberInfo_revokeSuccess));
                                // requestCallback may be null. It is called only on success and on
                                // the main thread, after the loading dialog is closed and the
                                // toast is shown. On failure it is not called.
                                if (requestCallback != null) {
                                    requestCallback.onSuccess();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LoadingDialog.dismiss();
                                ToastUtil.show(context.getResources().getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
                            }
                        });
                    }
                }).show();
    }

    /**
     * Lets callers of showStorageBackupRequest react once the backup request has been accepted.
     * The only call comes from the main-thread success action.
     */
    public interface BackupRequestCallback {
        void onSuccess();
    }


}
