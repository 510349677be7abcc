/*
 * Shows the box's download tasks in one ListView whose adapter reads whichever list of the current
 * DownloadTaskDoubleListBean matches the selected tab. The presenter pushes data through the
 * DownloadListView callbacks: setList swaps in the bean and hooks its change listener, and
 * setDownloadStatus switches the tab. The activity and adapter share the bean and the tab type as
 * state, and every change ends in notifyDataSetChanged so rows are rebuilt from them. Row taps and
 * toolbar items call back into the presenter to pause, resume or delete.
 */
package com.nordenix.intergration.module.movie;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.movie.DownloadTaskBean;
import com.nordenix.intergration.bean.movie.DownloadTaskDoubleListBean;
import com.nordenix.intergration.module.movie.presenter.DownloadListPresenter;
import com.nordenix.manager.common.SizeFormatter;
import com.nordenix.ui.MenuChooserDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The box's offline downloads, hosting DownloadListPresenter: the tasks not done yet and the done
 * ones, one tab at a time (the done tab first with the extra "isComplete"), each with where it
 * stands and its progress as the presenter polls it. A task's row offers pause or resume and
 * delete; the toolbar pauses or resumes them all.
 */
public class ActivityMovieDownloadList extends BaseActivity implements DownloadListPresenter.DownloadListView, View.OnClickListener {
    private TextView tv_downloading;
    private TextView tv_downloaded;
    private DownloadListPresenter downloadListPresenter;
    private DownloadTaskDoubleListBean downloadTaskDoubleListBean;
    private DownloadTaskDoubleListBean.DownloadType downloadType;
    /**
     * Created with the activity so the ListView can bind to it before any data arrives; it reads
     * the activity's bean and tab on every call.
     */
    private final TaskAdapter adapter = new TaskAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mv_movie_download_list_activity);
        initToolBar(getString(R.string.mv_download_title));
        tv_downloading = (TextView) findViewById(R.id.tv_downloading);
        tv_downloaded = (TextView) findViewById(R.id.tv_downloaded);
        tv_downloading.setOnClickListener(this);
        tv_downloaded.setOnClickListener(this);
        ListView lv_tasks = (ListView) findViewById(R.id.lv_tasks);
        // Shown while the adapter has no rows, which includes the time before the presenter's
        // first setList.
        lv_tasks.setEmptyView(findViewById(R.id.tv_empty));
        lv_tasks.setAdapter(adapter);
        lv_tasks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showTaskDialog(adapter.getItem(position));
            }
        });
        addMenu(getString(R.string.mv_download_pause_all), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Items are told apart by title: only the pause-all title pauses, and any other
                // title resumes all.
                if (item.getTitle().equals(getString(R.string.mv_download_pause_all))) {
                    downloadListPresenter.pauseAllDownloadTask();
                } else {
                    downloadListPresenter.resumeAllDownloadTask();
                }
                return true;
            }
        });
        addMenu(getString(R.string.mv_download_resume_all), null);

        downloadListPresenter = new DownloadListPresenter(this, this);
        bindPresenter(downloadListPresenter);
        downloadListPresenter.init();
        // The presenter is created, bound and initialised before the first tab is chosen; the tab
        // only picks which of the bean's lists is read, so it can be set before any data. Without
        // the extra the screen opens on the tab of tasks not yet done.
        setDownloadStatus(getIntent().getBooleanExtra("isComplete", false) ? DownloadTaskDoubleListBean.DownloadType.DOWNLOADED : DownloadTaskDoubleListBean.DownloadType.DOWNLOADING);
    }

    /**
     * The list shows the first page of each kind, a hundred tasks, and loads no more.
     */
    @Override
    public void stopDownloadedLoadMore() {
    }

    @Override
    public void stopDownloadingLoadMore() {
    }

    @Override
    public void setList(DownloadTaskDoubleListBean downloadTaskDoubleListBean) {
        // The adapter reads from this field, so the new bean takes effect at the next notify.
        this.downloadTaskDoubleListBean = downloadTaskDoubleListBean;
        // The presenter's poller updates the tasks on its own thread.
        downloadTaskDoubleListBean.setOnChangeListener(new DownloadTaskDoubleListBean.OnChangeListener() {
            @Override
            public void onChange() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        // Refreshes at once for the new bean; the listener only covers later changes.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setDownloadStatus(DownloadTaskDoubleListBean.DownloadType downloadType) {
        this.downloadType = downloadType;
        // Each tab view is selected only when the type matches its own value.
        tv_downloading.setSelected(downloadType == DownloadTaskDoubleListBean.DownloadType.DOWNLOADING);
        tv_downloaded.setSelected(downloadType == DownloadTaskDoubleListBean.DownloadType.DOWNLOADED);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the two tab views use this listener, so anything but the done tab means
        // DOWNLOADING.
        setDownloadStatus(v == tv_downloaded ? DownloadTaskDoubleListBean.DownloadType.DOWNLOADED : DownloadTaskDoubleListBean.DownloadType.DOWNLOADING);
    }

    private void showTaskDialog(final DownloadTaskBean task) {
        MenuChooserDialog menuChooserDialog = new MenuChooserDialog(this);
        menuChooserDialog.setTitle(task.getName());
        // Done tasks get only the delete item; other tasks get pause when running and resume when
        // not.
        if (task.getStatus() != DownloadTaskBean.STATUS_DONE) {
            menuChooserDialog.addItem(getString(task.isRunning() ? R.string.mv_download_pause : R.string.mv_download_resume));
        }
        menuChooserDialog.addItem(getString(R.string.mv_download_delete));
        menuChooserDialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
            @Override
            public void onSelectItem(MenuChooserDialog.MenuInfo menuInfo) {
                // Choices are matched by text, so any item that is neither pause nor resume
                // deletes the task.
                if (menuInfo.text.equals(getString(R.string.mv_download_pause))) {
                    downloadListPresenter.pauseDownloadTask(task);
                } else if (menuInfo.text.equals(getString(R.string.mv_download_resume))) {
                    downloadListPresenter.resumeDownloadTask(task);
                } else {
                    downloadListPresenter.deleteDownloadTask(task);
                }
            }
        });
        menuChooserDialog.show();
    }

    private class TaskAdapter extends BaseAdapter {
        private List<DownloadTaskBean> tasks() {
            // Before the first setList there is no bean, so the list reads as empty and the empty
            // view shows.
            if (downloadTaskDoubleListBean == null) {
                return new ArrayList<>();
            }
            // Chosen again on every call, so a tab switch needs only a notify, with no copying of
            // lists.
            return downloadType == DownloadTaskDoubleListBean.DownloadType.DOWNLOADED ? downloadTaskDoubleListBean.getDownloadedTaskBeanList() : downloadTaskDoubleListBean.getDownloadingTaskBeanList();
        }

        @Override
        public int getCount() {
            return tasks().size();
        }

        @Override
        public DownloadTaskBean getItem(int position) {
            return tasks().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids come from the tasks themselves, not from their positions.
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView offers one; otherwise inflates a new row
            // without attaching it to the parent.
            View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.mv_movie_download_item, parent, false);
            DownloadTaskBean task = getItem(position);
            ((TextView) view.findViewById(R.id.tv_name)).setText(task.getName());
            // The status value indexes the resource array directly, so it must be a valid index
            // into it; for example, status 2 shows the array's third entry.
            String status = getResources().getStringArray(R.array.mv_download_status)[task.getStatus()];
            ((TextView) view.findViewById(R.id.tv_info)).setText(status + "  " + SizeFormatter.formatSizeCopy(task.getDownloaded())
                    + " / " + SizeFormatter.formatSizeCopy(task.getSize()) + "  " + task.getProgress() + "%");
            ((ProgressBar) view.findViewById(R.id.pb_progress)).setProgress(task.getProgress());
            return view;
        }
    }
}
