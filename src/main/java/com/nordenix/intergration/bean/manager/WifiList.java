package com.nordenix.intergration.bean.manager;

import java.io.Serializable;

/**
 * The Wi-Fi networks the box sees.
 */
public class WifiList {

    /** A network: its name, its access point's address, its signal level and whether it is secured. */
    public static class WifiData implements Serializable {
        private String ssid;
        private String bssid;
        private int level;
        private boolean security;

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public String getBssid() {
            return bssid;
        }

        public void setBssid(String bssid) {
            this.bssid = bssid;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public boolean isSecurity() {
            return security;
        }

        public void setSecurity(boolean security) {
            this.security = security;
        }
    }
}
