/*
 * Keeps one Core per user and cluster in a static map keyed "uid_clusterId". getOrCreate creates a
 * Core on the first lookup of a key, and the observer drops Cores when it sees a logout or a
 * cluster change. register() must be called before those events reach the observer. Every access
 * locks CoreRegistry.class, either through static synchronized methods or explicit blocks, so the
 * observer and the lookups never touch the map at the same time.
 */
package com.nordenix.newversion.core;

import com.nordenix.AppGlobals;
import com.nordenix.util.log.AppLogger;
import com.nordenix.log.LogUtil;
import com.nordenix.intergration.event.MgrEventType;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CoreRegistry {

    //记录已创建的core实例
    private static HashMap<String, Core> cores = new HashMap<>();
    private static MsgMgr.IObserver observer = new MsgMgr.IObserver() {
        @Override
        public void onMessage(String eventType, Msg msg) {
            // Logout removes and stops the user's core of every cluster (the keys "uid_..."). Removal
            // goes through the iterator so the loop does not throw
            // ConcurrentModificationException.
            if (eventType.equals(MgrEventType.mgr_logout.toString())) {
                synchronized (CoreRegistry.class) {
                    String uid = msg.getString("UID");
                    Iterator<Map.Entry<String, Core>> it = cores.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, Core> entry = it.next();
                        String key = entry.getKey();
                        // The trailing underscore keeps uid 12 from matching key 123_c1, while it
                        // still matches 12_c1 and 12_c2.
                        if (key.startsWith(uid + "_")) {
                            it.remove();
                            // The core is stopped after it leaves the map, so a later getOrCreate
                            // for that key builds a new one.
                            entry.getValue().stop();
                            AppLogger.log("Core停止 原因：退出登录 " + " key: " + key);
                        }
                    }
                }
            } else if (eventType.equals(MgrEventType.mgr_curr_use_cluster_change.toString())) {
                //更换集群时，移除并停止旧集群的core
                synchronized (CoreRegistry.class) {
                    String oldClusterId = msg.getString("oldClusterId");
                    // Only the core of the current uid for the old cluster is removed. The nested
                    // call to the synchronized remove is allowed because the class lock is
                    // reentrant.
                    Core core = CoreRegistry.remove(AppGlobals.appUid, oldClusterId);
                    if (core != null) {
                        core.stop();
                        AppLogger.log("Core停止 原因：切换存储 " + " key: " + core.getAppUid() + "_" + core.getClusterId());
                    }
                }

            }
        }
    };

    /**
     * 注册登出和切换集群时销毁
     */
    public static synchronized void register() {
        MsgMgr.getInstance().addObserver(MgrEventType.mgr_logout.toString(), observer);
        MsgMgr.getInstance().addObserver(MgrEventType.mgr_curr_use_cluster_change.toString(), observer);
    }


    /**
     * 根据uid和集群ID创建Core并返回，
     * 仅第一次调用时会执行创建操作
     */
    public static synchronized Core getOrCreate(String uid, String clusterId) {
        String key = uid + "_" + clusterId;
        Core core = cores.get(key);
        if (core == null) {
            LogUtil.log("===============================create Core : " + key);
            core = new Core(uid, clusterId);
            cores.put(key, core);
        }
        return core;
    }

    /**
     * 返回当前使用的core
     */
    public static synchronized Core getCurrent() {
        // The globals are read on every call, so after they change a different key is looked up
        // and a fresh Core may be created.
        return getOrCreate(AppGlobals.appUid, AppGlobals.clusterId);
    }

    /**
     * 根据uid和集群ID，删除原有的core
     */
    public static synchronized Core remove(String uid, String clusterId) {
        String key = uid + "_" + clusterId;
        return cores.remove(key);
    }
}
