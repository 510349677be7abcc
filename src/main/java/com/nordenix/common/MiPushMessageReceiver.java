package com.nordenix.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.nordenix.AppContext;
import com.nordenix.AppGlobals;
import com.nordenix.PushType;
import com.nordenix.intergration.push.ReleaseDevNotifyPush;
import com.nordenix.library.push.PushMessageReceiver;
import com.nordenix.log.LogUtil;
import com.nordenix.manager.common.CmdMethod;
import com.nordenix.request.sdk.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's receiver of the push service (registered in the manifest). A message is read into the
 * model that PushType pairs with its uri and sent for the signed-in user; a message of an unknown
 * uri is dropped. A tapped notification runs its command (CmdMethod), unless the screen in front
 * handles that command itself (setFilter).
 */
public class MiPushMessageReceiver extends PushMessageReceiver {
    private static final Set<String> filters = new HashSet<>();

    public static synchronized void setFilter(String command) {
        filters.add(command);
    }

    public static synchronized void removeFilter(String command) {
        filters.remove(command);
    }

    private static synchronized boolean isFiltered(String command) {
        return filters.contains(command);
    }

    @Override
    public void onMessage(Context context, String uri, String content) {
        PushType pushType = PushType.findPushEnum(uri);
        if (pushType == null || pushType.getModelCls() == null) {
            LogUtil.info("push ignored: " + uri);
            return;
        }
        final BaseModel model;
        try {
            model = new Gson().fromJson(TextUtils.isEmpty(content) ? "{}" : content, pushType.getModelCls());
        } catch (JsonParseException e) {
            LogUtil.logException(e);
            return;
        }
        final String uid = AppGlobals.appUid;
        // A model that shows a dialog is sent on the main thread, the others on the push's thread.
        if (model instanceof ReleaseDevNotifyPush) {
            AppContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    model.send(uid);
                }
            });
        } else {
            model.send(uid);
        }
    }

    @Override
    public void onNotificationClicked(Context context, String content) {
        final JSONObject command;
        try {
            command = new JSONObject(content);
        } catch (JSONException e) {
            LogUtil.logException(e);
            return;
        }
        final String method = command.optString("method");
        if (isFiltered(method)) {
            return;
        }
        AppContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = AppContext.getCurrentActivity();
                CmdMethod.doInApp(activity, method, command.optString("params"));
            }
        });
    }
}
