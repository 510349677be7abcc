// Stands in for the storage box's client SDK (README, "Stand-ins"): the disks plugged into the box.
package com.nordenix.library.sdk.result;

import java.util.ArrayList;
import java.util.List;

public class DiskListResult {
    public List<Disk> list = new ArrayList<>();

    public static class Disk {
        public String id;
        /** The port the disk hangs on; disks sharing a port are ejected together. */
        public int index;
    }
}
