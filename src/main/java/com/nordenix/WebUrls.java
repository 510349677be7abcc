/*
 * Builds web page addresses. The fixed page URLs carry a language and channel query. The app URLs
 * also carry the current session ids. The constant strings are built once when the class loads,
 * while the getters rebuild their query from AppGlobals on each call.
 */
package com.nordenix;

import com.nordenix.common.area.AreaCodeHelper;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.env.AppEnv;

public class WebUrls {

	/**
	 * Fixed at class load, so a later locale or edition change is not reflected here or in the
	 * constant URLs built from it.
	 */
	public static final String langChannelQuery = "lang=" + AreaCodeHelper.getLocaleTag().toLowerCase() + "&channel=" + AppGlobals.getChannelName().toLowerCase();
	/**
	 * The signed-in user's query, built from the globals when it is called.
	 */
	public static String getCommonQuery() {
		// Values go in as they are. Before sign-in the empty globals give
		// "&appuid=&devid=&sid=&cluster_id=" followed by the lang and channel part.
		return "?appid=manager.examplevendor&appuid="
			+ AppGlobals.appUid
			+ "&devid="
			+ AppGlobals.deviceId
			+ "&sid="
			+ AppGlobals.sessionId
			+ "&cluster_id="
			+ AppGlobals.clusterId
			+ "&" + langChannelQuery;
	}

	public static final String envApiUrl = AppEnv.apiUrl;

	public static final String homeUrl = "https://www.examplevendor.example?" + langChannelQuery;

	public static final String helpUrl = "https://help.examplevendor.example?" + langChannelQuery;

	public static String getAppBaseUrl() {
		// The international edition takes the "cbt" path and every other edition takes "app".
		return envApiUrl + (AppGlobals.isInternationalEdition() ? "cbt" : "app") + getCommonQuery();
	}

	public static final String explainHideUrl = "https://www.examplevendor.example/explain/hide?" + langChannelQuery;

	public static final String noLineSupportUrl = "https://www.examplevendor.example/support/noline?" + langChannelQuery;

	public static final String formatProblemUrl = "https://www.examplevendor.example/problem/format?" + langChannelQuery;
	public static final String noEnoughSupportUrl = "https://www.examplevendor.example/support/noenough?" + langChannelQuery;

	public static final String thumbSupportUrl = "https://www.examplevendor.example/support/thumb?" + langChannelQuery;

	public static final String waitSpreadUrl = "http://www.examplevendor.example/support/waitSpread?" + langChannelQuery;

	public static final String networkSupportUrl = "https://www.examplevendor.example/support/network?" + langChannelQuery;

	/**
	 * Reads the guide address from ModuleMgr once, when the class loads.
	 */
	public static final String primaryGuideUrl = ModuleMgr.getConfigMgr().guide.getPrimaryGuide() + "?" + langChannelQuery;//新手指导

	/**
	 * The signed-in user's info page (smart points). This is built on AppEnv.appBaseUrl, not on
	 * this class's getAppBaseUrl().
	 */
	public static String getInfoUrl() {
		return AppEnv.appBaseUrl + "info" + getCommonQuery();
	}
}
