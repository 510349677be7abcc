package com.nordenix.newversion.core;

import com.nordenix.AppContext;
import com.nordenix.library.appmodule.AppModuleManager;
import com.nordenix.request.sdk.Sdk;
import com.nordenix.util.DeviceUtil;

import java.io.File;

/**
 * One per signed-in user and box (CoreRegistry makes it): the box SDK's manager for them and the
 * managers the app reaches the box through.
 */
public class Core {
    private final String appUid;
    private final String clusterId;
    private final CloudFileManager fileManager;
    private final PhotoManager photoManager;
    private final MovieRepository movieManager;
    private final LinkParser linkParser = new LinkParser();
    private final WebPageModule webPageModule = new WebPageModule();
    private final ShareService shareService = new ShareService();

    public Core(String appUid, String clusterId) {
        this.appUid = appUid;
        this.clusterId = clusterId;
        AppModuleManager sdk = new AppModuleManager(AppContext.getContext(), appUid, clusterId);
        Sdk.setApi(sdk);
        fileManager = new CloudFileManager(this, appUid, clusterId, sdk);
        photoManager = new PhotoManager(this, appUid, clusterId, sdk);
        movieManager = new MovieRepository(this, clusterId, appUid, sdk);
    }

    /**
     * The user or the box changed: this box's transfers stop.
     */
    public void stop() {
        fileManager.stopPhotoUploads();
        fileManager.stopDownloadTasks();
        fileManager.stopPhotoAutoBackup();
    }

    public String getAppUid() {
        return appUid;
    }

    public String getClusterId() {
        return clusterId;
    }

    public CloudFileManager getFileManager() {
        return fileManager;
    }

    public PhotoManager getPhotoManager() {
        return photoManager;
    }

    public MovieRepository getMovieManager() {
        return movieManager;
    }

    public LinkParser getLinkParser() {
        return linkParser;
    }

    public WebPageModule getWebPageModule() {
        return webPageModule;
    }

    public ShareService getShareService() {
        return shareService;
    }

    /**
     * The phone's name, under which its photos are backed up on the box.
     */
    public String getDeviceName() {
        return DeviceUtil.getDeviceName();
    }

    /**
     * Where files opened or made on the phone are kept, or null without external storage.
     */
    public String getCachePath() {
        File dir = AppContext.getContext().getExternalCacheDir();
        return dir == null ? null : dir.getAbsolutePath();
    }
}
