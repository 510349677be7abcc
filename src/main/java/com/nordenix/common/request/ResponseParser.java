/*
 * Turns a raw JSON reply into the success or failure state of a BaseResponse. An empty body counts
 * as a network timeout with code 10001. Otherwise status "ok" marks success, passes the unread
 * value to the unread manager and replaces the result with the "res" field. Any other status
 * stores the code and msg as a ResponseException. A few codes also trigger UI: a dialog whose
 * button logs out, a version prompt, or a log entry followed by the same kind of logout dialog
 * with another message.
 */
package com.nordenix.common.request;

import android.text.TextUtils;
import android.view.View;

import com.nordenix.App;
import com.nordenix.AppContext;
import com.nordenix.AppGlobals;
import com.nordenix.R;
import com.nordenix.VersionPrompt;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.common.ui.CommonUiHelper;
import com.nordenix.util.log.AppLogger;
import com.nordenix.request.BaseResponse;
import com.nordenix.request.IResponseParser;
import com.nordenix.request.ResponseException;

import org.json.JSONObject;

public class ResponseParser implements IResponseParser {

    @Override
    public void parser(BaseResponse response, String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            response.setIsOk(false);
            String text = AppContext.getContext().getResources().getString(R.string.commonError_networkTimeout);
            response.setException(new ResponseException(10001, text));
            return;
        }
        // The JSON is read from the response's current result, and that full reply is copied into
        // the response body before setResult overwrites the result with only res, so the whole
        // reply stays reachable.
        JSONObject jsonObject = response.getResultToJson();
        response.setResponseBody(response.getResult());
        if ("ok".equals(jsonObject.optString("status"))) {
            response.setIsOk(true);
            String notify = jsonObject.optString("unread");
            ModuleMgr.getUnreadMgr().setUnread(notify);
            response.setResult(jsonObject.optString("res"));
        } else {
            response.setIsOk(false);
            int errorCode = jsonObject.optInt("code");
            String errorMsg = jsonObject.optString("msg");
            response.setException(new ResponseException(errorCode, errorMsg));
            if (errorCode == 2007) {
                // The dialog appears only when the app is running or globals are ready.
                // showAlertDialog keeps one dialog per code per activity, so repeated replies with
                // this code don't stack dialogs.
                if (App.state == AppContext.AppState.AS_Run || AppGlobals.isReady) {
                    CommonUiHelper.showAlertDialog(errorCode,
                            "",
                            AppContext.getContext().getResources().getString(R.string.common_defaultResponseParser_loginTimeout),
                            false,
                            AppContext.getContext().getResources().getString(R.string.all_makesure),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ModuleMgr.getVersionTaskMgr().logout();
                                }
                            },
                            null,
                            null);
                }
            } else if (errorCode == 90005) {
                // For this code the prompt text comes from detail, not msg.
                String errMsg = jsonObject.optString("detail");
                VersionPrompt.show(errMsg);
            } else if (errorCode == 90001 || errorCode == 2024) {
                // The request's extended params are logged before the state check, so the entry is
                // written even when no dialog appears.
                String logMsg = "该设备已被解除授权   " + response.getRequestData().getExtendData().toParamString();
                AppLogger.write(logMsg);
                if (App.state == AppContext.AppState.AS_Run || AppGlobals.isReady) {
                    CommonUiHelper.showAlertDialog(errorCode,
                            "",
                            AppContext.getContext().getResources().getString(R.string.common_defaultResponseParser_relieveAuthorization),
                            false,
                            AppContext.getContext().getResources().getString(R.string.all_makesure),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ModuleMgr.getVersionTaskMgr().logout();
                                }
                            },
                            null,
                            null);
                }
            }
        }
    }
}
