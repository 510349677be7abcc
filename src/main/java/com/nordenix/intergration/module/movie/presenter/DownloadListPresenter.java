package com.nordenix.intergration.module.movie.presenter;

import c.a.b.a_2;
import c.c.b_2;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.PageInfo;
import com.nordenix.R;
import com.nordenix.util.log.AppLogger;
import com.nordenix.intergration.bean.movie.DownloadTaskBean;
import com.nordenix.intergration.bean.movie.DownloadTaskDoubleListBean;
import com.nordenix.intergration.bean.movie.DownloadTaskProgressBean;
import com.nordenix.intergration.module.movie.model.DownloadListModelImpl;
import com.nordenix.ToastUtil;
import com.nordenix.request.ThreadPool;
import com.nordenix.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Keeps at most one progress poller running. Every path that starts polling goes through
 * refreshList, which calls stopTask first.
 */
public class DownloadListPresenter extends BasePresenter {
    private DownloadListView downloadListView;
    private DownloadListModel downloadListModel;
    private DownloadTaskDoubleListBean downloadTaskDoubleListBean;
    /**
     * These two fields are volatile because the poller runs on a ThreadPool thread and reads them
     * while the UI thread changes them.
     */
    private volatile boolean refreshProgress;
    private volatile Future currentTask;

    public DownloadListPresenter(BaseActivity baseActivity, DownloadListView downloadListView) {
        super(baseActivity);
        this.downloadListView = downloadListView;
        downloadListModel = new DownloadListModelImpl();
    }

    @Override
    public void init() {
    }

