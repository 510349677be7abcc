/*
 * Drives the movie download list screen. refreshList loads both task lists through the model on an
 * io thread, hands them to the view on the main thread, and then starts a background loop that
 * polls progress for the downloading tasks. Pause, resume, delete and the pause-all and resume-all
 * actions show a loading dialog and run through the model. On success they stop the loop and
 * reload the list, which restarts polling; on failure they show a toast. The last loaded bean, the
 * volatile refreshProgress flag and the currentTask future are shared between the main thread and
 * the polling thread, and a new loop can start only after stopTask has cleared the flag.
 */
package com.nordenix.intergration.module.movie.presenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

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

public class DownloadListPresenter extends BasePresenter {
    private DownloadListView downloadListView;
    private DownloadListModel downloadListModel;
    /**
     * Holds the list from the latest successful refreshList; it is null until then, and pause-all
     * or resume-all then see an empty task list. The polling loop reads this field on each pass.
     */
    private DownloadTaskDoubleListBean downloadTaskDoubleListBean;
    /**
     * True while a polling loop should run. It is set by refreshProgress, cleared by stopTask and
     * read by the loop on every pass, so it is written and read on different threads.
     */
    private volatile boolean refreshProgress;
    /**
     * Handle to the latest polling loop, kept so stopTask can cancel it. Starting a new loop
     * replaces it; stopTask does not clear it.
     */
    private volatile Future currentTask;

    /**
     * The presenter builds its own DownloadListModelImpl, so every model call goes to the current
     * core's movie manager.
     */
    public DownloadListPresenter(BaseActivity baseActivity, DownloadListView downloadListView) {
        super(baseActivity);
        this.downloadListView = downloadListView;
        downloadListModel = new DownloadListModelImpl();
    }

    /**
     * Nothing loads here; the first load comes from onResume calling refreshList.
     */
    @Override
    public void init() {
    }

