// Stands in for the storage box's Wi-Fi radio (README, "Stand-ins"), a device: the networks it
// sees (added with addNetwork, each with its password, "" for an open one) and the one each of
// the box's storages has joined. Joining checks the password as an access point does.
package com.nordenix.library.wifi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BoxWifi {
    public static final int JOINED = 0, WRONG_PASSWORD = 1, NOT_FOUND = 2;

    /** A network in range: its name, its access point's address and its signal level (0 to 5). */
    public static class Network {
        public final String ssid;
        public final String bssid;
        public final int level;
        public final boolean secured;
        private final String password;

        Network(String ssid, String bssid, int level, String password) {
            this.ssid = ssid;
            this.bssid = bssid;
            this.level = level;
            this.secured = !password.isEmpty();
            this.password = password;
        }
    }

    private static final Map<String, Network> networks = new LinkedHashMap<>();
    private static final Map<String, String> joined = new HashMap<>();

    public static synchronized void addNetwork(String ssid, String bssid, int level, String password) {
        networks.put(bssid, new Network(ssid, bssid, level, password));
    }

    /** Forgets the networks and what the storages joined. */
    public static synchronized void reset() {
        networks.clear();
        joined.clear();
    }

    public static synchronized List<Network> scan() {
        return new ArrayList<>(networks.values());
    }

    /** The storage joins the network with that name and access point if the password fits. */
    public static synchronized int join(String storageId, String ssid, String bssid, String password) {
        Network network = networks.get(bssid);
        if (network == null || !network.ssid.equals(ssid)) return NOT_FOUND;
        if (!network.password.equals(password)) return WRONG_PASSWORD;
        joined.put(storageId, ssid);
        return JOINED;
    }

    /** The name of the network the storage is on, or null. */
    public static synchronized String joinedSsid(String storageId) {
        return joined.get(storageId);
    }
}
