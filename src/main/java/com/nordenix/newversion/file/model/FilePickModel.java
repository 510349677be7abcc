/*
 * Builds lists for a local file picker from the Android file system and from the file manager's
 * extension search. getRootFile gives one labelled entry, and reqRootFileList lists the internal
 * and removable storage roots. getFileByCategory collects files matching a category's extensions,
 * sorted by modification time. reqFileList lists one folder's children, with an optional
 * hidden-file filter and the caller's sort. Each method emits one value and completes; none calls
 * onError.
 */
package com.nordenix.newversion.file.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.R;
import com.nordenix.AppContext;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.intergration.bean.file.LocalFileListBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.newversion.file.presenter.FilePickPresenter;
import com.nordenix.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Model for the local file picker. Each method builds its result on demand through
 * Observable.create, from the call(...) body of the object passed in.
 */
public class FilePickModel implements FilePickPresenter.IFilePickModel {

    @Override
    public Observable<LocalFileBean> getRootFile() {
        return Observable.create(new Observable.OnSubscribe<LocalFileBean>() {
            @Override
            public void call(Subscriber<? super LocalFileBean> emitter) {
                emitter.onNext(new LocalFileBean(AppContext.getContext().getResources().getString(R.string.photo_uploadFolder_file), new File("")));
                emitter.onCompleted();
            }
        });
    }

    @Override
    public Observable<LocalFileListBean> reqRootFileList() {
        return Observable.create(new Observable.OnSubscribe<LocalFileListBean>() {
            @Override
            public void call(Subscriber<? super LocalFileListBean> emitter) {
                String internalPath = FileUtils.getStoragePath(AppContext.getContext(), false);
                String removablePath = FileUtils.getStoragePath(AppContext.getContext(), true);
                List<LocalFileBean> localFileList = new ArrayList<>();
                if (internalPath != null) localFileList.add(new LocalFileBean("内部存储", new File(internalPath)));
                // The removable path must also exist on disk, so a reported path with no file
                // behind it is left out. The internal path is only checked for null.
                if (removablePath != null && new File(removablePath).exists())
                    localFileList.add(new LocalFileBean("外置存储", new File(removablePath)));
                // When both paths are null the list is empty but is still passed to emitter.onNext.
                LocalFileListBean localFileListBean = new LocalFileListBean(0, localFileList);
                emitter.onNext(localFileListBean);
                emitter.onCompleted();
            }
        });
    }

    @Override
    public Observable<LocalFileListBean> getFileByCategory(final FileClassification category) {
        return Observable.create(new Observable.OnSubscribe<LocalFileListBean>() {
            @Override
            public void call(Subscriber<? super LocalFileListBean> emitter) {
                // Copies the category's extension names into an array for findFilesByExtensions. A
                // null result leaves the list empty rather than failing.
                List<File> result = CoreRegistry.getCurrent().getFileManager().findFilesByExtensions(category.extendNames.toArray(new String[category.extendNames.size()]));
                List<LocalFileBean> localFileList = new ArrayList<>();
                if (result != null) {
                    for (File file : result) {
                        // Directories are skipped even when their names match an extension, so
                        // only files are listed.
                        if (file.isDirectory()) continue;
                        LocalFileBean localFileBean = new LocalFileBean("", file);
                        localFileList.add(localFileBean);
                    }
                }
                LocalFileListBean localFileListBean = new LocalFileListBean();
                // Category results always sort by MODIFY_TIME with true as the order flag,
                // regardless of the caller.
                localFileListBean.init(localFileList, LocalFileListBean.LocalFileSorter.MODIFY_TIME, true);
                emitter.onNext(localFileListBean);
                emitter.onCompleted();
            }
        });
    }

    @Override
    public Observable<LocalFileListBean> reqFileList(final LocalFileBean fileBean, final LocalFileListBean.LocalFileSorter sorter, final boolean isAsc, final boolean isShowHiddenFile) {
        return Observable.create(new Observable.OnSubscribe<LocalFileListBean>() {
            @Override
            public void call(Subscriber<? super LocalFileListBean> emitter) {
                List<LocalFileBean> localFileList = new ArrayList<>();
                // listFiles returns null when the path is not a directory or cannot be read. In
                // that case the list stays empty instead of the code throwing.
                File[] files = fileBean.getFile().listFiles();
                if (files != null) {
                    //文件列表
                    for (File file : files) {
                        // Names starting with a dot count as hidden; with isShowHiddenFile false,
                        // an entry such as .thumbnails is dropped.
                        if (!isShowHiddenFile && file.getName().startsWith(".")) {
                            continue;
                        }
                        // Both directories and files are added; init then sorts them with the
                        // given sorter and direction.
                        LocalFileBean localFileBean = new LocalFileBean("", file);
                        localFileList.add(localFileBean);
                    }
                }
                LocalFileListBean localFileListBean = new LocalFileListBean();
                localFileListBean.init(localFileList, sorter, isAsc);
                emitter.onNext(localFileListBean);
                emitter.onCompleted();
            }
        });
    }

}
