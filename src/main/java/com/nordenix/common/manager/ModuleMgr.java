package com.nordenix.common.manager;

import com.nordenix.common.cluster.ClusterMemberManager;
import com.nordenix.intergration.bean.manager.UserList;

/**
 * The app's managers, one of each.
 */
public class ModuleMgr {
    private static final ModuleMgr instance = new ModuleMgr();
    private static final UnreadMgr unreadMgr = new UnreadMgr();
    private static final VersionTaskMgr versionTaskMgr = new VersionTaskMgr();
    private static final VersionMgr versionMgr = new VersionMgr();
    private static final IntentHolder intentHolder = new IntentHolder();
    private static final ConfigMgr configMgr = new ConfigMgr();
    private static final VersionDownloader versionDownloader = new VersionDownloader();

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

    public static ModuleMgr getInstance() {
        return instance;
    }

    /**
     * The box's member with that app uid, or null when unknown.
     */
    public UserList.User getUser(String appUid) {
        for (UserList.User user : ClusterMemberManager.getInstance().getMembers()) {
            if (user.getAppUid().equals(appUid)) {
                return user;
            }
        }
        return null;
    }
}
