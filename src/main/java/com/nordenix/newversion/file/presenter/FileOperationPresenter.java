/*
 * Drives the destination picker. init loads the root listing from FileOperationModel for the
 * chosen root type, records its parent as the root directory and pushes it to the view as the
 * first open folder. operate later takes the folder open at that moment as the destination.
 * Uploads go through FilePickPresenter.uploadFiles and finish at once; moves and copies go to the
 * file manager with a callback that reports progress, failure and completion on the UI thread.
 */
package com.nordenix.newversion.file.presenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.AppContext;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.model.FileOperationModel;

import java.util.List;

/**
 * The move/copy/share/upload screen (ActivityFileOperation): the user goes down the folders of
 * one space to the one the files go to, and the operation runs into it.
 */
public class FileOperationPresenter extends AbstractFilePresenter {

    /**
     * In operate, MOVE and MOVE_FROM_ENCRYPT both move, UPLOAD_FILE uploads phone files, and
     * SHARE, COPY and PRESERVE all copy.
     */
    public enum OperationType {
        SHARE, MOVE, COPY, MOVE_FROM_ENCRYPT, PRESERVE, UPLOAD_FILE
    }

    /**
     * Picks which space FileOperationModel lists first; SHARE also marks the first list as the
     * share root.
     */
    public enum OperationRootType {
        SHARE, NORMAL, DISK, ENCRYPT
    }

    private final IFileOperationView operationView;
    private final FileOperationModel operationModel;
    private final OperationType operationType;
    private final OperationRootType operationRootType;
    /**
     * Null until init receives its first listing that has a list; getRootDir returns it, so
     * earlier calls see no root.
     */
    private FileBean rootDirectory;

    public FileOperationPresenter(BaseActivity context, IFileOperationView operationView, OperationType operationType, OperationRootType operationRootType) {
        super(context);
        this.operationView = operationView;
        this.operationModel = new FileOperationModel(operationRootType);
        this.operationType = operationType;
        this.operationRootType = operationRootType;
    }

    @Override
    public void init() {
        operationView.showLoading();
        // The listing runs on the io scheduler and the view is touched on the main thread; the
        // subscription is not kept.
        operationModel.getRootFiles(fileSorter).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseFileModel.DirFileRequestBean>() {
            @Override
            public void call(BaseFileModel.DirFileRequestBean dirFileRequestBean) {
                // A result with a null list stops here, with no root set and nothing shown.
                if (dirFileRequestBean.fileBeanList == null) {
                    return;
                }
                rootDirectory = dirFileRequestBean.parentFileBean;
                FileListBean fileListBean = new FileListBean();
                fileListBean.setParentFileBean(rootDirectory);
                fileListBean.setFileBeanList(dirFileRequestBean.fileBeanList);
                fileListBean.setHasNext(dirFileRequestBean.hasNext);
                fileListBean.setNextStart(dirFileRequestBean.start);
                if (operationRootType == OperationRootType.SHARE) {
                    fileListBean.setIsShareRoot();
                }
                // The list is registered with the base presenter before the view is told to open
                // rootDirectory and fill it.
                addNewFileList(fileListBean);
                operationView.visitAppointedDir(rootDirectory);
                operationView.setFileListBeanToDir(fileListBean);
                operationView.showList();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                operationView.showErrorEmpty(getContext().getResources().getString(R.string.all_file_get_fail));
            }
        });
    }

    /**
     * Runs the operation into the folder open now: box files are moved or copied there (a copy in
     * the share space shares them, one in my space keeps them), phone files are queued for upload.
     */
    public void operate(List<FileBean> files, List<LocalFileBean> localFiles) {
        final FileBean destination = getPresentDir();
        if (operationType == OperationType.UPLOAD_FILE) {
            // The box files argument is ignored for uploads, and completion is reported at once,
            // because uploadFiles only queues the work.
            FilePickPresenter.uploadFiles(localFiles, destination);
            operationView.onOperationComplete();
            return;
        }
        IAppModuleProgressCallback<AppModuleFileInfo> callback = new IAppModuleProgressCallback<AppModuleFileInfo>() {
            @Override
            public void start() {
            }

            /**
             * State 2 is a failure, with its message.
             */
            @Override
            public void notifyProgress(final int state, final String msg, final long current, final long total) {
                // The callback's values are captured as finals and posted to the UI thread before
                // the view is touched.
                AppContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any state other than 2 is shown as progress, current of total.
                        if (state == 2) {
                            operationView.onOperationFailed(msg);
                        } else {
                            operationView.onOperationProgress(current, total);
                        }
                    }
                });
            }

            @Override
            public void notifyResult(AppModuleFileInfo[] results) {
            }

            @Override
            public void complete() {
                AppContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        operationView.onOperationComplete();
                    }
                });
            }
        };
        try {
            if (operationType == OperationType.MOVE || operationType == OperationType.MOVE_FROM_ENCRYPT) {
                // MOVE_FROM_ENCRYPT takes the same call as MOVE, with true as the third argument.
                CoreRegistry.getCurrent().getFileManager().moveFiles(files, destination.getFid(), true, callback);
            } else {
                // SHARE, COPY and PRESERVE all copy; the destination's space decides whether the
                // copy shares or keeps.
                CoreRegistry.getCurrent().getFileManager().copyFiles(files, destination.getFid(), callback);
            }
        } catch (YHSdkException e) {
            // A YHSdkException thrown while starting the request is reported at once on the
            // calling thread, without going through the callback.
            operationView.onOperationFailed(e.getMessage());
        }
    }

    @Override
    protected BaseFileView getFileView() {
        return operationView;
    }

    @Override
    protected BaseFileModel getFileModel() {
        return operationModel;
    }

    @Override
    protected FileBean getRootDir() {
        return rootDirectory;
    }

    /**
     * A file list that picks a destination: open folders are not synced under it.
     */
    public interface IFileOperationView extends BaseFileView {
        void onOperationProgress(long current, long total);

        void onOperationFailed(String errorMsg);

        void onOperationComplete();
    }
}
