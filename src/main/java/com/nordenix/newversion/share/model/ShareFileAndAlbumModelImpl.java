/*
 * Model behind ShareFileAndAlbumPresenter. Each method wraps an SDK call made through
 * CoreRegistry.getCurrent() in an RxJava 1 Observable.create, so nothing runs until something
 * subscribes, and the subscriber's scheduler decides the thread. getShareData lists the
 * share-space root and bundles it with shared albums and movies; it can emit more than once.
 * syncDirFiles relays one SDK sync answer, syncMovie signals only completion or error, and
 * getNewDynamicInfo emits a count once.
 */
package com.nordenix.newversion.share.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.AlbumListBean;
import com.nordenix.newversion.file.presenter.AbstractFilePresenter;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.log.LogUtil;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileCallbacks;
import com.nordenix.newversion.file.widget.FileSorter;
import com.nordenix.newversion.more.movie.bean.MovieListBean;
import com.nordenix.newversion.share.presenter.ShareFileAndAlbumPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareFileAndAlbumModelImpl implements ShareFileAndAlbumPresenter.ShareFileModel {
    @Override
    public Observable<ShareFileAndAlbumPresenter.FileAndAlbumData> getShareData() {
        return Observable.create(new Observable.OnSubscribe<ShareFileAndAlbumPresenter.FileAndAlbumData>() {
            @Override
            public void call(final Subscriber<? super ShareFileAndAlbumPresenter.FileAndAlbumData> subscriber) {
                try {
                    // The share root is fetched once and captured by all three callbacks as the
                    // parent of whatever list they emit. If this call or getDirFiles throws
                    // YHSdkException, the stream errors instead.
                    final FileBean currentDir = CoreRegistry.getCurrent().getFileManager().getShareSpaceRoot();
                    // getDirFiles answers through several callbacks. Each success callback builds
                    // a fresh FileAndAlbumData and emits it, so a subscriber may see an early
                    // result followed by fuller ones.
                    CoreRegistry.getCurrent().getFileManager().getDirFiles(currentDir.getFid(), new FileCallbacks.SyncCallback() {

                        @Override
                        public void onFailed(String error) {
                            subscriber.onError(new Exception(error));
                        }

                        @Override
                        public void onStart() {
                            // onStart emits an empty file list under the share root together with
                            // freshly loaded shared albums and movies. The screen can therefore
                            // show albums and movies before any files arrive.
                            AbstractFilePresenter.BaseFileModel.DirFileRequestBean fileRequestBean = new AbstractFilePresenter.BaseFileModel.DirFileRequestBean();
                            fileRequestBean.fileBeanList = new ArrayList<>();
                            fileRequestBean.parentFileBean = currentDir;
                            ShareFileAndAlbumPresenter.FileAndAlbumData data = new ShareFileAndAlbumPresenter.FileAndAlbumData();
                            AlbumListBean albumBeanList = new AlbumListBean();
                            try {
                                // An album load failure is only printed. The data still carries
                                // this AlbumListBean, just without a successful init; the movie
                                // load below is handled the same way.
                                albumBeanList.init(CoreRegistry.getCurrent().getPhotoManager().getSharedAlbums());
                            } catch (YHSdkException e) {
                                e.printStackTrace();
                            }
                            data.albumListBean = albumBeanList;
                            data.fileRequestBean = fileRequestBean;

                            MovieListBean movieListBean = new MovieListBean();
                            try {
                                movieListBean.init(CoreRegistry.getCurrent().getMovieManager().getSharedMovies());
                            } catch (YHSdkException e) {
                                e.printStackTrace();
                            }
                            data.movieListBean = movieListBean;

                            subscriber.onNext(data);
                        }

                        @Override
                        public void onFilesLoaded(List<FileBean> results) {
                            AbstractFilePresenter.BaseFileModel.DirFileRequestBean fileRequestBean = new AbstractFilePresenter.BaseFileModel.DirFileRequestBean();
                            fileRequestBean.fileBeanList = results;
                            fileRequestBean.parentFileBean = currentDir;
                            //排序
                            FileSorter.MODIFY_TIME.sortList(results, true);
                            ShareFileAndAlbumPresenter.FileAndAlbumData data = new ShareFileAndAlbumPresenter.FileAndAlbumData();

                            AlbumListBean albumBeanList = new AlbumListBean();
                            try {
                                albumBeanList.init(CoreRegistry.getCurrent().getPhotoManager().getSharedAlbums());
                            } catch (YHSdkException e) {
                                e.printStackTrace();
                            }
                            data.fileRequestBean = fileRequestBean;
                            data.albumListBean = albumBeanList;

                            MovieListBean movieListBean = new MovieListBean();
                            try {
                                movieListBean.init(CoreRegistry.getCurrent().getMovieManager().getSharedMovies());
                            } catch (YHSdkException e) {
                                e.printStackTrace();
                            }
                            data.movieListBean = movieListBean;

                            subscriber.onNext(data);
                        }

                        @Override
                        public void onAppFilesLoaded(AppModuleFileInfo[] results) {
                            // This path fills updateInfoList instead of fileBeanList and sets no
                            // album or movie list, so those fields keep FileAndAlbumData's
                            // defaults in this emission.
                            ShareFileAndAlbumPresenter.FileAndAlbumData data = new ShareFileAndAlbumPresenter.FileAndAlbumData();
                            AbstractFilePresenter.BaseFileModel.DirFileRequestBean fileRequestBean = new AbstractFilePresenter.BaseFileModel.DirFileRequestBean();
                            fileRequestBean.updateInfoList = new ArrayList<>(Arrays.asList(results));
                            fileRequestBean.parentFileBean = currentDir;
                            data.fileRequestBean = fileRequestBean;
                            subscriber.onNext(data);
                        }
                    });
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
                // Not completed here: the SDK may call back again after getDirFiles returns.
            }
        });
    }

    @Override
    public Observable<List<AppModuleFileInfo>> syncDirFiles(final String dirPath) {
        return Observable.create(new Observable.OnSubscribe<List<AppModuleFileInfo>>() {
            @Override
            public void call(final Subscriber<? super List<AppModuleFileInfo>> subscriber) {
                try {
                    LogUtil.log("SyncDirFiles-> BaseFileM  Start " + dirPath);
                    // The callback either copies the array into a new ArrayList and completes, or
                    // turns the error string into an Exception. For example, three synced entries
                    // arrive as one list of size 3.
                    CoreRegistry.getCurrent().getFileManager().syncDirFiles(dirPath, new FileCallbacks.AppFileCallback() {

                        @Override
                        public void onAppFilesLoaded(AppModuleFileInfo[] fileBeen) {
                            LogUtil.log("SyncDirFiles-> BaseFileM  onNext  sync_count：" + fileBeen.length);
                            subscriber.onNext(new ArrayList<>(Arrays.asList(fileBeen)));
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onAppError(String error) {
                            LogUtil.log("SyncDirFiles-> BaseFileM  onError");
                            subscriber.onError(new Exception(error));
                        }
                    });
                } catch (YHSdkException e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
                // This log runs as soon as syncDirFiles returns, which can be before either
                // callback fires if the SDK answers later.
                LogUtil.log("SyncDirFiles-> BaseFileM  End " + dirPath);
            }
        });
    }
    @Override
    public Observable<Boolean> syncMovie() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                try {
                    // No Boolean value is ever handed on. Success is signalled only by the
                    // onCompleted call that follows sync.
                    CoreRegistry.getCurrent().getMovieManager().syncMovies(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Integer> getNewDynamicInfo() {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    LogUtil.log("DynamicChange -> ShareModel  getNewDynamicInfo");
                    // The count is handed on before onCompleted; an exception skips both.
                    subscriber.onNext(CoreRegistry.getCurrent().getShareService().getNewDynamicCount());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        });
    }
}
