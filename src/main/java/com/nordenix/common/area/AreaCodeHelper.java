package com.nordenix.common.area;

import android.text.TextUtils;

import java.util.Locale;

public class AreaCodeHelper {

    /**
     * The phone's language and region, e.g. "zh-CN", or only the language when no region is set.
     */
    public static String getLocaleTag() {
        Locale locale = Locale.getDefault();
        return TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }
}
