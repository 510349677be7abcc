package com.nordenix.intergration.event;

/**
 * Bus events of the app's managers; listeners use toString() as the key.
 */
public enum MgrEventType {
    mgr_logout,
    mgr_curr_use_cluster_change,
    mgr_cluster_disk_change,
    mgr_switch_to_file,
    mgr_close_main_activity
}
