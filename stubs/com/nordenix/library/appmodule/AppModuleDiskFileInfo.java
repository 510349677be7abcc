// Stands in for the storage box's client SDK (README, "Stand-ins"): one page of a folder listing.
package com.nordenix.library.appmodule;

public class AppModuleDiskFileInfo {
    public AppModuleFileInfo[] fileInfos;
    /** Where the next page starts; pass it back to get that page. */
    public String page;
    public boolean has_next;
}
