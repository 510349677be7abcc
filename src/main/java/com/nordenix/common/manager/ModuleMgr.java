/*
 * Holds one shared instance of each of the app's smaller managers, built when the class loads and
 * handed out through static getters, and is itself a BaseManager singleton. Its instance methods
 * look up a box member by app uid in the sign-in's member list, and send the activation-code and
 * key checks over HTTP on the request pool, with the reply on the main thread. It also keeps the
 * Bluetooth connection and the activation result in volatile fields, so a value set on one thread
 * is seen on others.
 */
package com.nordenix.common.manager;

import com.nordenix.BaseManager;
import com.nordenix.intergration.bean.manager.ActivateDeviceBean;
import com.nordenix.common.cluster.ClusterMemberManager;
import com.nordenix.intergration.bean.manager.UserList;
import com.nordenix.intergration.event.ManagerRequest;
import com.nordenix.newversion.core.session.CoreSessionManager;
import com.nordenix.request.http.IRequestHttpCallBack;

/**
 * The app's managers, one of each.
 */
public class ModuleMgr extends BaseManager {
    /**
     * These are static finals, so each manager exists before the first getter is called and is
     * never replaced.
     */
    private static final ModuleMgr instance = new ModuleMgr();
    private static final UnreadMgr unreadMgr = new UnreadMgr();
    private static final VersionTaskMgr versionTaskMgr = new VersionTaskMgr();
    private static final VersionMgr versionMgr = new VersionMgr();
    private static final IntentHolder intentHolder = new IntentHolder();
    private static final ConfigMgr configMgr = new ConfigMgr();
    private static final VersionDownloader versionDownloader = new VersionDownloader();
    private static final VersionNotifier versionNotifier = new VersionNotifier();
    /** The Bluetooth session with the box being activated, and what its activation left. */
    private volatile CoreSessionManager.Connection connection;
    private volatile ActivateDeviceBean activateDeviceBean;

    public static UnreadMgr getUnreadMgr() {
        return unreadMgr;
    }

    public static VersionTaskMgr getVersionTaskMgr() {
        return versionTaskMgr;
    }

    public static VersionMgr getVersionMgr() {
        return versionMgr;
    }

    public static IntentHolder getIntentHolder() {
        return intentHolder;
    }

    public static ConfigMgr getConfigMgr() {
        return configMgr;
    }

    public static VersionDownloader getVersionDownloader() {
        return versionDownloader;
    }

    public static VersionNotifier getVersionNotifier() {
        return versionNotifier;
    }

    public static ModuleMgr getInstance() {
        return instance;
    }

    /**
     * The box's member with that app uid, or null when unknown.
     */
    public UserList.User getUser(String appUid) {
        for (UserList.User user : ClusterMemberManager.getInstance().getMembers()) {
            // The first match is returned, so with duplicate uids the later members are never
            // reached.
            if (user.getAppUid().equals(appUid)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Nothing to set up here: every manager is built along with the class.
     */
    @Override
    public void init() {
    }

    /** The key of the box with this activation code (a short or a long one). */
    public void requestStorageKey(String code, IRequestHttpCallBack callBack) {
        // No extend params are sent, so nothing goes in the URL query; the callback gets the
        // reply.
        sendHttp(ManagerRequest.StorageKey, createParam("code", code), null, callBack);
    }

    /** Whether the box's key can be used, and the box's model. */
    public void requestCheckKey(String key, IRequestHttpCallBack callBack) {
        sendHttp(ManagerRequest.CheckKey, createParam("key", key), null, callBack);
    }

    public CoreSessionManager.Connection getConnection() {
        return connection;
    }

    public void setConnection(CoreSessionManager.Connection connection) {
        this.connection = connection;
    }

    public void setActivateDeviceBean(ActivateDeviceBean activateDeviceBean) {
        this.activateDeviceBean = activateDeviceBean;
    }
}
