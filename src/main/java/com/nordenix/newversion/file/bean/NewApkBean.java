package com.nordenix.newversion.file.bean;

/**
 * An app offered for opening a kind of file: its name, package and icon.
 */
public class NewApkBean {
    public String name;
    public String packageName;
    public int iconRes;

    public NewApkBean(String name, String packageName, int iconRes) {
        this.name = name;
        this.packageName = packageName;
        this.iconRes = iconRes;
    }
}
