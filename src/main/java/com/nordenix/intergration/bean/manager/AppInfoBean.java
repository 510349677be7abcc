package com.nordenix.intergration.bean.manager;

/**
 * The app's settings from the server, kept in AppGlobals.appInfo.
 */
public class AppInfoBean {
}
