/*
 * Extends the base model with a root-folder listing and with paged listing of local-disk folders.
 * getRootFiles lists the folder from getMySpaceRoot through the same callback flow as the base
 * getDirFiles. A map step then removes encrypt-root, recycle-bin and isMemVideoDir entries from
 * each emission, and passes the encrypt root to the file manager's setCurrentFile. getDirFiles
 * sends local-disk drives and files to a synchronous listDiskDirFiles call that emits one page and
 * completes; every other folder goes to the base implementation. appendDirFiles fetches later disk
 * pages using the page token it is given.
 */
package com.nordenix.newversion.file.model;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import com.nordenix.util.log.AppLogger;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FilePageBean;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileCallbacks;
import com.nordenix.newversion.file.presenter.AbstractFilePresenter;
import com.nordenix.newversion.file.widget.FileSorter;
import com.nordenix.request.http.Cookies;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

class BaseNormalFileModel extends AbstractFileModel {

    @Override
    public Observable<DirFileRequestBean> getRootFiles(final FileSorter sorter) {
        return Observable.create(new Observable.OnSubscribe<DirFileRequestBean>() {

            @Override
            public void call(Subscriber<? super DirFileRequestBean> emitter) {

                try {

                    // getMySpaceRoot is called inside call(), so the root is looked up on each
                    // subscription. It is kept in bean and used as parentFileBean for every
                    // emission.
                    final FileBean bean = CoreRegistry.getCurrent().getFileManager().getMySpaceRoot();

                    CoreRegistry.getCurrent().getFileManager().getDirFiles(bean.getFid(), new FileCallbacks.SyncCallback() {
                        @Override
                        public void onStart() {
                            AppLogger.debug("GetDirFiles -> BaseNormalFileModel  RootFiles  Empty");

                            DirFileRequestBean dirFileRequestBean = new DirFileRequestBean();
                            // This emission carries an empty list, so the map step below iterates
                            // over it without effect.
                            dirFileRequestBean.fileBeanList = new ArrayList<>();
                            dirFileRequestBean.parentFileBean = bean;
                            emitter.onNext(dirFileRequestBean);
                        }

                        @Override
                        public void onFilesLoaded(List<FileBean> list) {
                            AppLogger.debug("GetDirFiles -> BaseNormalFileModel  RootFiles  GetFileCount  " + (null == list ? 0 : list.size()));

                            DirFileRequestBean dirFileRequestBean = new DirFileRequestBean();
                            dirFileRequestBean.fileBeanList = list;
                            dirFileRequestBean.parentFileBean = bean;
                            sorter.sortList(list, true);
                            emitter.onNext(dirFileRequestBean);
                        }

                        @Override
                        public void onAppFilesLoaded(AppModuleFileInfo[] appModuleFileInfos) {
                            AppLogger.debug("GetDirFiles -> BaseNormalFileModel  RootFiles  UpdateFileCount  " + (null == appModuleFileInfos ? 0 : appModuleFileInfos.length));

                            DirFileRequestBean dirFileRequestBean = new DirFileRequestBean();
                            dirFileRequestBean.parentFileBean = bean;
                            dirFileRequestBean.updateInfoList = appModuleFileInfos != null ? new ArrayList<>(Arrays.asList(appModuleFileInfos)) : new ArrayList<AppModuleFileInfo>();
                            emitter.onNext(dirFileRequestBean);
                        }

                        @Override
                        public void onFailed(String s) {
                            emitter.onError(new Exception(s));
                        }
                    });
                    // Not completed here: the SDK may call back again after getDirFiles returns.
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }).map(new Func1<DirFileRequestBean, DirFileRequestBean>() {
            @Override
            public DirFileRequestBean call(DirFileRequestBean dirFileRequestBean) {
                // Runs on every emission from the callbacks. A bean with a file list is filtered
                // by FileBean flags. Otherwise its update entries are filtered by the LF value in
                // their tags. The bean is changed in place and returned.
                if (dirFileRequestBean.fileBeanList != null) {
                    ListIterator<FileBean> iter = dirFileRequestBean.fileBeanList.listIterator();

                    while (iter.hasNext()) {
                        FileBean fileBean = iter.next();
                        // The encrypt root is removed from the visible list but passed to
                        // setCurrentFile. A later getCurrentFile() on the file manager, like the
                        // one in FileSearchNModel's encrypted search, can then return it.
                        if (fileBean.isEncryptRoot()) {
                            iter.remove();
                            CoreRegistry.getCurrent().getFileManager().setCurrentFile(fileBean);
                        }
                        if (fileBean.isRecyclebinRoot()) {
                            iter.remove();
                        }
                        if (fileBean.isMemVideoDir()) {
                            iter.remove();
                        }
                    }
                } else if (dirFileRequestBean.updateInfoList != null) {
                    // The loop walks by index and does remove(i) then i--, so the element that
                    // shifts into slot i is not skipped. For entries [a, encrypt, b], removing at
                    // i=1 sets i to 0, the loop raises it to 1, and b is checked next.
                    for (int i = 0; i < dirFileRequestBean.updateInfoList.size(); i++) {
                        // Each entry's tags string is parsed as cookie-style pairs. An LF value of
                        // "encrypt", "recyclebin" or "memVideo" causes the entry to be removed.
                        Cookies cookies = new Cookies(dirFileRequestBean.updateInfoList.get(i).tags);
                        if ("encrypt".equals(cookies.getValue("LF"))) {
                            // A FileBean is built from the update entry so that setCurrentFile
                            // receives the same type as in the file-list branch.
                            CoreRegistry.getCurrent().getFileManager().setCurrentFile(new FileBean(dirFileRequestBean.updateInfoList.get(i)));
                            dirFileRequestBean.updateInfoList.remove(i);
                            i--;
                        } else if ("recyclebin".equals(cookies.getValue("LF")) || "memVideo".equals(cookies.getValue("LF"))) {
                            dirFileRequestBean.updateInfoList.remove(i);
                            i--;
                        }
                    }
                }
                return dirFileRequestBean;
            }
        });
    }

    Observable<DirFileRequestBean> getLocalDirFiles(final FileBean dir, final FileSorter sorter) {
        return Observable.create(new Observable.OnSubscribe<DirFileRequestBean>() {
            @Override
            public void call(Subscriber<? super DirFileRequestBean> emitter) {
                try {
                    // sorter.ordinal() + 1 turns the enum position into a 1-based sort code, so
                    // the first FileSorter constant is sent as 1 and the second as 2.
                    FilePageBean filePageBean = CoreRegistry.getCurrent().getFileManager().listDiskDirFiles(dir.getFid(), "", sorter.ordinal() + 1);//排序的标准不一样，所以此处需要注意
                    DirFileRequestBean dirFileRequestBean = new DirFileRequestBean();
                    dirFileRequestBean.fileBeanList = filePageBean.getFileBeanList();
                    // hasNext and start are copied from the page so the caller can decide whether
                    // to request more through appendDirFiles.
                    dirFileRequestBean.hasNext = filePageBean.isHasNext();
                    dirFileRequestBean.start = filePageBean.getStart();
                    dirFileRequestBean.parentFileBean = dir;
                    if (dirFileRequestBean.fileBeanList != null) {
                        AppLogger.debug("GetDirFiles -> FileLibraryModel  LocalDiskCount " + dirFileRequestBean.fileBeanList.size());
                    }
                    // re-sort with the sorter's own order
                    sorter.sortList(dirFileRequestBean.fileBeanList, true);
                    emitter.onNext(dirFileRequestBean);
                    // Unlike the callback-based listing, this path completes after a single
                    // emission.
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }


    /**
     * Folders on the box's plugged disks are listed a page at a time.
     */
    @Override
    public Observable<DirFileRequestBean> getDirFiles(FileBean dir, FileSorter sorter) {
        // Drive roots and files inside a local disk both take the paged disk path; any other
        // folder uses the base callback listing.
        return dir.isLocalDiskDrive() || dir.isLocalDiskFile() ? getLocalDirFiles(dir, sorter) : super.getDirFiles(dir, sorter);
    }

    @Override
    public Observable<DirFileRequestBean> appendDirFiles(FileBean bean, String s, FileSorter sorter) {
        // s is passed through unchanged as the page token for listDiskDirFiles.
        return appendLocalDirFiles(bean, s, sorter);
    }

    private Observable<DirFileRequestBean> appendLocalDirFiles(final FileBean dir, final String page, final FileSorter sorter) {
        return Observable.create(new Observable.OnSubscribe<DirFileRequestBean>() {
            @Override
            public void call(Subscriber<? super DirFileRequestBean> emitter) {
                try {
                    // Unlike the first page, appended pages are not re-sorted locally. They keep
                    // the order listDiskDirFiles returns for the given sort code.
                    FilePageBean filePageBean = CoreRegistry.getCurrent().getFileManager().listDiskDirFiles(dir.getFid(), page, sorter.ordinal() + 1);
                    DirFileRequestBean dirFileRequestBean = new DirFileRequestBean();
                    dirFileRequestBean.fileBeanList = filePageBean.getFileBeanList();
                    dirFileRequestBean.hasNext = filePageBean.isHasNext();
                    dirFileRequestBean.start = filePageBean.getStart();
                    dirFileRequestBean.parentFileBean = dir;
                    if (dirFileRequestBean.fileBeanList != null) {
                        AppLogger.debug("GetDirFiles -> FileLibraryModel  LocalDiskCount " + dirFileRequestBean.fileBeanList.size());
                    }
                    emitter.onNext(dirFileRequestBean);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }


}
