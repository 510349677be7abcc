package com.nordenix.intergration.bean.movie;

/**
 * Where download sources for a film are searched. CustomUrl is a page the user names; the app
 * offers the others as search sites (none are known here).
 */
public enum SearchSiteEnum {
    CustomUrl
}
