/*
 * Serves film collection and movie download work for one user and cluster. Film calls go straight
 * to the AppModuleManager, and each call that changes data is followed by an incremental
 * syncMovies(false); its callback reports every added, deleted or updated film through
 * MovieMsgSender. Download and URL resolution calls go through a private DownloadRequest. Each
 * checks isOk, turns a failure into a plain Exception carrying the SDK message, and otherwise
 * casts the response bean to the type it expects. The URL parsing helpers take their site rules
 * from the global app info.
 */
package com.nordenix.newversion.core;

import com.nordenix.AppGlobals;
import com.nordenix.PageInfo;
import com.nordenix.intergration.bean.manager.AppInfoBean;
import com.nordenix.intergration.bean.movie.DownloadSearchSiteBean;
import com.nordenix.intergration.bean.movie.DownloadTaskBean;
import com.nordenix.intergration.bean.movie.DownloadTaskListReqBean;
import com.nordenix.intergration.bean.movie.DownloadTaskNumberBean;
import com.nordenix.intergration.bean.movie.DownloadTaskProgressBean;
import com.nordenix.intergration.bean.movie.DownloadTaskProgressListBean;
import com.nordenix.intergration.bean.movie.GetUrlResolveBean;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.bean.movie.MovieKeywordBean;
import com.nordenix.intergration.bean.movie.SearchSiteEnum;
import com.nordenix.intergration.bean.movie.UrlResolveBean;
import com.nordenix.intergration.common.MovieMsgSender;
import com.nordenix.library.appmodule.AppModuleCommonDefine;
import com.nordenix.library.appmodule.AppModuleFilmInfo;
import com.nordenix.library.appmodule.AppModuleManager;
import com.nordenix.library.appmodule.FilmSearchInfo;
import com.nordenix.library.appmodule.IAppModuleSyncCallback;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.log.LogUtil;
import com.nordenix.request.sdk.ResponseSdk;
import com.nordenix.util.PathUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Func1;

public class MovieRepository {
    private Core core;
    private String clusterId;
    private String uid;
    private AppModuleManager moduleManager;
    private DownloadRequest downloadRequest;

    public MovieRepository(Core core, String clusterId, String uid, AppModuleManager moduleManager) {
        this.core = core;
        this.clusterId = clusterId;
        this.uid = uid;
        this.moduleManager = moduleManager;
        // Each repository owns its own DownloadRequest, while the module manager is supplied by
        // the caller.
        downloadRequest = new DownloadRequest();
    }

    /**
     * Maps film infos to MovieBeans one for one in array order. An empty array gives an empty
     * list, and a null array throws NullPointerException from the loop.
     */
    private Func1<AppModuleFilmInfo[], List<MovieBean>> filmMapper = new Func1<AppModuleFilmInfo[], List<MovieBean>>() {
        @Override
        public List<MovieBean> call(AppModuleFilmInfo[] appModuleFilmInfos) {
            List<MovieBean> result = new ArrayList<>();

            for (AppModuleFilmInfo o : appModuleFilmInfos) {
                result.add(new MovieBean(o));
            }
            return result;
        }
    };

    /**
     * Applies the same one-for-one mapping to web search results, using the FilmSearchInfo
     * constructor of MovieBean.
     */
    private Func1<FilmSearchInfo[], List<MovieBean>> searchFilmMapper = new Func1<FilmSearchInfo[], List<MovieBean>>() {
        @Override
        public List<MovieBean> call(FilmSearchInfo[] appModuleFilmInfos) {
            List<MovieBean> result = new ArrayList<>();
            for (FilmSearchInfo o : appModuleFilmInfos) {
                result.add(new MovieBean(o));
            }
            return result;
        }
    };


    /**
     * isAll is forwarded unchanged to syncFilms; the mutating methods below all pass false.
     */
    public void syncMovies(boolean isAll) {
        // From the first film sync on, the films are kept in step with the box.
        AppGlobals.isSyncing = true;
        moduleManager.syncFilms(new IAppModuleSyncCallback<AppModuleFilmInfo>() {
            @Override
            public void indicateSyncResult(AppModuleFilmInfo[] appModuleFilmInfos, String s) {
                handleSyncResult(appModuleFilmInfos, s);
            }

            // Dispatches each reported film by update_type. Items whose type matches none of the
            // three constants are logged and skipped.
            private void handleSyncResult(AppModuleFilmInfo[] appModuleFilmInfos, String s) {
                for (final AppModuleFilmInfo item : appModuleFilmInfos) {
                    LogUtil.log("syncMovies indicateSyncResult item " + item.update_type + "   " + item.id + "  " + item.name);
                    if (item.update_type == AppModuleCommonDefine.UPDATETYPE_ADDED) {
                        MovieMsgSender.addMovie(new MovieBean(item));
                    } else if (item.update_type == AppModuleCommonDefine.UPDATETYPE_DELETED) {
                        MovieMsgSender.deleteMovie(new MovieBean(item));
                    } else if (item.update_type == AppModuleCommonDefine.UPDATETYPE_UPDATED) {
                        MovieMsgSender.updateMovie(new MovieBean(item));
                    }
                }
            }

        }, isAll);
    }


