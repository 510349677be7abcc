package com.nordenix.common.manager;

import android.app.Activity;

import com.nordenix.BaseManager;
import com.nordenix.intergration.event.ManagerRequest;
import com.nordenix.request.http.IRequestHttpCallBack;

import java.lang.ref.WeakReference;

/**
 * The app's version checks; the screen in front is attached to it, to show their prompts on. It
 * also answers the requests of third-party apps (by the request's id) for the user's sign-in and
 * storage.
 */
public class VersionMgr extends BaseManager {
    private WeakReference<Activity> activity = new WeakReference<>(null);

    @Override
    public void init() {
    }

    public void attach(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /** The app and the device of a request for the user's storage (AuthInfoBean). */
    public void requestAuthInfo(String id, IRequestHttpCallBack callBack) {
        sendHttp(ManagerRequest.AuthInfo, createParam("id", id), null, callBack);
    }

    /** Lets the app of the request sign in with the user's account. */
    public void allowThirdLogin(String id, IRequestHttpCallBack callBack) {
        sendHttp(ManagerRequest.AuthLogin, createParam("id", id), null, callBack);
    }

    /** Grants the app of the request the user's storage. */
    public void grantStorage(String id, IRequestHttpCallBack callBack) {
        sendHttp(ManagerRequest.AuthGrant, createParam("id", id), null, callBack);
    }
}
