package com.nordenix.common.manager;

/**
 * The app's managers, one of each.
 */
public class ModuleMgr {
    private static final UnreadMgr unreadMgr = new UnreadMgr();
    private static final VersionTaskMgr versionTaskMgr = new VersionTaskMgr();

    public static UnreadMgr getUnreadMgr() {
        return unreadMgr;
    }

    public static VersionTaskMgr getVersionTaskMgr() {
        return versionTaskMgr;
    }
}
