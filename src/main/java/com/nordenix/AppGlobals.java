/*
 * Holds process-wide settings and session state: a build edition fixed at class load, the
 * signed-in session and cluster fields that other code sets and reads, and local directory paths
 * worked out once from storage and the app root. Every is*Edition check compares only the edition
 * constant. The channel names and push credentials are chosen from it, so changing the string
 * given to valueOf switches all of them together. The session fields are volatile: each write is
 * visible to other threads, but a group of them does not change together.
 */
package com.nordenix;

import android.content.Context;
import android.os.Environment;

import com.nordenix.env.AppEnv;
import com.nordenix.intergration.bean.manager.AppInfoBean;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.bean.manager.StorageCheckBean;
import com.nordenix.log.LogUtil;
import com.nordenix.util.FileUtils;

public class AppGlobals {

    /**
     * valueOf throws IllegalArgumentException when the string names no Edition constant, and that
     * would fail this class's initialization.
     */
    public static final Edition edition = Edition.valueOf("lenovo");// lenovo or main or international

    public final static String envBaseUrl = AppEnv.baseUrl;
    public final static String envWebPath = AppEnv.webPath;

    public static String serverAddress;

    static {
        serverAddress = "yhdown:examplevendor:8760";
    }

    /**
     * The session strings start empty rather than null, so before sign-in, concatenating them into
     * a query gives empty values instead of "null".
     */
    public static volatile String appUid = "";
    public static volatile String sessionId = "";
    public static volatile String deviceId = "";
    public static volatile String clusterId = "";
    public static volatile boolean isReady = false;
    public static volatile boolean isSyncing = false;
    /**
     * Stays null until something sets it; getProductName falls back to the generic device name
     * while it is null.
     */
    public static volatile ClusterInfo clusterInfo;
    public static volatile StorageCheckBean storageCheck;
    public static volatile AppInfoBean appInfo;

    /**
     * The context is unused; all four log levels are switched on.
     */
    public static void initLogFlags(Context context) {
        LogUtil.enableVerbose = true;
        LogUtil.enableDebug = true;
        LogUtil.enableInfo = true;
        LogUtil.enableError = true;
    }

    /**
     * Chooses the product-name string by cluster model: one string for the M1/L1 group, another
     * for the L1 Pro group, and the generic device name for any other model.
     */
    public static String getProductName() {
        if (clusterInfo != null) {
            if (clusterInfo.isM1() || clusterInfo.isL1()) {
                return AppContext.getContext().getResources().getString(R.string.all_productName_L1M1);
            } else if (clusterInfo.isL1PRO() || clusterInfo.isL1PRO_INTERNATIONAL() || clusterInfo.isLenovoSS1()) {
                return AppContext.getContext().getResources().getString(R.string.all_productName_L1Pro);
            }
        }
        return AppContext.getContext().getResources().getString(R.string.all_deviceName);
    }

    public static boolean isMainEdition() {
        return edition.equals(Edition.main);
    }

    public static boolean isLenovoEdition() {
        return edition.equals(Edition.lenovo);
    }

    public static boolean isInternationalEdition() {
        return edition.equals(Edition.international);
    }

    /**
     * A partner's own edition (the lenovo one), which leaves out some of the main edition's parts.
     */
    public static boolean isCustomEdition() {
        return isLenovoEdition();
    }

    /**
     * Any edition other than the three named ones falls back to "official"; getChannelKey returns
     * the same strings.
     */
    public static String getChannelName() {
        if (isMainEdition()) {
            return "official";
        } else if (isLenovoEdition()) {
            return "lenovo";
        } else if (isInternationalEdition()) {
            return "international";
        } else {
            return "official";
        }
    }

    public static String getChannelKey() {
        if (isMainEdition()) {
            return "official";//官方
        } else if (isLenovoEdition()) {
            return "lenovo";//联想
        } else if (isInternationalEdition()) {
            return "international";
        } else {
            return "official";
        }
    }

    /**
     * Only the partner and international editions get their own values; main and any other edition
     * get the official ones. getPushAppKey makes the same choice.
     */
    public static String getPushAppId() {
        if (isLenovoEdition()) {
            return "YOUR_LENOVO_PUSH_APP_ID";
        } else if (isInternationalEdition()) {
            return "YOUR_INTERNATIONAL_PUSH_APP_ID";
        } else {//官方默认
            return "YOUR_OFFICIAL_PUSH_APP_ID";
        }
    }

    public static String getPushAppKey() {
        if (isLenovoEdition()) {
            return "YOUR_LENOVO_PUSH_APP_KEY";
        } else if (isInternationalEdition()) {
            return "YOUR_INTERNATIONAL_PUSH_APP_KEY";
        } else {//官方默认
            return "YOUR_OFFICIAL_PUSH_APP_KEY";
        }
    }


    /**
     * Evaluated once when the class loads: the mounted external storage root, or the fixed
     * "/mnt/sdcard" when storage is not mounted at that moment.
     */
    public static String externalStorageRoot = Environment.getExternalStorageState().
            equalsIgnoreCase(Environment.MEDIA_MOUNTED) ?
            Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";

    public static String dcimDir = externalStorageRoot + "/DCIM/ExampleVendor/";

    /**
     * Read at class load through AppContext.getContext(). Each directory below ends in "/", so
     * names are appended directly, as in cacheDir + "share/".
     */
    public static String appDataDir =
            FileUtils.getAppRoot(AppContext.getContext()) + "/ExampleVendor/";

    public static String cacheDir = appDataDir + "cache/";

    // Files downloaded from the box to the phone go here.
    public static String downloadPath = appDataDir;

    public static String originalPicDir = cacheDir + "original_pic/";

    public static String openDir = cacheDir + "open/";

    public static String shareDir = cacheDir + "share/";

    //搜索关键词默认key
    public static String historySearchKey = "history_key_movie_source_search";

    // 数据库目录
    public static String databaseDir = "/data/data/" + AppContext.getContext().getPackageName() + "/databases/";
    /**
     * Holds the same string as databaseDir at load; both are non-final, so reassigning one later
     * leaves the other unchanged.
     */
    public static String databaseDirCopy = databaseDir;

}
