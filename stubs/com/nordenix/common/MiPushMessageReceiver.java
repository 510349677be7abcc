// Stands in for the app's receiver of the push service (README, "Stand-ins"): no push arrives
// here; it keeps the commands whose pushes the open screen handles itself.
package com.nordenix.common;

import java.util.HashSet;
import java.util.Set;

public class MiPushMessageReceiver {
    private static final Set<String> filters = new HashSet<>();

    public static synchronized void setFilter(String command) {
        filters.add(command);
    }

    public static synchronized void removeFilter(String command) {
        filters.remove(command);
    }
}
