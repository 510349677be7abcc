/*
 * Presenter for a screen listing shared files, albums and movies. On init it shows loading, fires
 * a movie sync, fetches combined share data from the model on an IO thread, keeps the file, album
 * and movie lists in fields and tells the view whether to show the list or the empty state, then
 * loads the count that drives the dynamic dot. Message-bus listeners registered in the constructor
 * patch those same held lists in place: file events go through onMessage, album, movie and crumb
 * events through inline observers. Each list field stays null until init's data arrives, and the
 * handlers check for null before touching a list.
 */
package com.nordenix.newversion.share.presenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.ToastUtil;
import com.nordenix.util.log.AppLogger;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.newversion.file.widget.FileSorter;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.AlbumListBean;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.intergration.event.FileEventType;
import com.nordenix.intergration.event.MessageType;
import com.nordenix.intergration.event.PhotoEventType;
import com.nordenix.newversion.file.presenter.AbstractFilePresenter;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.presenter.FileDirPresenter;
import com.nordenix.newversion.more.movie.bean.MovieListBean;
import com.nordenix.newversion.share.model.ShareFileAndAlbumModelImpl;

import java.util.List;

/**
 * Acts as its own observer for the file events, so one onMessage dispatches them all by event
 * name.
 */
public class ShareFileAndAlbumPresenter extends BasePresenter implements MsgMgr.IObserver {
    private ShareFileAndAlbumView shareFileAndAlbumView;
    private ShareFileModel shareFileModel;

    /**
     * Order used whenever files are added, updated or merged into the listing; the constructor
     * sets it to modify time.
     */
    protected FileSorter fileSorter;
    /**
     * Listing of the shared folder; built in init when a full file listing arrives, then kept
     * current by file events.
     */
    private FileListBean fileListBean;
    private boolean isInitted = true;

    /**
     * Album list taken from init's data; the album listeners add, update or remove entries in this
     * same object.
     */
    private AlbumListBean albumListBean;
    /**
     * Movie list taken from init's data; the movie listeners edit this same object in place.
     */
    private MovieListBean movieListBean;


    /**
     * Data source for the screen; each method returns an Observable that the presenter runs on an
     * IO thread and reads on the main thread.
     */
    public interface ShareFileModel {
        Observable<FileAndAlbumData> getShareData();

        Observable<List<AppModuleFileInfo>> syncDirFiles(String parentFid);

        Observable<Integer> getNewDynamicInfo();

        Observable<Boolean> syncMovie();

    }

    /**
     * Screen callbacks, all called on the main thread; showLoading, showList and showEmpty switch
     * between the screen's states.
     */
    public interface ShareFileAndAlbumView {
        void showLoading();

        void showList();

        void showEmpty();

        void setFileData(FileListBean fileBeanList);

        void setAlbumData(AlbumListBean albumBeanList);

        void setMovieData(MovieListBean movieListBean);

        void refreshDynamicIcon(boolean isShowDot);
    }

