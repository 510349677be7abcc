package com.nordenix.newversion.file.model;

import c.b_2;
import c.f_2;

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
 * Model for the local file picker. Each method builds its result on demand through b_2.a, from the
 * a(...) body of the object passed in.
 */
public class FilePickModel implements FilePickPresenter.IFilePickModel {

    @Override
    public b_2<LocalFileBean> getRootFile() {
        return b_2.a(new b_2.a_2<LocalFileBean>() {
            @Override
            public void a(f_2<? super LocalFileBean> emitter) {
                // The root entry is a labelled placeholder for the picker. It carries the
                // uploadFolder string and is not a real directory.
                emitter.a(new LocalFileBean(AppContext.getContext().getResources().getString(R.string.photo_uploadFolder_file), new File("")));
                emitter.a();
            }
        });
    }

    @Override
    public b_2<LocalFileListBean> reqRootFileList() {
        return b_2.a(new b_2.a_2<LocalFileListBean>() {
            @Override
            public void a(f_2<? super LocalFileListBean> emitter) {
                // The false-flag path is listed whenever it is non-null. The true-flag path must
                // also exist on disk, so a missing volume yields one entry or none.
                String energyPath = FileUtils.getStoragePath(AppContext.getContext(), false);
                String beautyPath = FileUtils.getStoragePath(AppContext.getContext(), true);
                List<LocalFileBean> localFileList = new ArrayList<>();
                // The labels are fixed Chinese strings for "internal storage" and "external
                // storage", not resource lookups.
                if (energyPath != null) localFileList.add(new LocalFileBean("内部存储", new File(energyPath)));
                if (beautyPath != null && new File(beautyPath).exists())
                    localFileList.add(new LocalFileBean("外置存储", new File(beautyPath)));
                // When both paths are null the list is empty but is still passed to emitter.a.
                LocalFileListBean localFileListBean = new LocalFileListBean(0, localFileList);
                emitter.a(localFileListBean);
                emitter.a();
            }
        });
    }

    @Override
    public b_2<LocalFileListBean> getFileByCategory(final FileClassification category) {
        return b_2.a(new b_2.a_2<LocalFileListBean>() {
            @Override
            public void a(f_2<? super LocalFileListBean> emitter) {
                // Copies the category's extension names into an array for searchByExtensions. A
                // null result leaves the list empty rather than failing.
                List<File> result = CoreRegistry.getCurrent().getFileApi().searchByExtensions(category.extendNames.toArray(new String[category.extendNames.size()]));
                List<LocalFileBean> localFileList = new ArrayList<>();
                if (result != null) {
                    for (File file : result) {
                        // Category results keep files only; directories that match an extension
                        // are dropped.
                        if (file.isDirectory()) continue;
                        LocalFileBean localFileBean = new LocalFileBean("", file);
                        localFileList.add(localFileBean);
                    }
                }
                LocalFileListBean localFileListBean = new LocalFileListBean();
                // Category lists are always ordered by modification time with isAsc true, whatever
                // sorter the directory view uses.
                localFileListBean.init(localFileList, LocalFileListBean.LocalFileSorter.MODIFY_TIME, true);
                emitter.a(localFileListBean);
                emitter.a();
            }
        });
    }

    @Override
    public b_2<LocalFileListBean> reqFileList(final LocalFileBean fileBean, final LocalFileListBean.LocalFileSorter sorter, final boolean isAsc, final boolean isShowHiddenFile) {
        return b_2.a(new b_2.a_2<LocalFileListBean>() {
            @Override
            public void a(f_2<? super LocalFileListBean> emitter) {
                List<LocalFileBean> localFileList = new ArrayList<>();
                // listFiles() returns null when the path is not a readable directory, so that case
                // gives an empty list.
                File[] files = fileBean.getFile().listFiles();
                if (files != null) {
                    //文件列表
                    for (File file : files) {
                        // Hidden means the name starts with "."; such entries are kept only when
                        // isShowHiddenFile is true.
                        if (!isShowHiddenFile && file.getName().startsWith(".")) {
                            continue;
                        }
                        LocalFileBean localFileBean = new LocalFileBean("", file);
                        localFileList.add(localFileBean);
                    }
                }
                LocalFileListBean localFileListBean = new LocalFileListBean();
                localFileListBean.init(localFileList, sorter, isAsc);
                emitter.a(localFileListBean);
                emitter.a();
            }
        });
    }

}