    /**
     * The emitted progress bean is not used. Success reloads the whole list instead, so the view
     * shows the manager's state, and polling restarts from that fresh list.
     */
    public void pauseDownloadTask(DownloadTaskBean downloadTaskBean) {

        LoadingDialog.show(getContext());
        downloadListModel.pauseDownloadTask(downloadTaskBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DownloadTaskProgressBean>() {
                    @Override
                    public void call(DownloadTaskProgressBean downloadTaskProgressBean) {
                        LoadingDialog.dismiss();
                        stopTask();
                        refreshList();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(getContext().getResources().getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
                    }
                });
    }

    /**
     * Follows the same flow as pauseDownloadTask, but goes through the model's resume call.
     */
    public void resumeDownloadTask(DownloadTaskBean downloadTaskBean) {

        LoadingDialog.show(getContext());
        downloadListModel.resumeDownloadTask(downloadTaskBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DownloadTaskProgressBean>() {
                    @Override
                    public void call(DownloadTaskProgressBean downloadTaskProgressBean) {
                        LoadingDialog.dismiss();
                        stopTask();
                        refreshList();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(getContext().getResources().getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
                    }
                });
    }

    /**
     * The dialog shown here is dismissed by a subscriber in changeAllDownloadTask, on success or
     * failure.
     */
    public void pauseAllDownloadTask() {

        LoadingDialog.show(getContext());
        changeAllDownloadTask(true);
    }

    public void resumeAllDownloadTask() {

        LoadingDialog.show(getContext());
        changeAllDownloadTask(false);
    }

    /**
     * Pauses each running task, or resumes each stopped one, one after another; then, as for one
     * task, polling restarts from a fresh list.
     */
    private void changeAllDownloadTask(final boolean pause) {
        // Uses the downloading list from the last load. Iterating a copy means a refresh that
        // changes the stored list during this pass does not change which tasks are visited.
        List<DownloadTaskBean> tasks = downloadTaskDoubleListBean == null ? new ArrayList<DownloadTaskBean>() : downloadTaskDoubleListBean.getDownloadingTaskBeanList();
        Observable.from(new ArrayList<>(tasks))
                .filter(new Func1<DownloadTaskBean, Boolean>() {
                    @Override
                    public Boolean call(DownloadTaskBean downloadTaskBean) {
                        // With pause true only running tasks pass, and with pause false only tasks
                        // that are not running. Example: with A running and B stopped, pause-all
                        // sends only A and resume-all sends only B.
                        return downloadTaskBean.isRunning() == pause;
                    }
                })
                .concatMap(new Func1<DownloadTaskBean, Observable<DownloadTaskProgressBean>>() {
                    @Override
                    public Observable<DownloadTaskProgressBean> call(DownloadTaskBean downloadTaskBean) {
                        return pause ? downloadListModel.pauseDownloadTask(downloadTaskBean) : downloadListModel.resumeDownloadTask(downloadTaskBean);
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DownloadTaskProgressBean>>() {
                    @Override
                    public void call(List<DownloadTaskProgressBean> downloadTaskProgressBeans) {
                        LoadingDialog.dismiss();
                        stopTask();
                        refreshList();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(getContext().getResources().getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
                    }
                });
    }

    /**
     * Uses the same reload-on-success flow as pause; a failure leaves the list and polling as they
     * were.
     */
    public void deleteDownloadTask(DownloadTaskBean downloadTaskBean) {

        LoadingDialog.show(getContext());
        downloadListModel.deleteDownloadTask(downloadTaskBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LoadingDialog.dismiss();
                        stopTask();
                        refreshList();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(getContext().getResources().getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
                    }
                });
    }

    /**
     * Ends polling so the loop does not outlive the screen.
     */
    @Override
    public void onDestroy() {
        stopTask();
    }

    /**
     * Polling stops while the screen is paused; onResume restarts it through refreshList.
     */
    @Override
    public void onPause() {
        stopTask();
    }

    @Override
    public void onResume() {
        refreshList();
    }

    /**
     * stopTask runs first, so that refreshProgress can start a new loop once the load arrives. If
     * the load fails, polling stays stopped and only the message is shown.
     */
    public void refreshList() {
        stopTask();
        downloadListModel.reqDownloadList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DownloadTaskDoubleListBean>() {
                    @Override
                    public void call(DownloadTaskDoubleListBean downloadTaskDoubleListBean) {
                        // The field is stored before refreshProgress, because the polling loop
                        // reads its task list from this field.
                        DownloadListPresenter.this.downloadTaskDoubleListBean = downloadTaskDoubleListBean;
                        downloadListView.setList(downloadTaskDoubleListBean);
                        refreshProgress();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(throwable.getMessage());
                    }
                });
    }

    // Polls the progress of the downloading tasks every five seconds and reloads the list
    // once the progress no longer fits it.
    private void refreshProgress() {

        // The flag stops a second loop from starting; it only becomes false again through
        // stopTask. A finishing activity also prevents the start.
        if(refreshProgress || getContext().isFinishing()){
            return;
        }
        // The flag is set on the calling thread before the task is submitted, so a second call
        // before the loop begins still returns early.
        refreshProgress = true;
        // The Future is kept so that stopTask's cancel(true) can interrupt the loop, including
        // while it sleeps.
        currentTask = ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                while (refreshProgress && !getContext().isFinishing()) {
                    // An empty downloading list ends the loop. Polling then restarts only on the
                    // next refreshList.
                    List<DownloadTaskBean> taskBeanList = downloadTaskDoubleListBean.getDownloadingTaskBeanList();
                    if (taskBeanList.isEmpty()) {
                        AppLogger.log("movieDownloadList isEmpty break");
                        break;
                    }
                    // The ids are collected in list order, and only these ids are sent in the
                    // progress request.
                    List<Long> task_ids = new ArrayList<>();
                    for (int i = 0; i < taskBeanList.size(); i++) {
                        task_ids.add(taskBeanList.get(i).getId());
                    }
                    try {
                        // A failing progress request is printed, and the loop sleeps and retries
                        // five seconds later.
                        List<DownloadTaskProgressBean> downloadTaskProgressBeanList = downloadListModel.reqDownloadProgress(task_ids);

                        // updateByProgress returning false means the progress no longer matches
                        // the list. The loop then calls refreshList from this background thread,
                        // which clears the flag, cancels this future and reloads, and then this
                        // loop breaks out.
                        if(downloadTaskDoubleListBean != null && !downloadTaskDoubleListBean.updateByProgress(downloadTaskProgressBeanList)){
                            AppLogger.log("movieDownloadList updateByProgress break");
                            refreshList();
                            break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // 5000 ms is the poll interval. An interrupt, such as one from stopTask's
                        // cancel(true), ends the loop at once instead of at the next flag check.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Clearing the flag makes the loop exit at its next check, and cancel(true) wakes a sleeping
     * loop. When no loop was ever started, only the flag changes.
     */
    public void stopTask() {
        refreshProgress = false;
        if(currentTask != null){
            currentTask.cancel(true);
        }
    }

    public void appendDownloadingList() {

    }

    public void appendDownloadedList() {

    }

    /**
     * Of these callbacks, this presenter calls only setList, on the main thread after a load.
     */
    public interface DownloadListView {
        void stopDownloadedLoadMore();

        void stopDownloadingLoadMore();

        void setList(DownloadTaskDoubleListBean downloadTaskDoubleListBean);

        void setDownloadStatus(DownloadTaskDoubleListBean.DownloadType downloadType);
    }

    /**
     * Every method except reqDownloadProgress returns an Observable that runs when subscribed.
     * reqDownloadProgress is blocking and is called from the polling thread.
     */
    public interface DownloadListModel {
        Observable<DownloadTaskDoubleListBean> reqDownloadList();

        Observable<DownloadTaskProgressBean> pauseDownloadTask(DownloadTaskBean downloadTaskBean);

        Observable<DownloadTaskProgressBean> resumeDownloadTask(DownloadTaskBean downloadTaskBean);
        
        Observable<Boolean> deleteDownloadTask(DownloadTaskBean downloadTaskBean);

        Observable<PageInfo<DownloadTaskBean>> appendDownloadedList(String page_token, int page_size);

        Observable<PageInfo<DownloadTaskBean>> appendDownloadingList(String page_token, int page_size);

        List<DownloadTaskProgressBean> reqDownloadProgress(List<Long> task_ids) throws Exception;
    }
}
