/*
 * Declares listener interfaces for file work. They cover list loading with completion, single-file
 * updates with messages and progress, and batch operations with per-file change, count, final
 * message and cancel. They also cover app module file results with errors, and sync with start and
 * failure. None of them has state or default methods, so every implementer supplies each method.
 */
package com.nordenix.newversion.core;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.appmodule.AppModuleFileInfo;

import java.util.List;

/**
 * 用于文件管理的回调接口
 */
public interface FileCallbacks {

    /**
     * 列表回调
     */
    public interface FileListCallback {
        /**
         * 文件列表回调
         *
         * @param fileBeanList 文件对象列表
         */
        public void onFilesLoaded(List<FileBean> fileBeanList);

        /**
         * 结束回调
         */
        public void onComplete();
    }


    /**
     * 单个对象回调
     */
    public interface FileCallback {

        /**
         * 单个对象回调
         *
         * @param fileBean 文件对象
         */
        public void onFileUpdated(FileBean fileBean);

        /*
		 * 消息提示
		 */
        public void onMessage(String result);

        /*
         * 进度
         * */
        public void onProgress(int fileId);
    }


    /**
     * 文件操作回调
     */
    public interface FileOperationCallback {

        /**
         * 批量操作中，每个处理件回调
         *
         * @param fileBean 文件对象
         */
        public void onFileChanged(FileBean fileBean);

        /**
         * 最终结果提示
         */
        public void onOperationMessage(String result);

        /**
         * 需要操作的文件数量
         */
        public void onCount(int result);

        public void onCancel();

    }

    public interface AppFileCallback {
        /**
         * 某一个app返回回调
         *
         * @param appModuleFileInfos 文件对象
         */
        public void onAppFilesLoaded(AppModuleFileInfo[] appModuleFileInfos);

        public void onAppError(String errorMsg);
    }

    /**
     * Combines the result shapes of FileListCallback and AppFileCallback between onStart and
     * onFailed, so one listener can receive both kinds of sync output.
     */
    public interface SyncCallback {
        public void onStart();

        /**
         * 文件列表回调
         *
         * @param fileBean 文件对象列表
         */
        public void onFilesLoaded(List<FileBean> fileBean);


        /**
         * app文件回调
         *
         * @param appModuleFileInfos 文件对象
         */
        public void onAppFilesLoaded(AppModuleFileInfo[] appModuleFileInfos);

        public void onFailed(String failedMsg);
    }

}
