package com.nordenix.intergration.bean.movie;

/**
 * One download search site offered to the user.
 */
public class DownloadSearchSiteBean {
    private SearchSiteEnum site;

    public DownloadSearchSiteBean(SearchSiteEnum site) {
        this.site = site;
    }
}
