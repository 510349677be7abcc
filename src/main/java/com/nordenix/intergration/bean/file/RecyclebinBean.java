/*
 * Keeps one recycle-bin entry's fid and name, copied once from the SDK's file record.
 */
package com.nordenix.intergration.bean.file;

import com.nordenix.library.appmodule.AppModuleFileInfo;

/**
 * An entry in the box's recycle bin.
 */
public class RecyclebinBean {
    private final String fid;
    private final String name;

    /**
     * Other fields of the record are not kept.
     */
    public RecyclebinBean(AppModuleFileInfo info) {
        fid = info.fid;
        name = info.name;
    }

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }
}