    public List<MovieBean> getUserMovies() {
        AppModuleFilmInfo[] infos = moduleManager.getUserFilms();
        return filmMapper.call(infos);
    }

    /**
     * Same mapping as getUserMovies, over the films the manager reports as shared.
     */
    public List<MovieBean> getSharedMovies() {
        AppModuleFilmInfo[] infos = moduleManager.getSharedFilms();
        return filmMapper.call(infos);
    }

    /**
     * key goes to the manager's web film search, and the results are mapped through
     * searchFilmMapper rather than filmMapper.
     */
    public List<MovieBean> searchMovies(String key) {
        FilmSearchInfo[] infos = moduleManager.searchFilmFromWeb(key);
        return searchFilmMapper.call(infos);
    }

    /**
     * The sync runs only after the manager call returns, so it starts from the changed state.
     */
    public void shareMovie(MovieBean movie) {
        moduleManager.shareFilm(movie.getId());
        syncMovies(false);
    }

    public void cancelShareMovie(MovieBean movie) {
        moduleManager.cancelShareFilm(movie.getId());
        syncMovies(false);
    }

    /**
     * Sends the bean's descriptive fields to the manager and returns a new bean built from the
     * film info it gives back. That bean is created before the sync starts.
     */
    public MovieBean collectMovie(MovieBean movie, boolean isOnlySearchName) {
        AppModuleFilmInfo filmInfo = moduleManager.collectFilm(movie.getName(),
                movie.getCover_url(),
                movie.getInfo(),
                movie.getActors(),
                movie.getDirectors(),
                movie.getYear(),
                movie.getRating(),
                movie.getStars(),
                isOnlySearchName);
        MovieBean movieBean = new MovieBean(filmInfo);
        syncMovies(false);
        return movieBean;
    }

    /**
     * Deletes by id only, then runs the incremental sync like the other collection changes.
     */
    public void deleteMovieCollection(long movieId) {
        moduleManager.deleteFilmCollection(movieId);
        syncMovies(false);
    }

    /**
     * Returns the manager's summary string as is; no sync runs because nothing is changed.
     */
    public String searchMovieSummary(String key) {
        return moduleManager.searchFilmSummary(key);
    }

    /**
     * Wraps the single URL in a one-element array so it can use addFilmBinding, the same as
     * addMovieBindings.
     */
    public MovieBean addMovieBinding(long filmId, String url) {
        String[] urls = new String[1];
        urls[0] = url;
        AppModuleFilmInfo filmInfo = moduleManager.addFilmBinding(filmId, urls);
        MovieBean movieBean = new MovieBean(filmInfo);
        syncMovies(false);
        return movieBean;
    }

    public MovieBean addMovieBindings(long filmId, List<String> list) {
        // An empty list becomes an empty array, which is still passed on and followed by a sync.
        AppModuleFilmInfo filmInfo = moduleManager.addFilmBinding(filmId, list.toArray(new String[list.size()]));
        MovieBean movieBean = new MovieBean(filmInfo);
        syncMovies(false);
        return movieBean;
    }

    public MovieBean removeMovieBinding(long filmId, String url) {
        String[] urls = new String[1];
        urls[0] = url;
        AppModuleFilmInfo filmInfo = moduleManager.removeFilmBinding(filmId, urls);
        MovieBean movieBean = new MovieBean(filmInfo);
        syncMovies(false);
        return movieBean;
    }

    /**
     * Returns every SearchSiteEnum value except CustomUrl, in declaration order, each wrapped in a
     * DownloadSearchSiteBean.
     */
    public List<DownloadSearchSiteBean> getDownloadSearchSites() {
        List<DownloadSearchSiteBean> list = new ArrayList<>();
        for (SearchSiteEnum sse : SearchSiteEnum.values()) {
            if (sse == SearchSiteEnum.CustomUrl) {
                continue;
            }
            list.add(new DownloadSearchSiteBean(sse));
        }
        return list;
    }

    public void updateMovieCollection(long filmId, String filmName, String keyword, String profile) {
        moduleManager.updateFilmCollection(filmId, filmName, keyword, profile);
        syncMovies(false);
    }

