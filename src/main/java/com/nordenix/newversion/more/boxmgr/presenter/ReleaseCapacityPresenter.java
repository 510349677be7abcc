/*
 * Lists the files under a fixed folder and deletes the files the user picks. init asks the model
 * for the folder's file page and shows its files. releaseFiles hands the deletion to the current
 * core's file manager along with a progress callback. That callback posts a failure message to the
 * view, and on completion it reruns init so the list is rebuilt. Both callback paths post to the
 * UI thread before touching the view.
 */
package com.nordenix.newversion.more.boxmgr.presenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.AppContext;
import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FilePageBean;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.more.boxmgr.model.ReleaseCapacityModel;

import java.util.List;

/**
 * Frees the box's space: lists the largest files below a folder and deletes the ones chosen.
 */
public class ReleaseCapacityPresenter extends BasePresenter {

    public interface IReleaseCapacityModel {
        /**
         * Returns one FilePageBean for the given folder path.
         */
        Observable<FilePageBean> getReleaseFileList(String path);
    }

    public interface IReleaseCapacityView {
        void showFiles(List<FileBean> files);

        void showError(String message);
    }

    private final IReleaseCapacityView releaseCapacityView;
    private final IReleaseCapacityModel releaseCapacityModel = new ReleaseCapacityModel();
    /**
     * The folder whose files are listed. It is fixed for the presenter's whole life, so the reload
     * after a release lists the same folder.
     */
    private final String path;

    public ReleaseCapacityPresenter(BaseActivity context, IReleaseCapacityView releaseCapacityView, String path) {
        super(context);
        this.releaseCapacityView = releaseCapacityView;
        this.path = path;
    }

    @Override
    public void init() {
        // The listing runs on an io thread; the page is delivered on the main thread.
        releaseCapacityModel.getReleaseFileList(path).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FilePageBean>() {
                    @Override
                    public void call(FilePageBean filePageBean) {
                        // Only the file list carried by this one page is shown; the page's other
                        // fields are not used here.
                        releaseCapacityView.showFiles(filePageBean.getFileBeanList());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        releaseCapacityView.showError(throwable.getMessage());
                    }
                });
    }

    /** Deletes the files from the box, then lists the folder's largest files again. */
    public void releaseFiles(List<FileBean> files) {
        // The deletion goes through the file manager of the current core registry, not through
        // this presenter's model.
        CoreRegistry.getCurrent().getFileManager().releaseFiles(files, new IAppModuleProgressCallback<AppModuleFileInfo>() {
            // start and notifyResult are left empty; only failure progress and completion act on
            // the view.
            @Override
            public void start() {
            }

            @Override
            public void notifyProgress(int state, final String msg, long current, long total) {
                // state 2: the release failed and nothing follows
                if (state == 2) {
                    // The view is touched only on the UI thread, so the failure message is posted
                    // there from the callback.
                    AppContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            releaseCapacityView.showError(msg);
                        }
                    });
                }
            }

            @Override
            public void notifyResult(AppModuleFileInfo[] result) {
            }

            @Override
            public void complete() {
                // Completion is also posted to the UI thread, because init updates the view from
                // there.
                AppContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reruns the listing, so the view is rebuilt from a fresh page of the same
                        // folder.
                        init();
                    }
                });
            }
        });
    }
}
