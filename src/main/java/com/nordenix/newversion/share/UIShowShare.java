/*
 * Static helpers that open the share screens and dialogs. One is a bottom sheet offering a shared
 * folder or a photo album. Another is a name-input dialog that creates a folder under the
 * share-space root. A third is an action sheet for a shared item, which differs for folders and
 * other files. The last is a success notice. Creating a folder leads into showShareSuccessDialog,
 * which reads AppGlobals.clusterInfo and the cluster member list to choose between an invite
 * prompt and a plain acknowledgement. Each method needs a Context that can start activities or
 * host dialogs.
 */
package com.nordenix.newversion.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.AppGlobals;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.cluster.ClusterMemberManager;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.presenter.FileOperationPresenter;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.photo.ActivityCreateAlbum;
import com.nordenix.ui.BaseDialogFragmentPanel;
import com.nordenix.ui.BottomSheetListDialogBuilder;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.util.HandlerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示有关于分享的UI
 */
public class UIShowShare {


    /**
     * 跳到创建相册
     *
     * @param context
     * @param createType albumType
     * @param fromType   来自哪里
     */
    public static void showCreateAlbumActivity(Context context, ActivityCreateAlbum.CreateType createType, ActivityCreateAlbum.FromType fromType) {
        // The two enum values travel as Serializable extras under the keys "CreateType" and
        // "FromType", so ActivityCreateAlbum has to read them back under exactly these keys.
        Intent intent = new Intent(context, ActivityCreateAlbum.class);
        intent.putExtra("CreateType", createType);
        intent.putExtra("FromType", fromType);
        context.startActivity(intent);
    }