    /**
     * The model is created here rather than passed in, and every listener is registered before
     * init runs.
     */
    public ShareFileAndAlbumPresenter(BaseActivity activity, ShareFileAndAlbumView shareFileAndAlbumView) {
        super(activity);
        this.shareFileAndAlbumView = shareFileAndAlbumView;
        shareFileModel = new ShareFileAndAlbumModelImpl();
        this.fileSorter = FileSorter.MODIFY_TIME;

        addMessageListener(FileEventType.file_sync_dir_files.toString(), this);
        addMessageListener(FileEventType.file_create.toString(), this);
        addMessageListener(FileEventType.file_move.toString(), this);
        addMessageListener(FileEventType.file_delete.toString(), this);
        addMessageListener(FileEventType.file_update.toString(), this);
        addMessageListener(FileEventType.file_upload_progress_change.toString(), this);
        addMessageListener(FileEventType.file_upload_status_change.toString(), this);
        addMessageListener(FileEventType.file_download_progress_change.toString(), this);
        addMessageListener(FileEventType.file_download_status_change.toString(), this);
        // Only albums flagged as in the share list are added; others do not belong on this screen.
        addMessageListener(PhotoEventType.photo_CreateAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                AlbumBean albumBean = (AlbumBean) msg.getObject("albumBean");
                if (albumListBean != null && albumBean.isInShareList()) {
                    albumListBean.add(albumBean);
                }
            }
        });
        // Removal goes by album id alone, so no bean is needed in the message.
        addMessageListener(PhotoEventType.photo_DeleteAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                long albumId = msg.getLong("albumId");
                if (albumListBean != null) {
                    albumListBean.delete(albumId);
                }
            }
        });
        // An album that is no longer in the share list is removed instead of updated, so unsharing
        // an album makes it disappear here.
        addMessageListener(PhotoEventType.photo_UpdateAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                AlbumBean albumBean = (AlbumBean) msg.getObject("albumBean");
                if (albumListBean != null) {
                    if (albumBean.isInShareList()) {
                        albumListBean.update(albumBean);
                    } else {
                        albumListBean.delete(albumBean.getAid());
                    }
                }
            }
        });
        // Same rule as albums: only movies flagged as shared are added.
        addMessageListener(MessageType.movie_add.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                MovieBean movieBean = (MovieBean) msg.getObject("movieBean");
                if (movieListBean != null && movieBean.isInShareList()) {
                    movieListBean.add(movieBean);
                }
            }
        });
        // Removal goes by the movie id carried in the message.
        addMessageListener(MessageType.movie_delete.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                long id = msg.getLong("id");
                if (movieListBean != null) {
                    movieListBean.delete(id);
                }
            }
        });
        // A movie dropped from the share list is deleted from the held list rather than updated.
        addMessageListener(MessageType.movie_update.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                MovieBean movieBean = (MovieBean) msg.getObject("movieBean");
                if (movieListBean != null) {
                    if (movieBean.isInShareList()) {
                        movieListBean.update(movieBean);
                    } else {
                        movieListBean.delete(movieBean.getId());
                    }
                }

            }
        });

        // Walks a breadcrumb path one folder per pass: the folder after the share root is opened
        // and the rest of the path is sent back out.
        addMessageListener(FileEventType.file_jump_by_crumbs.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                List<FileBean> fileBeanList = (List<FileBean>) msg.getObject("fileBeanList");
                AppLogger.debug(String.format("FileMsg-> FileSharePresenter -> jump_by_crumbs  jumpNum -> %s", fileBeanList.size()));
                // Zero or one crumb leaves no folder below the root to open.
                if (fileBeanList.size() <= 1) {
                    return;
                }
                // Only paths that start at a shared entry are handled by this presenter.
                if (fileBeanList.get(0).isShare()) {
                    UIShowFile.showDirDisplayActivity(getContext(), FileDirPresenter.IFileDirView.DirectoryType.SHARE, fileBeanList.get(1));
                    // The first crumb (the share root) is left out of the forwarded path, so each
                    // pass opens the next folder. With four crumbs, entry 1 is opened here and
                    // entries 1 to 3 are passed on. With two crumbs, only entry 1 is passed on.
                    FileMsgSender.jumpByCrumbs(fileBeanList.subList(1, fileBeanList.size()));
                }
            }
        });
    }

    @Override
    public void init() {
        // Loading stays visible until the share data call below picks list or empty.
        shareFileAndAlbumView.showLoading();
        // The result and any error of the movie sync are ignored; the movie list shown comes from
        // getShareData.
        shareFileModel.syncMovie().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
        shareFileModel.getShareData().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<FileAndAlbumData>() {
            @Override
            public void call(FileAndAlbumData fileAndAlbumData) {
                // The file part comes in one of two shapes: a full listing, which replaces the
                // held listing, or a set of update infos, which is merged into the listing already
                // held.
                if (fileAndAlbumData.fileRequestBean != null) {
                    final AbstractFilePresenter.BaseFileModel.DirFileRequestBean fileRequestBean = fileAndAlbumData.fileRequestBean;
                    if (fileRequestBean.fileBeanList != null) {
                        // A new listing object is built for each full result and handed to the
                        // view, so the view's data is replaced rather than edited.
                        fileListBean = new FileListBean();
                        shareFileAndAlbumView.showList();
                        if (fileRequestBean.parentFileBean != null) {
                            fileListBean.setParentFileBean(fileRequestBean.parentFileBean);
                        }
                        if (fileRequestBean.headFileList != null) {
                            fileListBean.setHeadFileList(fileRequestBean.headFileList);
                        }
                        fileListBean.setFileBeanList(fileRequestBean.fileBeanList);
                        shareFileAndAlbumView.setFileData(fileListBean);
                    } else if (fileRequestBean.updateInfoList != null) {
                        // Merges file changes into the current listing using the same sort order
                        // as other edits.
                        fileListBean.updateByFileOperation(fileRequestBean.updateInfoList, fileSorter);
                    }
                }
                AppLogger.debug(getClass().getSimpleName() + " fileAndAlbumData.albumListBean " + fileAndAlbumData.albumListBean);
                if (fileAndAlbumData.albumListBean != null) {
                    albumListBean = fileAndAlbumData.albumListBean;
                    shareFileAndAlbumView.setAlbumData(albumListBean);
                }
                //相册数据
                if (fileAndAlbumData.albumListBean != null) {
                    albumListBean = fileAndAlbumData.albumListBean;
                    shareFileAndAlbumView.setAlbumData(albumListBean);
                }
                //视频
                if (fileAndAlbumData.movieListBean != null) {
                    movieListBean = fileAndAlbumData.movieListBean;
                    shareFileAndAlbumView.setMovieData(movieListBean);
                }

                // The empty state is shown only when all three parts are absent or empty; for
                // example no files and no movies but one album still shows the list.
                if ((fileListBean == null || fileListBean.isEmpty()) && (albumListBean == null || albumListBean.isEmpty()) && (movieListBean == null || movieListBean.isEmpty())) {
                    shareFileAndAlbumView.showEmpty();
                } else {
                    shareFileAndAlbumView.showList();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The log and the toast are the only reports of this failure; nothing retries it.
                AppLogger.error(getClass().getSimpleName() + "，获取数据失败", throwable);
                // The error is both logged and reported to the user, and the empty view replaces
                // the loading one.
                ToastUtil.show("获取共享数据失败");
                shareFileAndAlbumView.showEmpty();
            }
        });

        // Started right after the share request, without waiting for its result.
        loadDynamicCount();
    }

    /**
     * Public so the dot can be refreshed again later; a count of 3 shows the dot, a count of 0
     * hides it.
     */
    public void loadDynamicCount() {
        shareFileModel.getNewDynamicInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        AppLogger.debug("DynamicChange -> SharePresenter load_count：" + integer);
                        shareFileAndAlbumView.refreshDynamicIcon(integer > 0);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed count only logs, so the icon keeps whatever state it had.
                        AppLogger.debug("DynamicChange -> SharePresenter load_error：" + throwable.getMessage());
                    }
                });
    }


    /**
     * Single access point for the model inside the message handlers.
     */
    private ShareFileModel getModel() {
        return shareFileModel;
    }


    /**
     * Compares the event name with each known file event; upload and download progress or status
     * events match no branch here.
     */
    @Override
    public void onMessage(String s, Msg msg) {
        if (isInitted) {
            List<FileBean> fileBeanList;
            if (s.equals(FileEventType.file_create.toString())) {
                FileBean fileBean = (FileBean) msg.getObject("fileBean");
                AppLogger.debug("FileOperationMsg-" + FileEventType.file_create.toString() + " " + fileBean.toSimpleString());
                // A created file joins the listing only when its parent fid equals the shown
                // folder's fid, that is, when it was created in the folder on screen.
                if (fileListBean != null && fileListBean.getParentFileBean() != null && fileListBean.getParentFileBean().getFid().equals(fileBean.getParentFid())) {
                    fileListBean.add(fileBean, fileSorter);
                }
            } else if (s.equals(FileEventType.file_update.toString())) {
                String parentFid = msg.getString("parentFid");
                fileBeanList = (List<FileBean>) msg.getObject("fileBeanList");
                for (FileBean fileBean : fileBeanList) {
                    AppLogger.debug("FileOperationMsg-" + FileEventType.file_update.toString() + " " + fileBean.toSimpleString());
                }
                if (fileListBean == null) {
                    return;
                }
                // Updates are applied to the listing without a parent check; matching entries are
                // changed in place and kept in sort order.
                fileListBean.update(fileBeanList, fileSorter);

            } else if (s.equals(FileEventType.file_delete.toString())) {
                String parentFid = msg.getString("parentFid");
                fileBeanList = (List<FileBean>) msg.getObject("fileBeanList");
                for (FileBean fileBean : fileBeanList) {
                    AppLogger.debug("FileOperationMsg-" + FileEventType.file_delete.toString() + " " + fileBean.toSimpleString());
                }
                if (fileListBean == null) {
                    return;
                }
                // Removes the listed files from the held listing; unlike create, there is no
                // parent check.
                fileListBean.delete(fileBeanList);

            } else if (s.equals(FileEventType.file_move.toString())) {
                fileBeanList = (List<FileBean>) msg.getObject("fileBeanList");
                for (FileBean fileBean : fileBeanList) {
                    AppLogger.debug("FileOperationMsg-" + FileEventType.file_move.toString() + " " + fileBean.toSimpleString());
                }
                // Each moved file either enters the shown folder and is added, or leaves it and is
                // removed alone; a file moved from the shown folder to another folder goes through
                // deleteSingle.
                for (FileBean fileBean : fileBeanList) {
                    // The listing may not be loaded yet, or have no parent folder; such moves
                    // are dropped.
                    if (fileListBean == null || fileListBean.getParentFileBean() == null) {
                        return;
                    }
                    if (fileBean.getParentFid().equals(fileListBean.getParentFileBean().getFid())) {
                        fileListBean.add(fileBean, fileSorter);
                    } else {
                        fileListBean.deleteSingle(fileBean);
                    }
                }
            } else if (s.equals(FileEventType.file_sync_dir_files.toString())) {
                if (fileListBean == null || fileListBean.getParentFileBean() == null) {
                    return;
                }
                // Fetches the shown folder's contents again by its fid on an IO thread and merges
                // the result on the main thread.
                getModel().syncDirFiles(fileListBean.getParentFileBean().getFid()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<AppModuleFileInfo>>() {
                    @Override
                    public void call(List<AppModuleFileInfo> appModuleFileInfos) {
                        fileListBean.updateByFileOperation(appModuleFileInfos, fileSorter);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed sync only logs the folder fid, and the listing stays as it was.
                        AppLogger.debug(fileListBean.getParentFileBean().getFid() + "目录同步失败", throwable);
                    }
                });
            }
        }
    }

    /**
     * Needs init to have built the listing first; before that fileListBean is null and this call
     * throws NullPointerException.
     */
    public FileBean getParentFileBean() {
        return fileListBean.getParentFileBean();
    }


    /**
     * Combined result of getShareData; any field may be null, meaning that part was not delivered,
     * and init checks each one separately.
     */
    public static class FileAndAlbumData {
        public AbstractFilePresenter.BaseFileModel.DirFileRequestBean fileRequestBean;
        public AlbumListBean albumListBean;
        public MovieListBean movieListBean;
    }

}
