package com.nordenix.newversion.file.model;

import android.support.annotation.NonNull;

import c.b_2;
import c.f_2;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FilePageBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileCallbacks;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.presenter.FileSearchNPresenter;

import java.util.List;
import java.util.ListIterator;

/**
 * Search model for the three FromType sources, plus paged disk and directory keyword searches.
 */
public class FileSearchNModel implements FileSearchNPresenter.IFileSearchNModel {

    @Override
    public b_2<FileListBean> searchGlobalValue(@NonNull FileSearchNPresenter.IFileSearchNView.FromType fromType, String s) {
        b_2<FileListBean> result = null;

        // Any FromType other than these three leaves result null, and null is returned.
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

    private b_2<FileListBean> searchEncryptGlobal(final String s) {
        // getEncryptRoot() runs when this method is called, before searchDirValue sets up
        // anything. An encrypted global search is just a keyword search under the encrypt root's
        // fid.
        String encryptRootId = CoreRegistry.getCurrent().getFileApi().getEncryptRoot().getFid();
        return searchDirValue(s, encryptRootId);
    }

    private b_2<FileListBean> searchNormalGlobal(final String s) {

        return b_2.a(new b_2.a_2<FileListBean>() {
            @Override
            public void a(f_2<? super FileListBean> emitter) {
                try {
                    List<FileBean> fileBeanList = CoreRegistry.getCurrent().getFileApi().searchGlobal(s);
                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setFileBeanList(fileBeanList);
                    emitter.a(fileListBean);
                    emitter.a();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    // An SDK failure goes to emitter.a(e) and the no-argument emitter.a() is not
                    // reached.
                    emitter.a(e);
                }
            }
        });
    }

    private b_2<FileListBean> searchShareGlobal(final String s) {

        return b_2.a(new b_2.a_2<FileListBean>() {
            @Override
            public void a(f_2<? super FileListBean> emitter) {

                try {
                    List<FileBean> fileBeanList = CoreRegistry.getCurrent().getFileApi().searchShared(s);
                    //此处为排除本级文件夹。当本级文件夹的全局匹配时，list中居然全局匹配到了本级文件夹
                    ListIterator<FileBean> fileBeanListIterator = fileBeanList.listIterator();
                    FileBean curDir = CoreRegistry.getCurrent().getFileApi().getCurrentDir();
                    if (null != curDir) {
                        while (fileBeanListIterator.hasNext()) {
                            // Removes every entry whose parent fid equals the current directory's
                            // fid. When there is no current directory the list is passed on
                            // unfiltered.
                            if (curDir.getFid().equals(fileBeanListIterator.next().getParentFid())) {
                                fileBeanListIterator.remove();
                            }
                        }
                    }

                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setFileBeanList(fileBeanList);
                    emitter.a(fileListBean);
                    emitter.a();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.a(e);
                }
            }
        });
    }

    /**
     * Same as searchDiskValue except that searchDir gets false as its fourth argument instead of
     * true.
     */
    @Override
    public b_2<FilePageBean> searchDiskDirValue(final String s, final String dirId) {

        return b_2.a(new b_2.a_2<FilePageBean>() {
            @Override
            public void a(f_2<? super FilePageBean> emitter) {
                try {
                    final FilePageBean filePageBean = new FilePageBean();
                    // Only page 0 is requested; further results arrive through onFilesLoaded, not
                    // through more page numbers.
                    final int page = 0;
                    CoreRegistry.getCurrent().getFileApi().searchDir(dirId, s, page, false, new FileCallbacks.FileListCallback() {
                        @Override
                        public void onComplete() {
                            filePageBean.setHasNext(false);
                            // The final pass hands over the same filePageBean again with hasNext
                            // false, followed by the no-argument call.
                            emitter.a(filePageBean);
                            emitter.a();
                        }

                        @Override
                        public void onFilesLoaded(List<FileBean> fileBeanList) {
                            // The first batch's list object becomes the page's list, and later
                            // batches are appended to it. That first caller-supplied list is
                            // therefore mutated.
                            if (filePageBean.getFileBeanList() == null) {
                                filePageBean.setFileBeanList(fileBeanList);
                            } else {
                                filePageBean.getFileBeanList().addAll(fileBeanList);
                            }
                            // Each batch passes the same, growing filePageBean with hasNext true,
                            // so every call sees all results so far, not just the new batch.
                            filePageBean.setHasNext(true);
                            emitter.a(filePageBean);
                        }
                    });

                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.a(e);
                }
            }
        });
    }


    /**
     * Identical to searchDiskDirValue apart from passing true as searchDir's fourth argument.
     */
    @Override
    public b_2<FilePageBean> searchDiskValue(final String s, final String dirId) {

        return b_2.a(new b_2.a_2<FilePageBean>() {
            @Override
            public void a(f_2<? super FilePageBean> emitter) {


                try {
                    final FilePageBean filePageBean = new FilePageBean();
                    final int page = 0;
                    CoreRegistry.getCurrent().getFileApi().searchDir(dirId, s, page, true, new FileCallbacks.FileListCallback() {
                        @Override
                        public void onComplete() {
                            filePageBean.setHasNext(false);
                            emitter.a(filePageBean);
                            emitter.a();
                        }

                        @Override
                        public void onFilesLoaded(List<FileBean> fileBeanList) {
                            if (filePageBean.getFileBeanList() == null) {
                                filePageBean.setFileBeanList(fileBeanList);
                            } else {
                                filePageBean.getFileBeanList().addAll(fileBeanList);
                            }
                            filePageBean.setHasNext(true);
                            emitter.a(filePageBean);
                        }
                    });

                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.a(e);
                }
            }
        });
    }

    @Override
    public b_2<FileListBean> searchDirValue(final String s, final String dirId) {

        return b_2.a(new b_2.a_2<FileListBean>() {
            @Override
            public void a(f_2<? super FileListBean> emitter) {


                try {
                    // Synchronous keyword search limited to dirId. The SDK list is wrapped in a
                    // FileListBean as is.
                    List<FileBean> fileBeanList = CoreRegistry.getCurrent().getFileApi().searchDirByKeyword(dirId, s);
                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setFileBeanList(fileBeanList);
                    emitter.a(fileListBean);
                    emitter.a();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.a(e);
                }


            }
        });
    }

}