    /**
     * As in every SDK-backed method below, a response that is not ok becomes an Exception with the
     * SDK error message. An ok response is cast to the bean type this request returns.
     */
    public String getMovieKeyword(String name) throws Exception {
        ResponseSdk sdk = downloadRequest.getKeyword(name);
        if (!sdk.isOk()) {
            throw new Exception(sdk.getException().getMsg());
        }
        MovieKeywordBean movieKeywordBean = (MovieKeywordBean) sdk.getBaseBean();
        return movieKeywordBean.getKeyword();
    }


    /**
     * lastId is sent as the start cursor and pageSize as ps, and the page info is taken from the
     * list bean.
     */
    public PageInfo<DownloadTaskBean> getDownloadingTasks(String lastId, int pageSize) throws Exception {
        ResponseSdk sdk = downloadRequest.getDownloadTasks(DownloadRequest.TaskType.DOWNLOADING, lastId, pageSize);
        if (!sdk.isOk()) {
            throw new Exception(sdk.getException().getMsg());
        }
        DownloadTaskListReqBean downloadedListBean = (DownloadTaskListReqBean) sdk.getBaseBean();
        return downloadedListBean.getPageInfo();
    }

    public PageInfo<DownloadTaskBean> getCompletedTasks(String lastId, int pageSize) throws Exception {
        ResponseSdk sdk = downloadRequest.getDownloadTasks(DownloadRequest.TaskType.COMPLETED, lastId, pageSize);
        if (!sdk.isOk()) {
            throw new Exception(sdk.getException().getMsg());
        }
        DownloadTaskListReqBean downloadedListBean = (DownloadTaskListReqBean) sdk.getBaseBean();
        return downloadedListBean.getPageInfo();
    }

    /**
     * Sends the task ids as one list and returns the progress entries from the list bean.
     */
    public List<DownloadTaskProgressBean> getDownloadProgress(List<Long> taskIds) throws Exception {
        ResponseSdk sdk = downloadRequest.getDownloadProgress(taskIds);
        if (!sdk.isOk()) {
            throw new Exception(sdk.getException().getMsg());
        }
        DownloadTaskProgressListBean progressListBean = (DownloadTaskProgressListBean) sdk.getBaseBean();
        return progressListBean.getDownloadTaskProgressBeanList();
    }

    public int getDownloadTaskCount() throws Exception {
        // 1 is the value of TaskType.DOWNLOADING, so this counts the downloading list.
        ResponseSdk sdk = downloadRequest.getDownloadTaskCount(1);
        if (!sdk.isOk()) {
            throw new Exception(sdk.getException().getMsg());
        }
        DownloadTaskNumberBean numberBean = (DownloadTaskNumberBean) sdk.getBaseBean();
        return numberBean.getNum();
    }


    /**
     * The torrent file is read before any request is made, so an oversized file fails with
     * IOException before anything is sent.
     */
    public DownloadTaskBean createBtDownloadTask(String name, long filmId, String path) throws Exception {
        ResponseSdk sdk = downloadRequest.createBtDownloadTask(name, filmId, readBtContent(path));
        if (!sdk.isOk()) {
            throw new Exception(sdk.getException().getMsg());
        }
        return (DownloadTaskBean) sdk.getBaseBean();
    }

    public DownloadTaskBean createDownloadTask(String url, String name, String keyword, long filmId) throws Exception {
        ResponseSdk sdk = downloadRequest.createDownloadTask(url, name, keyword, filmId);
        if (!sdk.isOk()) {
            throw new Exception(sdk.getException().getMsg());
        }
        return (DownloadTaskBean) sdk.getBaseBean();
    }

    /**
     * Start and pause both return the task's progress bean from the response.
     */
    public DownloadTaskProgressBean startDownloadTask(long id) throws Exception {
        ResponseSdk sdk = downloadRequest.startDownloadTask(id);
        if (!sdk.isOk()) {
            throw new Exception(sdk.getException().getMsg());
        }
        return (DownloadTaskProgressBean) sdk.getBaseBean();
    }

    public DownloadTaskProgressBean pauseDownloadTask(long id) throws Exception {
        ResponseSdk sdk = downloadRequest.pauseDownloadTask(id);
        if (!sdk.isOk()) {
            throw new Exception(sdk.getException().getMsg());
        }
        return (DownloadTaskProgressBean) sdk.getBaseBean();
    }

