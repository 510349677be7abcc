/*
 * Runs file searches for the search screen, wrapping each in an Observable that does the work on
 * subscription. searchGlobalValue picks the search by where it was started from: shared files,
 * personal files or the encrypted area. The encrypted search is a folder search under the current
 * file's fid. Folder and global searches call the file manager synchronously, emit one
 * FileListBean and complete. The two disk searches work through callbacks: results arrive in
 * batches that are merged into one FilePageBean. That page is re-emitted after each batch with
 * hasNext true, then emitted a last time with hasNext false before the stream completes.
 */
package com.nordenix.newversion.file.model;

import android.support.annotation.NonNull;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FilePageBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileCallbacks;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.presenter.FileSearchNPresenter;

import java.util.List;
import java.util.ListIterator;

public class FileSearchNModel implements FileSearchNPresenter.IFileSearchNModel {

    @Override
    public Observable<FileListBean> searchGlobalValue(@NonNull FileSearchNPresenter.IFileSearchNView.FromType fromType, String s) {
        Observable<FileListBean> result = null;

        // For FROM_SHARE and FROM_NORMAL only the Observable is built here; no search runs until
        // it is subscribed.
        switch (fromType) {
            case FROM_SHARE:
                result = searchShareGlobal(s);
                break;
            case FROM_ENCRYPT:
                result = searchEncryptGlobal(s);
                break;
            case FROM_NORMAL:
                result = searchNormalGlobal(s);
                break;
        }

        return result;
    }

    private Observable<FileListBean> searchEncryptGlobal(final String s) {
        // getCurrentFile() runs when this method is called, before searchDirValue sets up
        // anything. An encrypted global search is just a keyword search under the encrypt root's
        // fid.
        String encryptRootId = CoreRegistry.getCurrent().getFileManager().getCurrentFile().getFid();
        return searchDirValue(s, encryptRootId);
    }

    private Observable<FileListBean> searchNormalGlobal(final String s) {

        return Observable.create(new Observable.OnSubscribe<FileListBean>() {
            @Override
            public void call(Subscriber<? super FileListBean> emitter) {
                try {
                    // The keyword is passed as given, and the returned list is stored unchanged in
                    // the FileListBean.
                    List<FileBean> fileBeanList = CoreRegistry.getCurrent().getFileManager().searchPersonalFiles(s);
                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setFileBeanList(fileBeanList);
                    emitter.onNext(fileListBean);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    // An SDK failure goes to emitter.onError(e) and emitter.onCompleted() is not
                    // reached.
                    emitter.onError(e);
                }
            }
        });
    }

    private Observable<FileListBean> searchShareGlobal(final String s) {

        return Observable.create(new Observable.OnSubscribe<FileListBean>() {
            @Override
            public void call(Subscriber<? super FileListBean> emitter) {

                try {
                    // The list returned here is the one the loop below edits in place through its
                    // iterator.
                    List<FileBean> fileBeanList = CoreRegistry.getCurrent().getFileManager().searchSharedFiles(s);
                    //此处为排除本级文件夹。当本级文件夹的全局匹配时，list中居然全局匹配到了本级文件夹
                    ListIterator<FileBean> fileBeanListIterator = fileBeanList.listIterator();
                    // Read at subscription time, after the search has returned, so the value is
                    // whatever current file the file manager holds at that moment.
                    FileBean curDir = CoreRegistry.getCurrent().getFileManager().getCurrentFile();
                    if (null != curDir) {
                        while (fileBeanListIterator.hasNext()) {
                            // Removes the current directory itself; its children stay. When there
                            // is no current directory the list is passed on unfiltered.
                            if (curDir.getFid().equals(fileBeanListIterator.next().getFid())) {
                                fileBeanListIterator.remove();
                            }
                        }
                    }

                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setFileBeanList(fileBeanList);
                    emitter.onNext(fileListBean);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Same as searchDiskValue except that searchDiskFiles gets false as its fourth argument instead of
     * true.
     */
    @Override
    public Observable<FilePageBean> searchDiskDirValue(final String s, final String dirId) {

        return Observable.create(new Observable.OnSubscribe<FilePageBean>() {
            @Override
            public void call(Subscriber<? super FilePageBean> emitter) {
                try {
                    // One FilePageBean is shared by all the callbacks, so subscribers receive the
                    // same object each time, and it grows as batches arrive.
                    final FilePageBean filePageBean = new FilePageBean();
                    // Always page 0; later results arrive through repeated onFilesLoaded calls
                    // rather than new requests.
                    final int page = 0;
                    CoreRegistry.getCurrent().getFileManager().searchDiskFiles(dirId, s, page, false, new FileCallbacks.FileListCallback() {
                        @Override
                        public void onComplete() {
                            filePageBean.setHasNext(false);
                            // The final pass hands over the same filePageBean again with hasNext
                            // false, followed by onCompleted.
                            emitter.onNext(filePageBean);
                            emitter.onCompleted();
                        }

                        @Override
                        public void onFilesLoaded(List<FileBean> fileBeanList) {
                            // The first batch's list object becomes the page's list, and later
                            // batches are appended to it. With batches of 20 and 15 entries, the
                            // emissions hold 20, then 35, then 35 again with hasNext false.
                            if (filePageBean.getFileBeanList() == null) {
                                filePageBean.setFileBeanList(fileBeanList);
                            } else {
                                filePageBean.getFileBeanList().addAll(fileBeanList);
                            }
                            // hasNext true tells the subscriber that more batches may follow; only
                            // onComplete sets it to false.
                            filePageBean.setHasNext(true);
                            emitter.onNext(filePageBean);
                        }
                    });

                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }


    /**
     * Identical to searchDiskDirValue apart from passing true as searchDiskFiles's fourth argument.
     */
    @Override
    public Observable<FilePageBean> searchDiskValue(final String s, final String dirId) {

        return Observable.create(new Observable.OnSubscribe<FilePageBean>() {
            @Override
            public void call(Subscriber<? super FilePageBean> emitter) {


                try {
                    // This is the same shared accumulator as in searchDiskDirValue; each onNext
                    // passes this one instance.
                    final FilePageBean filePageBean = new FilePageBean();
                    final int page = 0;
                    CoreRegistry.getCurrent().getFileManager().searchDiskFiles(dirId, s, page, true, new FileCallbacks.FileListCallback() {
                        @Override
                        public void onComplete() {
                            filePageBean.setHasNext(false);
                            emitter.onNext(filePageBean);
                            emitter.onCompleted();
                        }

                        @Override
                        public void onFilesLoaded(List<FileBean> fileBeanList) {
                            if (filePageBean.getFileBeanList() == null) {
                                filePageBean.setFileBeanList(fileBeanList);
                            } else {
                                filePageBean.getFileBeanList().addAll(fileBeanList);
                            }
                            filePageBean.setHasNext(true);
                            emitter.onNext(filePageBean);
                        }
                    });

                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<FileListBean> searchDirValue(final String s, final String dirId) {

        return Observable.create(new Observable.OnSubscribe<FileListBean>() {
            @Override
            public void call(Subscriber<? super FileListBean> emitter) {


                try {
                    // searchInDir limits the keyword search to dirId. A YHSdkException ends the
                    // stream through onError; on success one FileListBean is emitted before
                    // completion.
                    List<FileBean> fileBeanList = CoreRegistry.getCurrent().getFileManager().searchInDir(dirId, s);
                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setFileBeanList(fileBeanList);
                    emitter.onNext(fileListBean);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }


            }
        });
    }

}
