package com.nordenix.newversion.share.model;

import c.b_2;
import c.f_2;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.AlbumListBean;
import com.nordenix.intergration.module.file.presenter.AbstractFilePresenter;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.log.LogUtil;
import com.nordenix.newversion.core.CoreManager;
import com.nordenix.newversion.core.FileModule;
import com.nordenix.newversion.file.widget.FileSorter;
import com.nordenix.newversion.more.movie.bean.MovieListBean;
import com.nordenix.newversion.share.presenter.ShareFileAndAlbumPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Supplies the share screen. This means the share root listing together with album and movie
 * lists, directory and movie syncs, and the count of new dynamic entries.
 */
public class ShareFileAndAlbumModelImpl implements ShareFileAndAlbumPresenter.ShareFileModel {
    @Override
    public b_2<ShareFileAndAlbumPresenter.FileAndAlbumData> getShareData() {
        return b_2.a(new b_2.a_2<ShareFileAndAlbumPresenter.FileAndAlbumData>() {
            @Override
            public void a(final f_2<? super ShareFileAndAlbumPresenter.FileAndAlbumData> subscriber) {
                try {
                    final FileBean currentDir = CoreManager.getInstance().getFileModule().getShareRootDir();
                    // onStart passes data with an empty file list, and onFilesLoaded passes it
                    // with the loaded list. If both run, the subscriber receives two data objects.
                    CoreManager.getInstance().getFileModule().loadDirFiles(currentDir.getFid(), new FileModule.DirFilesCallback() {

                        @Override
                        public void onFailed(String error) {
                            // The callback's error string is wrapped in a plain Exception.
                            subscriber.a(new Exception(error));
                        }

                        @Override
                        public void onStart() {
                            AbstractFilePresenter.BaseFileModel.DirFileRequestBean fileRequestBean = new AbstractFilePresenter.BaseFileModel.DirFileRequestBean();
                            fileRequestBean.fileBeanList = new ArrayList<>();
                            fileRequestBean.parentFileBean = currentDir;
                            ShareFileAndAlbumPresenter.FileAndAlbumData data = new ShareFileAndAlbumPresenter.FileAndAlbumData();
                            AlbumListBean albumBeanList = new AlbumListBean();
                            // Album and movie failures are only printed. The bean is still
                            // attached uninitialised, so file data is delivered even when those
                            // lists fail.
                            try {
                                albumBeanList.init(CoreManager.getInstance().getPhotoModule().getAlbumList());
                            } catch (YHSdkException e) {
                                e.printStackTrace();
                            }
                            data.albumListBean = albumBeanList;
                            data.fileRequestBean = fileRequestBean;

                            MovieListBean movieListBean = new MovieListBean();
                            try {
                                movieListBean.init(CoreManager.getInstance().getMovieModule().getMovieList());
                            } catch (YHSdkException e) {
                                e.printStackTrace();
                            }
                            data.movieListBean = movieListBean;

                            subscriber.a(data);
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
                                albumBeanList.init(CoreManager.getInstance().getPhotoModule().getAlbumList());
                            } catch (YHSdkException e) {
                                e.printStackTrace();
                            }
                            data.fileRequestBean = fileRequestBean;
                            data.albumListBean = albumBeanList;

                            MovieListBean movieListBean = new MovieListBean();
                            try {
                                movieListBean.init(CoreManager.getInstance().getMovieModule().getMovieList());
                            } catch (YHSdkException e) {
                                e.printStackTrace();
                            }
                            data.movieListBean = movieListBean;

                            subscriber.a(data);
                        }

                        @Override
                        public void onAppFilesLoaded(AppModuleFileInfo[] results) {
                            // Only fileRequestBean is set on this path, carrying updateInfos
                            // instead of fileBeanList. The album and movie lists are not assigned.
                            ShareFileAndAlbumPresenter.FileAndAlbumData data = new ShareFileAndAlbumPresenter.FileAndAlbumData();
                            AbstractFilePresenter.BaseFileModel.DirFileRequestBean fileRequestBean = new AbstractFilePresenter.BaseFileModel.DirFileRequestBean();
                            // Copied into an ArrayList because Arrays.asList gives a fixed-size
                            // view of the array. A null array throws here.
                            fileRequestBean.updateInfos = new ArrayList<>(Arrays.asList(results));
                            fileRequestBean.parentFileBean = currentDir;
                            data.fileRequestBean = fileRequestBean;
                            subscriber.a(data);
                        }
                    });
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.a(e);
                }
                // Reached after loadDirFiles returns and also after the catch block. If the
                // callbacks run later, this call comes before their data.
                subscriber.a();
            }
        });
    }

    @Override
    public b_2<List<AppModuleFileInfo>> syncDirFiles(final String dirPath) {
        return b_2.a(new b_2.a_2<List<AppModuleFileInfo>>() {
            @Override
            public void a(final f_2<? super List<AppModuleFileInfo>> subscriber) {
                try {
                    LogUtil.log("SyncDirFiles-> BaseFileM  Start " + dirPath);
                    CoreManager.getInstance().getFileModule().syncDirFiles(dirPath, new FileModule.SyncCallback() {

                        @Override
                        public void onAppFilesLoaded(AppModuleFileInfo[] fileBeen) {
                            LogUtil.log("SyncDirFiles-> BaseFileM  onNext  sync_count：" + fileBeen.length);
                            // A new ArrayList is made because Arrays.asList is fixed-size and
                            // backed by the given array.
                            subscriber.a(new ArrayList<>(Arrays.asList(fileBeen)));
                        }

                        @Override
                        public void onAppError(String error) {
                            LogUtil.log("SyncDirFiles-> BaseFileM  onError");
                            subscriber.a(new Exception(error));
                        }
                    });
                    // Runs as soon as syncDirFiles returns, not from inside its callbacks. It is
                    // skipped when syncDirFiles throws.
                    subscriber.a();
                } catch (YHSdkException e) {
                    subscriber.a(e);
                    e.printStackTrace();
                }
                LogUtil.log("SyncDirFiles-> BaseFileM  End " + dirPath);
            }
        });
    }
    @Override
    public b_2<Boolean> syncMovie() {
        return b_2.a(new b_2.a_2<Boolean>() {
            @Override
            public void a(final f_2<? super Boolean> subscriber) {
                try {
                    // No Boolean value is ever handed on. Success is signalled only by the
                    // no-argument call that follows sync.
                    CoreManager.getInstance().getMovieModule().sync(true);
                    subscriber.a();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.a(e);
                }
            }
        });
    }

    @Override
    public b_2<Integer> getNewDynamicInfo() {
        return b_2.a(new b_2.a_2<Integer>() {
            @Override
            public void a(f_2<? super Integer> subscriber) {
                try {
                    LogUtil.log("DynamicChange -> ShareModel  getNewDynamicInfo");
                    // The count is handed on before the no-argument call; an exception skips both.
                    subscriber.a(CoreManager.getInstance().getDynamicModule().getNewDynamicCount());
                    subscriber.a();
                } catch (Exception e) {
                    subscriber.a(e);
                    e.printStackTrace();
                }
            }
        });
    }
}
