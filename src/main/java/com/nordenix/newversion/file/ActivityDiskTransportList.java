/*
 * Loads the backup count and the backed-up files from the current CloudFileManager on an io thread
 * and shows them on the main thread as a count line and a list of names. Tapping a row asks
 * whether to stop that backup; confirming cancels it on an io thread and then loads everything
 * again. A failure in either call shows a toast with the error's message.
 */
package com.nordenix.newversion.file;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.core.CloudFileManager;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.ui.CommonAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The backups of disk files to the box that were asked for (CloudFileManager's storage backup
 * list and state): how many there are and their files; a tap on one stops it.
 */
public class ActivityDiskTransportList extends BaseActivity {
    /**
     * files and names are parallel lists kept in the same order, so a row's position in the
     * adapter also indexes the FileBean it stands for.
     */
    private final List<FileBean> files = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView stateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_disk_transport_list);
        initToolBar(getString(R.string.disk_transport_title));
        stateView = (TextView) findViewById(R.id.disk_transport_state);
        ListView listView = (ListView) findViewById(R.id.disk_transport_list);
        // The adapter holds the names list itself, which is why later loads refill that list in
        // place instead of replacing it.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showCancelDialog(files.get(position));
            }
        });
        loadBackups();
    }

    private void loadBackups() {
        Observable.create(new Observable.OnSubscribe<Pair<Integer, List<FileBean>>>() {
            @Override
            public void call(Subscriber<? super Pair<Integer, List<FileBean>>> emitter) {
                try {
                    CloudFileManager fileManager = CoreRegistry.getCurrent().getFileManager();
                    // The count shown comes from the backup state call, apart from the list below,
                    // so it need not equal the number of rows.
                    int count = fileManager.getStorageBackupState().getCount();
                    List<FileBean> files = new ArrayList<>();
                    for (String fid : fileManager.getStorageBackupList(0).getFids()) {
                        // Only the last entry of the fid's crumb list is kept, and its name
                        // becomes the row text. An empty crumb list throws here, which fails the
                        // whole load through onError.
                        List<FileBean> crumbs = fileManager.listLocalCrumb(fid);
                        files.add(crumbs.get(crumbs.size() - 1));
                    }
                    emitter.onNext(new Pair<>(count, files));
                    emitter.onCompleted();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Pair<Integer, List<FileBean>>>() {
            @Override
            public void call(Pair<Integer, List<FileBean>> backups) {
                stateView.setText(getString(R.string.disk_transport_state, backups.first));
                // Both lists are cleared and rebuilt together so positions stay aligned, then the
                // adapter is told to redraw.
                files.clear();
                files.addAll(backups.second);
                names.clear();
                for (FileBean file : files) {
                    names.add(file.getName());
                }
                adapter.notifyDataSetChanged();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure the previous rows and count stay as they were.
                ToastUtil.show(getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
            }
        });
    }

    private void showCancelDialog(final FileBean file) {
        new CommonAlertDialog(this, getString(R.string.disk_transport_cancel, file.getName()))
                .addButton(getString(R.string.all_cancel), null)
                .addButton(getString(R.string.all_makesure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cancel runs off the main thread with just this file's fid, and only
                        // a successful cancel leads to the reload.
                        Observable.create(new Observable.OnSubscribe<Boolean>() {
                            @Override
                            public void call(Subscriber<? super Boolean> emitter) {
                                try {
                                    CoreRegistry.getCurrent().getFileManager().cancelStorageBackups(Collections.singletonList(file.getFid()));
                                    emitter.onNext(true);
                                    emitter.onCompleted();
                                } catch (Exception e) {
                                    emitter.onError(e);
                                }
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean done) {
                                // Reloading from the box, instead of dropping the row locally,
                                // keeps the count and list as the box now reports them.
                                loadBackups();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                ToastUtil.show(getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
                            }
                        });
                    }
                }).show();
    }
}
