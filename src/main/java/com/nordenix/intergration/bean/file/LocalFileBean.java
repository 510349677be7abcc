package com.nordenix.intergration.bean.file;

import java.io.File;

/**
 * A file or folder on the phone, with the name it is shown under ("" for its own name).
 */
public class LocalFileBean {
    private final String alias;
    private final File file;

    public LocalFileBean(String alias, File file) {
        this.alias = alias;
        this.file = file;
    }

    public String getAlias() {
        return alias;
    }

    public File getFile() {
        return file;
    }
}
