/*
 * Builds the share tab's three sections by hand in LinearLayouts; each show method empties and
 * rebuilds its section whenever the presenter hands over a list bean or that bean reports a
 * change. The file, album and film beans are shared state: showListOrEmpty reads all three to
 * choose content or empty, counting one not yet set as empty. The message listeners are added
 * before the presenter is built and only call it when a message arrives. An album message fetches
 * the album on an io thread and passes it to the album bean.
 */
package com.nordenix.newversion.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.BaseFragment;
import com.nordenix.PushType;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.AlbumListBean;
import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.intergration.event.FileEventType;
import com.nordenix.intergration.event.PhotoEventType;
import com.nordenix.intergration.module.movie.MovieDetailActivity;
import com.nordenix.intergration.module.movie.UIShowMovie;
import com.nordenix.manager.common.SizeFormatter;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.presenter.FileDirPresenter;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.newversion.more.movie.bean.MovieListBean;
import com.nordenix.newversion.photo.UIShowPhoto;
import com.nordenix.newversion.share.presenter.ShareFileAndAlbumPresenter;
import com.nordenix.ui.CustomFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The share tab, run by ShareFileAndAlbumPresenter: the shared albums, the shared films and the
 * share space's folders and files, kept in step with the file, photo and film messages. A folder
 * opens its screen, a file its preview, an album its screen as shared, a film its details; an
 * entry's menu renames, moves or deletes it. The title bar opens the share dynamics (a dot tells
 * of new ones) and makes a new share group.
 */
