/*
 * Builds send intents and opens the system chooser for them. Files go as FileProvider content URIs
 * made from each bean's local path. Text goes as EXTRA_TEXT, with the named apps taken off the
 * sheet. The one-file overload wraps its file in a list for the list version.
 */
package com.nordenix.intergration.common.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;

import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hands files and text to other apps through the system's share sheet.
 */
public class SystemShareUtilExtend {

    public static void shareFileBean(Activity activity, FileBean fileBean) {
        shareFileBean(activity, Collections.singletonList(fileBean));
    }

    /**
     * Sends the phone's copies of the files; files with no copy on the phone are left out, and
     * with none at all a toast says so.
     */
    public static void shareFileBean(Activity activity, List<FileBean> fileBeans) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (FileBean fileBean : fileBeans) {
            if (fileBean.isLocalCache()) {
                // The authority must match the FileProvider declared in the manifest, and the file
                // must lie under its configured paths, or getUriForFile throws
                // IllegalArgumentException.
                uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(fileBean.getLocalPath())));
            }
        }
        if (uris.isEmpty()) {
            ToastUtil.show(activity.getResources().getString(R.string.share_sendFile_notOnPhone));
            return;
        }
        // One URI goes as ACTION_SEND with a single stream, and more go as ACTION_SEND_MULTIPLE
        // with the list. For example, three beans of which two are on the phone send two URIs with
        // ACTION_SEND_MULTIPLE.
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        // Without this flag the receiving app could not read the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Shares the text; the apps of the packages given are left out of the sheet.
     */
    public static void showShareText(Context context, String text, List<String> excludedPackages) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        List<ComponentName> excluded = new ArrayList<>();
        // Only apps that can take this text intent are looked up, so a listed package that can't
        // take it is simply not added to the exclusions.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (excludedPackages.contains(info.activityInfo.packageName)) {
                excluded.add(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            }
        }
        Intent chooser = Intent.createChooser(intent, null);
        chooser.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excluded.toArray(new Parcelable[0]));
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