    public void deleteDownloadTask(long id) throws Exception {
        // Always uses DeleteMode.DELETE, so delete_file is sent as 1.
        ResponseSdk sdk = downloadRequest.deleteDownloadTask(DownloadRequest.DeleteMode.DELETE, id);
        if (!sdk.isOk()) {
            throw new Exception(sdk.getException().getMsg());
        }
    }

    /**
     * Looks up the HTML search rule found by realUrl's domain. It then asks the manager for the
     * sub URLs of reqUrl using that rule's domain, pattern, prefix and offset.
     */
    public List<String> getSubUrls(String reqUrl, String realUrl) {
        List<String> result = new ArrayList<>();
        AppInfoBean.MovieAppInfoBean movieAppInfoBean = AppGlobals.appInfo.getMovieAppInfoBean();
        AppInfoBean.MovieAppInfoBean.HtmlSearchCfg htmlSearchCfg = movieAppInfoBean.findHtmlSearchCfgByDomain(realUrl);
        // With no matching rule, or when getSubUrl throws YHSdkException, nothing is added and the
        // list comes back empty.
        if (htmlSearchCfg != null) {
            try {
                String[] subUrls = moduleManager.getSubUrl(reqUrl, htmlSearchCfg.getDomain(), htmlSearchCfg.getPattern(),
                        htmlSearchCfg.getPrefix(), htmlSearchCfg.getOffset());
                result.addAll(Arrays.asList(subUrls));
            } catch (YHSdkException e) {
                e.printStackTrace();
            }
        }
        return result;

    }

    /**
     * Passes the configured search rule list, converted to an array, to parseDownloadUrl and
     * returns the result as a new list.
     */
    public List<String> parseDownloadUrls(String url) {
        List<String> result = new ArrayList<>();

        AppInfoBean.MovieAppInfoBean movieAppInfoBean = AppGlobals.appInfo.getMovieAppInfoBean();
        List<String> res = movieAppInfoBean.getSearchCfgList();
        String[] urls = res.toArray(new String[res.size()]);
        // The returned array is copied into an ArrayList, so callers may add to or remove from the
        // result.
        String[] parseRes = moduleManager.parseDownloadUrl(url, urls);
        result.addAll(Arrays.asList(parseRes));
        return result;

    }

    public List<String> getDownloadableUrls(String url) {
        List<String> result = new ArrayList<>();

        AppInfoBean.MovieAppInfoBean movieAppInfoBean = AppGlobals.appInfo.getMovieAppInfoBean();
        // Uses the second search rule list, while parseDownloadUrls reads getSearchCfgList.
        List<String> res = movieAppInfoBean.getSearchCfgList2();
        String[] urls = res.toArray(new String[res.size()]);
        String[] parseRes = moduleManager.getDownloadableUrl(url, urls);
        result.addAll(Arrays.asList(parseRes));
        return result;
    }

    public UrlResolveBean resolveUrl(String url) throws Exception {
        ResponseSdk sdk = downloadRequest.resolveUrl(url);
        if (!sdk.isOk()) {
            throw new Exception(sdk.getException().getMsg());
        }
        return (UrlResolveBean) sdk.getBaseBean();
    }

    /**
     * On success the response body is not read; only a failure is reported, as an Exception.
     */
    public void resolveUrls(String keyword, List<String> urls) throws Exception {
        ResponseSdk sdk = downloadRequest.resolveUrls(keyword, urls);
        if (!sdk.isOk()) {
            throw new Exception(sdk.getException().getMsg());
        }
    }

    public GetUrlResolveBean getUrlResolve(String keyword) throws Exception {
        ResponseSdk sdk = downloadRequest.getUrlResolve(keyword);
        if (!sdk.isOk()) {
            throw new Exception(sdk.getException().getMsg());
        }
        return (GetUrlResolveBean) sdk.getBaseBean();
    }

    /**
     * path names a torrent file whose text is read and sent as bt_content.
     */
    public UrlResolveBean resolveBtContent(String path) throws Exception {
        ResponseSdk sdk = downloadRequest.resolveBtContent(readBtContent(path));
        if (!sdk.isOk()) {
            throw new Exception(sdk.getException().getMsg());
        }
        return (UrlResolveBean) sdk.getBaseBean();
    }

    /**
     * Rejects files over 100 MiB (104857600 bytes) before reading. A 150 MB file throws, while a
     * file of exactly 104857600 bytes passes because the check is strictly greater.
     */
    private String readBtContent(String path) throws IOException {
        File file = new File(path);
        // The size check runs only when the file exists; otherwise reading is left to
        // PathUtil.readAsString.
        if (file.exists() && file.length() > 1024 * 1024 * 100) {
            throw new IOException("BT文件过大，无法解析");
        }
        return PathUtil.readAsString(path);
    }
}