public class FragmentShare extends BaseFragment implements ShareFileAndAlbumPresenter.ShareFileAndAlbumView {
    private ShareFileAndAlbumPresenter presenter;
    private CustomFrameLayout customFrameLayout;
    private View view;
    private View dynamicDot;
    /**
     * Null until the presenter sets it; showListOrEmpty counts null as empty.
     */
    private FileListBean fileListBean;
    private AlbumListBean albumListBean;
    private MovieListBean movieListBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so the show methods can look their sections up in it.
        view = inflater.inflate(R.layout.v3_fragment_share, container, false);
        final BaseActivity activity = (BaseActivity) getActivity();
        customFrameLayout = (CustomFrameLayout) view.findViewById(R.id.share_custom);
        customFrameLayout.setList(new int[]{R.id.share_content, R.id.share_empty, R.id.share_loading});
        dynamicDot = view.findViewById(R.id.share_dynamic_dot);
        // Opens the dynamics list; onResume reloads the dot when it returns.
        view.findViewById(R.id.share_dynamic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ActivityShareDynamic.class));
            }
        });
        view.findViewById(R.id.share_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowShare.showCreateShareDialog(getActivity());
            }
        });
        // A share folder just made opens on its screen.
        activity.addMessageListener(FileEventType.file_open_dir.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                // Only share folders open, and only while the activity isn't paused, so a folder
                // made elsewhere or while away opens nothing here.
                FileBean fileBean = (FileBean) msg.getObject("fileBean");
                if (fileBean.isShare() && !activity.isPaused()) {
                    UIShowFile.showDirDisplayActivity(activity, FileDirPresenter.IFileDirView.DirectoryType.SHARE, fileBean);
                }
            }
        });
        // Photos added to or taken from an album: a new dynamic, and the album's card anew.
        MsgMgr.IObserver albumPhotosObserver = new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                // Both album messages reach this one observer: each reloads the count and
                // refetches the album named by albumId.
                presenter.loadDynamicCount();
                showAlbum(msg.getLong("albumId"));
            }
        };
        activity.addMessageListener(PhotoEventType.photo_AddPhotoToAlbum.toString(), albumPhotosObserver);
        activity.addMessageListener(PhotoEventType.photo_DeletePhotoInAlbum.toString(), albumPhotosObserver);
        // The box's share dynamics changed (a push): the dot anew.
        activity.addMessageListener(PushType.DYNAMIC_CHANGE.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                presenter.loadDynamicCount();
            }
        });
        // Built after the listeners, which only read presenter when a message fires.
        presenter = new ShareFileAndAlbumPresenter(activity, this);
        activity.bindPresenter(presenter);
        presenter.init();
        return view;
    }

    /**
     * Back from the dynamics, the dot tells what is still new.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.loadDynamicCount();
    }

    @Override
    public void showLoading() {
        customFrameLayout.showView(R.id.share_loading);
    }

    @Override
    public void showList() {
        customFrameLayout.showView(R.id.share_content);
    }

    @Override
    public void showEmpty() {
        customFrameLayout.showView(R.id.share_empty);
    }

    @Override
    public void setFileData(FileListBean fileBeanList) {
        fileListBean = fileBeanList;
        // Replaces any listener on the bean; a change redraws the files and picks content or empty
        // again, while a delete alone does nothing here.
        fileListBean.setOnFileChangeListener(new FileListBean.OnFileChangeListener() {
            @Override
            public void onChange() {
                showFiles();
                showListOrEmpty();
            }

            @Override
            public void onDelete(FileBean fileBean) {
            }
        });
        // The first draw leaves content or empty as it is; only later changes switch it here.
        showFiles();
    }

    @Override
    public void setAlbumData(AlbumListBean albumBeanList) {
        albumListBean = albumBeanList;
        // An album change redraws the cards and picks content or empty again.
        albumListBean.setOnChangeListener(new AlbumListBean.OnChangeListener() {
            @Override
            public void onChange() {
                showAlbums();
                showListOrEmpty();
            }
        });
        showAlbums();
    }

    @Override
    public void setMovieData(MovieListBean movieBeanList) {
        movieListBean = movieBeanList;
        // A film change redraws the films and picks content or empty again.
        movieListBean.setOnChangeListener(new MovieListBean.OnChangeListener() {
            @Override
            public void onChange() {
                showMovies();
                showListOrEmpty();
            }
        });
        showMovies();
    }

    @Override
    public void refreshDynamicIcon(boolean isShowDot) {
        dynamicDot.setVisibility(isShowDot ? View.VISIBLE : View.GONE);
    }

    private void showListOrEmpty() {
        // Empty only when all three beans are null or empty; a single entry in any section shows
        // the content.
        boolean empty = (fileListBean == null || fileListBean.isEmpty()) && (albumListBean == null || albumListBean.isEmpty())
                && (movieListBean == null || movieListBean.isEmpty());
        customFrameLayout.showView(empty ? R.id.share_empty : R.id.share_content);
    }

    private void showFiles() {
        // Head files come first, then the rest, in one list.
        List<FileBean> files = new ArrayList<>(fileListBean.getHeadFileList());
        files.addAll(fileListBean.getFileBeanList());
        LinearLayout rows = showSection(R.id.share_files, R.id.share_files_title, files.size());
        for (final FileBean file : files) {
            // Folders show a folder label as their info line, files their formatted size.
            View row = addRow(rows, file.getName(), file.isDir() ? getString(R.string.main_file_folder) : SizeFormatter.formatSize(file.getSize()));
            ImageView image = (ImageView) row.findViewById(R.id.share_item_image);
            if (file.isDir()) {
                image.setImageResource(R.mipmap.v3_ic_share_folder);
            } else {
                FileImageLoader.loadThumb200ByExtend(image, file.getReqFileImageParam(), -1, true, false);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A folder opens its share directory screen, a file its preview.
                    if (file.isDir()) {
                        UIShowFile.showDirDisplayActivity(getActivity(), FileDirPresenter.IFileDirView.DirectoryType.SHARE, file);
                    } else {
                        UIShowFile.showFilePreviewActivity(getActivity(), file);
                    }
                }
            });
            row.findViewById(R.id.share_item_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The more button opens the bottom menu for this entry.
                    UIShowShare.showShareDirBottomDialog(getActivity(), file);
                }
            });
        }
    }

    private void showAlbums() {
        // The album count decides whether the albums title shows.
        LinearLayout cards = showSection(R.id.share_albums, R.id.share_albums_title, albumListBean.getAlbumBeanList().size());
        for (final AlbumBean album : albumListBean.getAlbumBeanList()) {
            // Cards are inflated without being attached, then added at the end of the loop body.
            View card = LayoutInflater.from(getContext()).inflate(R.layout.v3_photo_album_card, cards, false);
            PhotoImageLoader.loadAlbumCover((ImageView) card.findViewById(R.id.album_card_cover), album, R.mipmap.ph_photo_default_bg);
            ((TextView) card.findViewById(R.id.album_card_name)).setText(album.getName());
            ((TextView) card.findViewById(R.id.album_card_count)).setText(getString(R.string.photo_photosAddToAlbum_tableView_photosAmount, String.valueOf(album.getPhoto_count())));
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIShowPhoto.showAlbumPhotoActivity(getActivity(), album, true, false);
                }
            });
            cards.addView(card);
        }
    }

    /**
     * Called with the album id from an album message; fetches on an io thread and hands the result
     * over on the main thread.
     */
    private void showAlbum(final long aid) {
        Observable.fromCallable(new Callable<AlbumBean>() {
            @Override
            public AlbumBean call() {
                return CoreRegistry.getCurrent().getPhotoManager().getAlbumById(aid);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AlbumBean>() {
            @Override
            public void call(AlbumBean album) {
                // Only an album in the share list, and only once the album bean is set, is passed
                // to update.
                if (albumListBean != null && album.isInShareList()) {
                    albumListBean.update(album);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Failures are only printed; the cards stay as they were.
                throwable.printStackTrace();
            }
        });
    }

    private void showMovies() {
        LinearLayout rows = showSection(R.id.share_movies, R.id.share_movies_title, movieListBean.getMovieBeanList().size());
        for (final MovieBean movie : movieListBean.getMovieBeanList()) {
            // Films show their year as the info line.
            View row = addRow(rows, movie.getName(), movie.getYear());
            ((ImageView) row.findViewById(R.id.share_item_image)).setImageResource(R.mipmap.mv_ic_play);
            // Films have no menu, so the more button is hidden.
            row.findViewById(R.id.share_item_more).setVisibility(View.GONE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIShowMovie.showMovieDetail(getActivity(), movie, MovieDetailActivity.FromType.FROM_SHARE);
                }
            });
        }
    }

    /**
     * Empties the section's views, shown with its title only when it has entries.
     */
    private LinearLayout showSection(int id, int titleId, int count) {
        // Every show method rebuilds its section from scratch, so repeated change callbacks don't
        // pile up duplicate rows.
        LinearLayout section = (LinearLayout) view.findViewById(id);
        section.removeAllViews();
        // The title hides at a count of 0, for example with no films, and the emptied section then
        // shows nothing.
        view.findViewById(titleId).setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        return section;
    }

    private View addRow(LinearLayout rows, String name, String info) {
        // Inflated without attaching, added to the section, then returned so the caller can set
        // the icon and clicks.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.v3_share_item, rows, false);
        ((TextView) row.findViewById(R.id.share_item_name)).setText(name);
        ((TextView) row.findViewById(R.id.share_item_info)).setText(info);
        rows.addView(row);
        return row;
    }
}