    public static void showCreateShareDialog(final Context context) {
        // The cast means callers must pass an Activity here; any other Context fails at once with
        // ClassCastException, before any dialog is built.
        BottomSheetListDialogBuilder builder = new BottomSheetListDialogBuilder((Activity) context);
        builder.setTitle(context.getResources().getString(R.string.all_CreateNewShareGroup))
                .addItem(1, context.getResources().getString(R.string.all_shareFile), R.mipmap.v3_ic_share_file)
                .addItem(2, context.getResources().getString(R.string.share_createGroup_photo), R.mipmap.v3_ic_share_photo)
                .setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, String item) {
                        // Cases 1 and 2 match the first arguments given to addItem above, not
                        // zero-based positions. The file item leads to the name-input dialog, and
                        // the photo item opens album creation marked as coming from share
                        // creation.
                        switch (position) {
                            case 1:
                                showCreateShareDirDialog(context);
                                break;
                            case 2:
                                showCreateAlbumActivity(context, ActivityCreateAlbum.CreateType.NORMAL_ALBUM, ActivityCreateAlbum.FromType.FROM_CREATE_SHARE);
                                break;
                        }
                    }
                })
                .create().show();
    }

    public static void showCreateShareDirDialog(final Context context) {
        // The dialog inflates common_one_input_dialog. Its EditText with id text is looked up
        // twice: once here to set the hint and focus, and again in the confirm listener to read
        // the name.
        final CommonAlertDialog dialog = new CommonAlertDialog(context, context.getResources().getString(R.string.all_CreateNewShareGroup), R.layout.common_one_input_dialog);
        dialog.setOnCreateView(new BaseDialogFragmentPanel.OnCreateView() {
            @Override
            public void onCreateViewOk(View rootView) {
                final EditText text = (EditText) rootView.findViewById(R.id.text);
                text.setHint(context.getResources().getString(R.string.setting_forgetAppLock_input));
                // Focus and the soft keyboard are requested in a task posted 50 ms later rather
                // than inside onCreateViewOk itself, so the request runs only after view creation
                // has returned.
                HandlerUtil.postDelayed(new HandlerUtil.Task() {
                    @Override
                    public void run() {
                        text.setFocusableInTouchMode(true);
                        text.requestFocus();
                        InputMethodManager imm = (InputMethodManager) text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(text, 0);
                    }
                }, 50);
            }
        });
        dialog.addButton(context.getResources().getString(R.string.all_cancel), null);
        dialog.addButton(context.getResources().getString(R.string.all_makesure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is read from the dialog's content view at click time. TextUtils.isEmpty
                // is true only for an empty string, so a name of spaces passes this check and is
                // sent to createFolder as typed.
                EditText editText = (EditText) dialog.getContentView().findViewById(R.id.text);
                final String name = editText.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(context.getResources().getString(R.string.file_checkName_alert_empty));
                    return;
                }
                // The folder work is subscribed on Schedulers.io(), so the SDK calls leave the
                // calling thread. No observeOn is set, so both actions passed to subscribe run on
                // that io thread too.
                Observable.create(new Observable.OnSubscribe<FileBean>() {
                    @Override
                    public void call(Subscriber<? super FileBean> subscriber) {
                        try {
                            //请求创建新文件夹
                            FileBean createDir = CoreRegistry.getCurrent().getFileManager().createFolder(CoreRegistry.getCurrent().getFileManager().getShareSpaceRoot(), name);
                            //滚动到新创建文件不可见的情况
                            FileMsgSender.scrollToDirVisible(CoreRegistry.getCurrent().getFileManager().getShareSpaceRoot().getParentFid());
                            // openDir for the new folder is sent before onNext, so the file list
                            // already navigates to it while the success dialog is still being
                            // built.
                            FileMsgSender.openDir(createDir);
                            subscriber.onNext(createDir);
                            subscriber.onCompleted();
                        } catch (YHSdkException e) {
                            e.printStackTrace();
                            // Only YHSdkException is caught. Its message is formatted into
                            // file_createFolder_tip_error by the error action below, for example
                            // "…: <SDK message>".
                            subscriber.onError(e);
                        }
                    }
                }).subscribeOn(Schedulers.io()).subscribe(new Action1<FileBean>() {
                    @Override
                    public void call(FileBean fileBean) {
                        // Passing true selects the group-created wording in
                        // showShareSuccessDialog; the emitted FileBean itself is not used here.
                        showShareSuccessDialog(context, true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(String.format(context.getResources().getString(R.string.file_createFolder_tip_error), throwable.getMessage()));
                    }
                });
            }
        });
        dialog.show();
    }

    public static void showShareDirBottomDialog(final Activity activity, final FileBean bean) {
        if (bean == null) {
            return;
        }
        BottomSheetListDialogBuilder builder = new BottomSheetListDialogBuilder(activity);
        // The header view is inflated with no parent. In both branches it shows an icon and the
        // item name, and its info line is hidden.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.v3_file_bottom_dialog_top_view, null);
        // Folders get rename and delete. Every other item gets move and delete, with a thumbnail
        // in place of the fixed shared-folder icon. Ids 0 and 1 are what each switch below
        // matches.
        if (bean.isDir()) {
            ((ImageView) rootView.findViewById(R.id.bottom_dialog_top_image)).setImageResource(R.mipmap.v3_ic_share_folder);
            ((TextView) rootView.findViewById(R.id.bottom_dialog_top_title)).setText(bean.getName());
            rootView.findViewById(R.id.bottom_dialog_top_info).setVisibility(View.GONE);
            builder.setTopView(rootView)
                    .addItem(0, activity.getResources().getString(R.string.file_operationMenu_rename), R.mipmap.v3_ic_rename)
                    .addItem(1, activity.getResources().getString(R.string.all_delete), R.mipmap.v3_ic_delete)
                    .setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, String item) {
                            switch (position) {
                                case 0:
                                    //重命名
                                    UIShowFile.showRenameDialog(activity, bean);
                                    break;
                                case 1:
                                    UIShowFile.showDeleteDialog(activity, bean);
                                    break;
                            }
                        }
                    }).create().show();
        } else {
            // The thumbnail is loaded from the bean's image request parameters; the remaining
            // arguments are passed as they stand.
            FileImageLoader.loadThumb200ByExtend((ImageView) rootView.findViewById(R.id.bottom_dialog_top_image), bean.getReqFileImageParam(), -1, true, false);
            ((TextView) rootView.findViewById(R.id.bottom_dialog_top_title)).setText(bean.getName());
            rootView.findViewById(R.id.bottom_dialog_top_info).setVisibility(View.GONE);
            builder.setTopView(rootView)
                    .addItem(0, activity.getResources().getString(R.string.file_operationMenu_move), R.mipmap.v3_ic_rename)
                    .addItem(1, activity.getResources().getString(R.string.all_delete), R.mipmap.v3_ic_delete)
                    .setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, String item) {
                            switch (position) {
                                case 0:
                                    // The single bean is wrapped in a new one-element list because
                                    // showFileOperationActivity takes a list. It is then opened as
                                    // a MOVE within the SHARE root.
                                    List<FileBean> willCopyList = new ArrayList<>();
                                    willCopyList.add(bean);
                                    //移动
                                    UIShowFile.showFileOperationActivity(activity, willCopyList, null, null, FileOperationPresenter.OperationType.MOVE, FileOperationPresenter.OperationRootType.SHARE);
                                    break;
                                case 1:
                                    //删除
                                    UIShowFile.showDeleteDialog(activity, bean);
                                    break;
                            }
                        }
                    }).create().show();
        }
    }

    /**
     * Chooses between two notices. The first applies when cluster info is known, the user is super
     * admin and ClusterMemberManager reports no other members. It says the group has no one else,
     * and its confirm opens a second dialog whose confirm opens user management. Otherwise a
     * single acknowledgement is shown.
     */
    public static void showShareSuccessDialog(final Context context, boolean isCreateGroup) {
        ClusterInfo clusterInfo = AppGlobals.clusterInfo;
        // A null AppGlobals.clusterInfo makes this condition false, so the plain acknowledgement
        // runs. isCreateGroup is not read in the first branch at all.
        if (clusterInfo != null && clusterInfo.isSuperAdmin() && !ClusterMemberManager.getInstance().hasOtherMembers()) {
            CommonAlertDialog commonAlertDialog = new CommonAlertDialog(context)
                    .setMessage(context.getResources().getString(R.string.share_createGroup_success_noOther))
                    .addButton(context.getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The second dialog is built only when the first one's confirm is
                            // tapped. Its cancel button has no listener attached.
                            new CommonAlertDialog(context).setMessage(context.getResources().getString(R.string.share_createGroup_tip_noOther))
                                    .addButton(context.getResources().getString(R.string.all_cancel), null)
                                    .addButton(context.getResources().getString(R.string.share_createGroup_tip_noOther_confirm), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //邀请其他人
                                            UIShowMore.showUserManageActivity(context);
                                        }
                                    }).show();
                        }
                    });
            commonAlertDialog.show();
        } else {
            // With isCreateGroup true the fixed group-created text is used. With false,
            // String.format fills the album-succeeded string with the all_deviceName text as its
            // only argument.
            String titleString = isCreateGroup ? context.getResources().getString(R.string.share_createGroup_success) : String.format(context.getResources().getString(R.string.share_album_photoShow_createAlbum_succeed), context.getResources().getString(R.string.all_deviceName));
            CommonAlertDialog commonAlertDialog = new CommonAlertDialog(context)
                    .setMessage(titleString)
                    .addButton(context.getResources().getString(R.string.all_Ihaveknowthat), null);
            commonAlertDialog.show();
        }
    }
}