    public void pauseDownloadTask(DownloadTaskBean downloadTaskBean) {

        LoadingDialog.show(getContext());
        downloadListModel.pauseDownloadTask(downloadTaskBean)
                .b(c.h.a_2.c())
                .a(a_2.a())
                .a(new b_2<DownloadTaskProgressBean>() {
                    @Override
                    public void a(DownloadTaskProgressBean downloadTaskProgressBean) {
                        LoadingDialog.dismiss();
                        // The task list has changed, so the old poller's ids are stale. Polling
                        // stops and restarts from a fresh list.
                        stopTask();
                        refreshList();
                    }
                }, new b_2<Throwable>() {
                    @Override
                    public void a(Throwable throwable) {
                        LoadingDialog.dismiss();
                        // The dialog is dismissed on both paths, so it never stays up after a
                        // failure.
                        ToastUtil.show(getContext().getResources().getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
                    }
                });
    }

    public void resumeDownloadTask(DownloadTaskBean downloadTaskBean) {

        LoadingDialog.show(getContext());
        downloadListModel.resumeDownloadTask(downloadTaskBean)
                .b(c.h.a_2.c())
                .a(a_2.a())
                .a(new b_2<DownloadTaskProgressBean>() {
                    @Override
                    public void a(DownloadTaskProgressBean downloadTaskProgressBean) {
                        LoadingDialog.dismiss();
                        stopTask();
                        refreshList();
                    }
                }, new b_2<Throwable>() {
                    @Override
                    public void a(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(getContext().getResources().getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
                    }
                });
    }

    public void pauseAllDownloadTask() {

        LoadingDialog.show(getContext());
    }

    public void resumeAllDownloadTask() {

        LoadingDialog.show(getContext());
    }

    public void deleteDownloadTask(DownloadTaskBean downloadTaskBean) {

        LoadingDialog.show(getContext());
        downloadListModel.deleteDownloadTask(downloadTaskBean)
                .b(c.h.a_2.c())
                .a(a_2.a())
                .a(new b_2<Boolean>() {
                    @Override
                    public void a(Boolean aBoolean) {
                        LoadingDialog.dismiss();
                        stopTask();
                        refreshList();
                    }
                }, new b_2<Throwable>() {
                    @Override
                    public void a(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(getContext().getResources().getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
                    }
                });
    }

    @Override
    public void onDestroy() {
        // cancel(true) interrupts the poller's sleep. onResume restarts polling through
        // refreshList.
        stopTask();
    }

    @Override
    public void onPause() {
        stopTask();
    }

    @Override
    public void onResume() {
        refreshList();
    }

    public void refreshList() {
        // Stops polling first so that the flag is false when the new list arrives, letting polling
        // start again for it.
        stopTask();
        downloadListModel.reqDownloadList()
                .b(c.h.a_2.c())
                .a(a_2.a())
                .a(new b_2<DownloadTaskDoubleListBean>() {
                    @Override
                    public void a(DownloadTaskDoubleListBean downloadTaskDoubleListBean) {
                        // The field is replaced before polling starts. The poller reads it again
                        // each round, so it always works on the latest list.
                        DownloadListPresenter.this.downloadTaskDoubleListBean = downloadTaskDoubleListBean;
                        downloadListView.setList(downloadTaskDoubleListBean);
                        refreshProgress();
                    }
                }, new b_2<Throwable>() {
                    @Override
                    public void a(Throwable throwable) {
                        // On failure the old list stays on screen and no poller is started.
                        ToastUtil.show(throwable.getMessage());
                    }
                });
    }

    // Polls the progress of the downloading tasks every five seconds and reloads the list
    // once the progress no longer fits it.
    private void refreshProgress() {

        // Returns early when a poller already runs or the activity is closing, so repeated calls
        // do not stack threads.
        if(refreshProgress || getContext().isFinishing()){
            return;
        }
        refreshProgress = true;
        currentTask = ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                while (refreshProgress || !getContext().isFinishing()) {
                    List<DownloadTaskBean> taskBeanList = downloadTaskDoubleListBean.getDownloadingTaskBeanList();
                    // With no downloading tasks there is nothing to poll. The thread ends until
                    // the next refreshList.
                    if (taskBeanList.isEmpty()) {
                        AppLogger.log("movieDownloadList isEmpty break");
                        break;
                    }
                    List<Long> task_ids = new ArrayList<>();
                    for (int i = 0; i < taskBeanList.size(); i++) {
                        task_ids.add(taskBeanList.get(i).getId());
                    }
                    try {
                        // A failed progress request is only printed; the loop sleeps and tries
                        // again.
                        List<DownloadTaskProgressBean> downloadTaskProgressBeanList = downloadListModel.reqDownloadProgress(task_ids);

                        if(downloadTaskDoubleListBean != null && !downloadTaskDoubleListBean.updateByProgress(downloadTaskProgressBeanList)){
                            AppLogger.log("movieDownloadList updateByProgress break");
                            // refreshList cancels this very task through stopTask. The break ends
                            // the loop even if the interrupt is not seen.
                            refreshList();
                            break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // There are 5000 ms between requests. cancel(true) interrupts this sleep,
                        // and the catch then ends the loop.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        });
    }

    public void stopTask() {
        // Clearing the flag lets a later refreshProgress start a new poller even if the old thread
        // has not exited yet.
        refreshProgress = false;
        if(currentTask != null){
            currentTask.cancel(true);
        }
    }

    public void appendDownloadingList() {

    }

    public void appendDownloadedList() {

    }

    public interface DownloadListView {
        void stopDownloadedLoadMore();

        void stopDownloadingLoadMore();

        void setList(DownloadTaskDoubleListBean downloadTaskDoubleListBean);

        void setDownloadStatus(DownloadTaskDoubleListBean.DownloadType downloadType);
    }

    public interface DownloadListModel {
        c.b_2<DownloadTaskDoubleListBean> reqDownloadList();

        c.b_2<DownloadTaskProgressBean> pauseDownloadTask(DownloadTaskBean downloadTaskBean);

        c.b_2<DownloadTaskProgressBean> resumeDownloadTask(DownloadTaskBean downloadTaskBean);
        
        c.b_2<Boolean> deleteDownloadTask(DownloadTaskBean downloadTaskBean);

        c.b_2<PageInfo<DownloadTaskBean>> appendDownloadedList(String page_token, int page_size);

        c.b_2<PageInfo<DownloadTaskBean>> appendDownloadingList(String page_token, int page_size);

        /**
         * This call blocks and may throw, so it must run off the UI thread.
         */
        List<DownloadTaskProgressBean> reqDownloadProgress(List<Long> task_ids) throws Exception;
    }
}
