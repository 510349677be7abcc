package com.nordenix.intergration.bean.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings from the server, kept in AppGlobals.appInfo.
 */
public class AppInfoBean {
    private MovieAppInfoBean movieAppInfoBean = new MovieAppInfoBean();

    public MovieAppInfoBean getMovieAppInfoBean() {
        return movieAppInfoBean;
    }

    /**
     * How download links are found in web pages: per site, the pattern of its sub pages, and the
     * patterns of download links.
     */
    public static class MovieAppInfoBean {
        private List<HtmlSearchCfg> htmlSearchCfgList = new ArrayList<>();
        private List<String> searchCfgList = new ArrayList<>();
        private List<String> searchCfgList2 = new ArrayList<>();

        /**
         * The config of the site the url is on, null when there is none.
         */
        public HtmlSearchCfg findHtmlSearchCfgByDomain(String url) {
            for (HtmlSearchCfg cfg : htmlSearchCfgList) {
                if (url.contains(cfg.getDomain())) {
                    return cfg;
                }
            }
            return null;
        }

        public List<String> getSearchCfgList() {
            return searchCfgList;
        }

        public List<String> getSearchCfgList2() {
            return searchCfgList2;
        }

        public static class HtmlSearchCfg {
            private String domain;
            private String pattern;
            private String prefix;
            private int offset;

            public String getDomain() {
                return domain;
            }

            public String getPattern() {
                return pattern;
            }

            public String getPrefix() {
                return prefix;
            }

            public int getOffset() {
                return offset;
            }
        }
    }
}
