/*
 * Runs in-app commands given as a method name plus a JSON string of parameters. doInApp wraps the
 * given Context in a new CmdMethod and uses reflection to call the public method whose name equals
 * the command and takes one String, so each command name must match a method name exactly. Most
 * commands read fields from the JSON and open a screen on the current activity. A JSON parse error
 * is printed and that command then does nothing.
 */
package com.nordenix.manager.common;

import android.content.Context;

import com.nordenix.AppContext;
import com.nordenix.AppGlobals;
import com.nordenix.ToastUtil;
import com.nordenix.R;
import com.nordenix.WebUrls;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.common.ui.CommonUiHelper;
import com.nordenix.intergration.bean.manager.AuthInfoBean;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.module.movie.UIShowMovie;
import com.nordenix.log.LogUtil;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.manager.ui.UIShowManager;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.presenter.FileDirPresenter;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.photo.ActivityAlbumPhotoChild;
import com.nordenix.newversion.photo.ActivityAlbumPhotoNormal;
import com.nordenix.newversion.photo.UIShowPhoto;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdMethod {
    /**
     * Used by the super-disk, third-party login and grant commands; the other commands open
     * screens from AppContext's current activity instead.
     */
    private Context context;

    public CmdMethod(Context context) {
        this.context = context;
    }

    /**
     * A null method name is ignored.
     */
    public static void doInApp(Context context, String method, String params) {
        if (method != null) {
            CmdMethod cmdMethod = new CmdMethod(context);
            try {
                // Example: method "open_album" with params {"tag_id":7} calls open_album on the
                // fresh instance. An unknown name raises NoSuchMethodException, and an exception
                // thrown inside a command arrives wrapped as InvocationTargetException; both are
                // only logged.
                CmdMethod.class.getMethod(method, new Class[]{String.class}).invoke(cmdMethod, new Object[]{params});
            } catch (NoSuchMethodException e) {
                LogUtil.logException(e);
            } catch (InvocationTargetException e) {
                LogUtil.logException(e);
            } catch (IllegalAccessException e2) {
                LogUtil.logException(e2);
            }
        }
    }

    public void open(String params) {
        try {
            // optString yields an empty string when "url" is absent, and the page always opens
            // with an empty title.
            String url = new JSONObject(params).optString("url");
            CommonUiHelper.startCommonWeb(AppContext.getCurrentActivity(), "", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void open_url(String params) {
    }

    public void open_album(String params) {
        try {
            JSONObject obj = new JSONObject(params);
            // optLong gives 0 when "tag_id" is missing.
            long tagId = obj.optLong("tag_id");
            AlbumBean albumBean = CoreRegistry.getCurrent().getPhotoManager().getAlbumById(tagId);
            // Grow-up albums open the child album screen and return, so only one screen starts;
            // every other album type opens the normal album screen.
            if (albumBean.getAlbumType() == AlbumBean.AlbumType.GROW_UP) {
                UIShowPhoto.showChildAlbumPhotoActivity(AppContext.getCurrentActivity(), albumBean, ActivityAlbumPhotoChild.FromType.FROM_SHARE, false);
                return;
            }
            UIShowPhoto.showNormalAlbumPhotoActivity(AppContext.getCurrentActivity(), albumBean, ActivityAlbumPhotoNormal.FromType.FROM_SHARE, false);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (YHSdkException e2) {
            e2.printStackTrace();
        }
    }

    public void join_cluster(String params) {
    }

    public void open_super_disk_info(String params) {
        try {
            // The screen opens only when the JSON cluster_id equals the current global cluster id;
            // otherwise the command does nothing.
            if (new JSONObject(params).optString("cluster_id").equals(AppGlobals.clusterId)) {
                UIShowMore.showSuperDiskActivity(this.context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void third_login(String params) {
        LogUtil.info("params : " + params);
        try {
            JSONObject jsonObject = new JSONObject(params);
            String appId = jsonObject.optString("appid");
            String devId = jsonObject.optString("devid");
            // Passes appid, devid and id straight through, with a missing key becoming an empty
            // string.
            UIShowManager.showThirdLoginActivity(this.context, appId, devId, jsonObject.optString("id"), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void third_grant_storage(String params) {
        LogUtil.info("params : " + params);
        try {
            final JSONObject jsonObject = new JSONObject(params);
            final String id = jsonObject.optString("id");
            // The dialog stays up until the auth-info callback below dismisses it, on success or
            // failure alike.
            LoadingDialog.show(context);
            ModuleMgr.getVersionMgr().requestAuthInfo(id, new IRequestHttpCallBack() {
                @Override
                public void callBack(ResponseHttp responseHttp) {
                    LoadingDialog.dismiss();
                    // On success the response body is cast to AuthInfoBean and shown for the same
                    // id; on failure a toast shows the error message carried by the response.
                    if (responseHttp.isOk()) {
                        com.nordenix.intergration.module.UIShowManager.showAuthDeviceActivity(CmdMethod.this.context, id, (AuthInfoBean) responseHttp.getBaseBean());
                    } else {
                        ToastUtil.show("获取授权信息失败:" + responseHttp.getException().getMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * no_net, no_disk and no_space ignore params, and each opens a fixed help page titled by a
     * string resource for its condition.
     */
    public void no_net(String params) {
        CommonUiHelper.startCommonWeb(AppContext.getCurrentActivity(), AppContext.getContext().getResources().getString(R.string.file_clusterStatus_unnormal_outofline), WebUrls.noLineSupportUrl);
    }

    public void no_disk(String params) {
        CommonUiHelper.startCommonWeb(AppContext.getCurrentActivity(), AppContext.getContext().getResources().getString(R.string.more_deviceManage_totalCapacity_disk_notRecognize), WebUrls.formatProblemUrl);
    }

    public void no_space(String params) {
        CommonUiHelper.startCommonWeb(AppContext.getCurrentActivity(), AppContext.getContext().getResources().getString(R.string.more_doubleBackup_value_location_noSpace), WebUrls.noEnoughSupportUrl);
    }

    public void showDisks(String params) {
        // Opens the disk directory view at the local disk root for an empty path.
        UIShowFile.showDirDisplayActivity(AppContext.getCurrentActivity(), FileDirPresenter.IFileDirView.DirectoryType.DISK, CoreRegistry.getCurrent().getFileManager().getLocalDiskRoot(""));
    }

    public void open_downlist(String params) {
        UIShowMovie.showRemoteCompleteListActivity(AppContext.getCurrentActivity());
    }
}
