package com.nordenix.common.manager;

/**
 * What the app tells a box being set up: the Wi-Fi network it is to join.
 */
public class VersionNotifier {

    /** The network chosen for the box: its name, its access point and its password. */
    public static class WifiSetting {
        private String ssid;
        private String bssid;
        private String password;

        public synchronized void setWifi(String ssid, String bssid, String password) {
            this.ssid = ssid;
            this.bssid = bssid;
            this.password = password;
        }

        public synchronized String getSsid() {
            return ssid;
        }

        public synchronized String getBssid() {
            return bssid;
        }

        public synchronized String getPassword() {
            return password;
        }
    }

    public final WifiSetting wifiSetting = new WifiSetting();
}
