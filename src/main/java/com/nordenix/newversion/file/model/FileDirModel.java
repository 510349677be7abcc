package com.nordenix.newversion.file.model;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.presenter.FileDirPresenter;
import com.nordenix.newversion.file.widget.FileSorter;

import java.util.ArrayList;
import java.util.List;

/**
 * The folders of one folder screen (ActivityFileDirDisplay): its own root and what is below it.
 */
public class FileDirModel extends BaseNormalFileModel implements FileDirPresenter.IFileDirModel {
    private final FileDirPresenter.IFileDirView.DirectoryType directoryType;
    private final FileBean root;

    public FileDirModel(FileDirPresenter.IFileDirView.DirectoryType directoryType, FileBean root) {
        this.directoryType = directoryType;
        this.root = root;
    }

    /**
     * The disks plugged into the box on the disk screen; the other screens show nothing above
     * their root's files.
     */
    @Override
    public Observable<List<FileBean>> getDiskFileList() {
        return Observable.create(new Observable.OnSubscribe<List<FileBean>>() {
            @Override
            public void call(Subscriber<? super List<FileBean>> emitter) {
                try {
                    emitter.onNext(directoryType == FileDirPresenter.IFileDirView.DirectoryType.DISK ?
                            CoreRegistry.getCurrent().getFileManager().listDiskRoot() : new ArrayList<FileBean>());
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<DirFileRequestBean> getRootFiles(FileSorter sorter) {
        return getDirFiles(root, sorter);
    }

    /**
     * The safe area's entries are marked as its children, so that their sheets offer to move them
     * out.
     */
    @Override
    public Observable<DirFileRequestBean> getDirFiles(FileBean dir, FileSorter sorter) {
        if (directoryType != FileDirPresenter.IFileDirView.DirectoryType.ENCRYPT) {
            return super.getDirFiles(dir, sorter);
        }
        return super.getDirFiles(dir, sorter).map(new Func1<DirFileRequestBean, DirFileRequestBean>() {
            @Override
            public DirFileRequestBean call(DirFileRequestBean dirFileRequestBean) {
                for (FileBean fileBean : dirFileRequestBean.fileBeanList == null ? new ArrayList<FileBean>() : dirFileRequestBean.fileBeanList) {
                    fileBean.setEncryptChild(true);
                }
                return dirFileRequestBean;
            }
        });
    }
}
