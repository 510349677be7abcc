package com.nordenix.newversion.file.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FilePageBean;
import com.nordenix.newversion.file.ActivityFilePhotoDisplay;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.model.FileSearchNModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The search screens (ActivityFileSearchN, ActivityFileSearchD): a keyword is looked up where the
 * search was started from (extra "FromType") below the folder "FileId", and a result opens as the
 * same entry does in a file list.
 */
public class FileSearchNPresenter extends BasePresenter {
    private final IFileSearchNView searchView;
    private final IFileSearchNModel searchModel;
    private final IFileSearchNView.FromType fromType;
    private final String fileId;
    /**
     * The search running now; a new keyword drops its results.
     */
    private Subscription search;

    public FileSearchNPresenter(BaseActivity context, IFileSearchNView searchView, IFileSearchNView.FromType fromType, String fileId) {
        super(context);
        this.searchView = searchView;
        this.searchModel = new FileSearchNModel();
        this.fromType = fromType;
        this.fileId = fileId;
    }

    @Override
    public void init() {
    }

    /**
     * An empty keyword looks nothing up and asks for one. A disk search reports the results
     * found so far with hasNext set, then the whole list.
     */
    public void search(final String keyword) {
        if (search != null) {
            search.unsubscribe();
        }
        if (TextUtils.isEmpty(keyword)) {
            searchView.showErrorEmpty(getContext().getResources().getString(R.string.file_search_emptyKeyword));
            return;
        }
        searchView.showLoading();
        search = searchFor(keyword).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FileListBean>() {
            @Override
            public void call(FileListBean fileListBean) {
                fileListBean.setHasNext(fileListBean.hasNext() && isDiskSearch());
                searchView.showResult(fileListBean, keyword);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                searchView.showErrorEmpty(getContext().getResources().getString(R.string.all_file_get_fail));
            }
        });
    }

    private Observable<FileListBean> searchFor(String keyword) {
        switch (fromType) {
            case FROM_DISK:
                return searchModel.searchDiskValue(keyword, fileId).map(pageToList);
            case FROM_DISK_DIR:
                return searchModel.searchDiskDirValue(keyword, fileId).map(pageToList);
            case FROM_DIR:
                return searchModel.searchDirValue(keyword, fileId);
            default:
                return searchModel.searchGlobalValue(fromType, keyword);
        }
    }

    /**
     * Runs on the box's thread, which adds the next results to the page's list, so the view gets
     * a copy.
     */
    private final Func1<FilePageBean, FileListBean> pageToList = new Func1<FilePageBean, FileListBean>() {
        @Override
        public FileListBean call(FilePageBean filePageBean) {
            FileListBean fileListBean = new FileListBean();
            if (filePageBean.getFileBeanList() != null) {
                fileListBean.setFileBeanList(new ArrayList<>(filePageBean.getFileBeanList()));
            }
            fileListBean.setHasNext(filePageBean.isHasNext());
            return fileListBean;
        }
    };

    private boolean isDiskSearch() {
        return fromType == IFileSearchNView.FromType.FROM_DISK || fromType == IFileSearchNView.FromType.FROM_DISK_DIR;
    }

    /**
     * A folder opens on the folder screen of its space, a picture among the pictures found, a
     * video in the player and any other file in the preview.
     */
    public void visitFile(FileBean fileBean, List<FileBean> results, ActivityFilePhotoDisplay.FromBinder fromBinder) {
        if (fileBean.isDir()) {
            UIShowFile.showDirDisplayActivity(getContext(), fromType == IFileSearchNView.FromType.FROM_ENCRYPT ? FileDirPresenter.IFileDirView.DirectoryType.ENCRYPT
                    : fromType == IFileSearchNView.FromType.FROM_SHARE ? FileDirPresenter.IFileDirView.DirectoryType.SHARE : FileDirPresenter.IFileDirView.DirectoryType.NORMAL, fileBean);
        } else if (fileBean.isPhoto()) {
            List<FileBean> photos = new ArrayList<>();
            for (FileBean result : results) {
                if (result.isPhoto() || result.isVideo()) {
                    photos.add(result);
                }
            }
            UIShowFile.showFilePhotoDisplayActivity(getContext(), fromBinder, photos, fileBean);
        } else if (fileBean.isVideo()) {
            UIShowFile.showVideoPlay(getContext(), fileBean);
        } else {
            UIShowFile.showFilePreviewActivity(getContext(), fileBean);
        }
    }

    public interface IFileSearchNView {
        enum FromType {
            FROM_ENCRYPT, FROM_DISK, FROM_DISK_DIR, FROM_DIR, FROM_SHARE, FROM_NORMAL
        }

        void showLoading();

        /**
         * The results for the keyword; hasNext while a disk search goes on.
         */
        void showResult(FileListBean result, String keyword);

        void showErrorEmpty(String errorMsg);
    }

    public interface IFileSearchNModel {
        /**
         * Searches my space (FROM_NORMAL), the share space (FROM_SHARE) or the safe area
         * (FROM_ENCRYPT).
         */
        Observable<FileListBean> searchGlobalValue(@NonNull IFileSearchNView.FromType fromType, String keyword);

        Observable<FilePageBean> searchDiskDirValue(String keyword, String dirId);

        Observable<FilePageBean> searchDiskValue(String keyword, String dirId);

        Observable<FileListBean> searchDirValue(String keyword, String dirId);
    }
}
