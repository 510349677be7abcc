package com.nordenix.env;

/**
 * The vendor server's addresses. The server is a setting: the system property
 * "nordenix.server" (a base URL ending in "/"), by default this machine.
 */
public class AppEnv {
    public static String baseUrl = System.getProperty("nordenix.server", "http://127.0.0.1:8760/");
    public static String webPath = baseUrl + "web/";
    public static String apiUrl = baseUrl + "api/";
    public static String appBaseUrl = apiUrl + "app/";
}
