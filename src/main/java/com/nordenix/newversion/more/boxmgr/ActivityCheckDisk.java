/*
 * Shows the disks the presenter reports as a list of names and hands a tapped disk back to the
 * presenter to check. disks mirrors the adapter row for row, so a tap's position picks the
 * matching FileBean. Results and errors all land in the single info line at the top, replacing the
 * prompt.
 */
package com.nordenix.newversion.more.boxmgr;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.manager.BackupInfoBean;
import com.nordenix.newversion.more.boxmgr.presenter.CheckDiskPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The disks plugged into the box; a tap checks the disk as the double backup's disk.
 */
public class ActivityCheckDisk extends BaseActivity implements CheckDiskPresenter.ICheckDiskView {
    private final List<FileBean> disks = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView infoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_box_activity);
        initToolBar(getResources().getString(R.string.more_deviceManage_checkDisk));
        infoText = (TextView) findViewById(R.id.mgr_box_info);
        infoText.setText(R.string.more_checkDisk_choose);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) findViewById(R.id.mgr_box_list);
        listView.setAdapter(adapter);
        // Declared final so the click listener can capture it. init runs last, after the adapter
        // and listener are in place, so any disk list it delivers has somewhere to go.
        final CheckDiskPresenter presenter = new CheckDiskPresenter(this, this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.checkDisk(disks.get(position));
            }
        });
        bindPresenter(presenter);
        presenter.init();
    }

    @Override
    public void showDiskList(List<FileBean> diskList) {
        // The FileBean list and the labels are replaced together to keep positions aligned.
        disks.clear();
        disks.addAll(diskList);
        adapter.clear();
        for (FileBean disk : diskList) {
            adapter.add(disk.getName());
        }
        // When disks are present, the info text is left as it was: the choose prompt or an earlier
        // result.
        if (diskList.isEmpty()) {
            infoText.setText(R.string.more_checkDisk_noDisk);
        }
    }

    @Override
    public void showBackupInfo(BackupInfoBean backupInfoBean) {
        infoText.setText(getResources().getString(R.string.more_checkDisk_result, backupInfoBean.getDisk()));
    }

    @Override
    public void showError(String message) {
        infoText.setText(message);
    }
}
