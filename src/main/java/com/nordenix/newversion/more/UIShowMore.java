package com.nordenix.newversion.more;

import android.content.Context;
import android.content.Intent;

import com.nordenix.common.encrypt.EncryptInputActivity;
import com.nordenix.newversion.more.transfer.ActivityTaskList;

/**
 * Opens the screens of the "more" tab.
 */
public class UIShowMore {

    public static void showTransferActivity(Context context, ActivityTaskList.ShowType showType) {
        Intent intent = new Intent(context, ActivityTaskList.class);
        intent.putExtra("showType", showType);
        context.startActivity(intent);
    }

    /**
     * The photo backups running to the box: the upload list.
     */
    public static void showAutoUploadActivity(Context context) {
        showTransferActivity(context, ActivityTaskList.ShowType.UPLOAD);
    }

    public static void showEncryptInputActivity(Context context, boolean fromLock) {
        Intent intent = new Intent(context, EncryptInputActivity.class);
        intent.putExtra("fromLock", fromLock);
        context.startActivity(intent);
    }

    /**
     * The box's members.
     */
    public static void showUserManageActivity(Context context) {
        context.startActivity(new Intent(context, ActivityUserManage.class));
    }
}
