/*
 * Sorts file names into categories by extension. Each constant is built by one of four
 * constructors: an extension list with opener apps, an extension list alone, an alias only, or a
 * composite that collects earlier constants as children and joins their extension lists.
 * getFileExtend lowercases the text after the last dot. It returns the first non-composite
 * constant, in declaration order, whose list contains that text, and falls back to OTHER. The
 * instance methods act on the first opener package of the constants that have one.
 */
package com.nordenix.newversion.file.bean;

import com.nordenix.AppContext;
import com.nordenix.R;
import com.nordenix.intergration.common.wps.WpsUtil;
import com.nordenix.util.PackageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public enum FileClassification {
    /**
     * The opener package name is one of two strings, chosen by WpsUtil.USE_PRO when the enum class
     * initialises.
     */
    TXT("txt",
            new String[]{"txt"},
            new NewApkBean[]{
                    new NewApkBean("WPS-Office", (WpsUtil.USE_PRO ? "com.kingsoft.moffice_pro" : "cn.wps.moffice_eng"), R.mipmap.common_icon_wps)}),
    DOC("doc",
            new String[]{"doc", "docx"},
            new NewApkBean[]{
                    new NewApkBean("WPS-Office", (WpsUtil.USE_PRO ? "com.kingsoft.moffice_pro" : "cn.wps.moffice_eng"), R.mipmap.common_icon_wps)}),
    XLS("excel",
            new String[]{"xls", "xlsx"},
            new NewApkBean[]{
                    new NewApkBean("WPS-Office", (WpsUtil.USE_PRO ? "com.kingsoft.moffice_pro" : "cn.wps.moffice_eng"), R.mipmap.common_icon_wps)}),
    PPT("ppt",
            new String[]{"ppt", "pptx"},
            new NewApkBean[]{
                    new NewApkBean("WPS-Office", (WpsUtil.USE_PRO ? "com.kingsoft.moffice_pro" : "cn.wps.moffice_eng"), R.mipmap.common_icon_wps)}),
    PDF("pdf",
            new String[]{"pdf"},
            new NewApkBean[]{
                    new NewApkBean("WPS-Office", (WpsUtil.USE_PRO ? "com.kingsoft.moffice_pro" : "cn.wps.moffice_eng"), R.mipmap.common_icon_wps)}),
    /**
     * getFileExtend scans in declaration order and ZIP also lists "rar", so a name like "a.rar"
     * resolves to ZIP. findByAlias likewise returns ZIP for the alias the two constants share.
     */
    ZIP("压缩包", new String[]{"zip", "rar"}),
    RAR("压缩包", new String[]{"rar"}),
    /**
     * Composite constructors read their children's extendNames, so every child must be declared
     * earlier. ALL_DOCUMENT gets doc, docx, xls, xlsx, ppt, pptx, pdf, txt, in that order.
     */
    ALL_DOCUMENT("文档", DOC, XLS, PPT, PDF, TXT),
    MUSIC("音乐", new String[]{"mp3", "wma", "m4a", "cda", "wav", "mp2", "mp1", "asf", "ra", "rma", "mid", "midi", "rmi", "xmi", "ogg", "ape", "flac", "aac", "vqf", "tvq", "mod", "aiff", "au", "dsf", "dff", "amr", "m4r"}),
    VIDEO("视频", new String[]{"mp4", "avi", "mkv", "rmvb", "mov", "wmv", "vob", "swf", "mpg", "flv", "rm", "3gp", "gif", "webm", "ts"}),
    IMAGE("图片", new String[]{"jpeg", "jpg", "png", "bmp", "webp"}),

    /**
     * ALL holds ALL_DOCUMENT itself as a child, not its five members. Its extendNames is the
     * flattened union of all four children's lists.
     */
    ALL("所有文件", ALL_DOCUMENT, MUSIC, VIDEO, IMAGE),
    EXE("可执行文件", new String[]{"exe", "msi", "iso", "sis", "jar", "sisx", "xap", "apk", "ipa", "io", "dmg", "pkg", "app"}),

    BT("种子", new String[]{"torrent"}),
    PSD("psd", new String[]{"psd"}),
    AI("ai", new String[]{"ai"}),
    ID("id", new String[]{"id"}),

    YH_WEB("云汇网页", new String[]{"yhweb"}),

    /**
     * OTHER has null extendNames, so the scan skips it and it is only ever returned as the
     * fallback.
     */
    OTHER("其他文件");

    public String alias = "";
    /**
     * Null for OTHER. Leaf constants get a fixed-size Arrays.asList view, on which add throws.
     * Composites get a LinkedList.
     */
    public List<String> extendNames;
    /**
     * Non-null only for the five constants built with the three-argument constructor.
     */
    public List<NewApkBean> openApks;
    public List<FileClassification> childFileClassification = new ArrayList<>();

    /**
     * True only for composites. getFileExtend skips them, so a leaf category is reported instead
     * of a set like ALL.
     */
    private boolean isSet = false;

    FileClassification(String alias, String[] extendNames, NewApkBean[] openApks) {
        this.alias = alias;
        this.extendNames = Arrays.asList(extendNames);
        this.openApks = Arrays.asList(openApks);
    }

    FileClassification(String alias, String[] extendNames) {
        this.alias = alias;
        this.extendNames = Arrays.asList(extendNames);
    }

    FileClassification(String alias) {
        this.alias = alias;
    }

    FileClassification(String alias, FileClassification... classifications) {
        this.alias = alias;
        this.extendNames = new LinkedList<>();
        this.isSet = true;
        for (FileClassification fc : classifications) {
            this.childFileClassification.add(fc);
            this.extendNames.addAll(fc.extendNames);
        }
    }

    /**
     * Returns the first constant in declaration order whose alias equals the argument. Returns
     * null when none does, including for a null argument.
     */
    public static FileClassification findByAlias(String alias) {
        for (FileClassification fc : FileClassification.values()){
            if (fc.alias.equals(alias)){
                return fc;
            }
        }
        return null;
    }

    public static FileClassification getFileExtend(String fileName) {
        if (fileName == null) {
            return FileClassification.OTHER;
        }
        // With no dot, lastIndexOf gives -1, so the whole name becomes the extension: "README"
        // becomes "readme", matches nothing and gives OTHER. "Photo.JPG" becomes "jpg" and gives
        // IMAGE.
        String extendName = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();

        for (FileClassification fc : FileClassification.values()) {
            if (!fc.isSet) {
                if (fc.extendNames == null) {
                    continue;
                }
                for (String exName : fc.extendNames) {
                    if (extendName.equals(exName)) {
                        return fc;
                    }
                }
            }
        }
        return FileClassification.OTHER;
    }

    public boolean hasOpenApk() {
        return openApks != null;
    }

    /**
     * Only the first opener is checked. Constants without openers return false without querying
     * the package manager.
     */
    public boolean isFirstOpenApkInstalled() {
        return openApks != null && PackageUtil.isAppInstalled(AppContext.getContext(), openApks.get(0).packageName);
    }

    /**
     * Does nothing for constants without openers.
     */
    public void toFirstOpenAppInMarket() {
        if (openApks != null) {
            PackageUtil.openAppInMarket(AppContext.getContext(), openApks.get(0).packageName);
        }
    }
}
