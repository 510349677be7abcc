/*
 * Lists files of the user's space as checkable rows, each with its name and formatted size, and
 * sends the checked ones to the presenter for release. The presenter is built with the fid of the
 * my-space root and fills the list through showFiles. files mirrors the adapter, so checked
 * positions map to FileBeans. Errors and the empty or choose prompts share the info line.
 */
package com.nordenix.newversion.more.boxmgr;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.manager.common.SizeFormatter;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.more.boxmgr.presenter.ReleaseCapacityPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The largest files of my space, to choose and delete to free the box's space.
 */
public class ActivityReleaseCapacity extends BaseActivity implements ReleaseCapacityPresenter.IReleaseCapacityView {
    private final List<FileBean> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private TextView infoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_box_activity);
        initToolBar(getResources().getString(R.string.more_deviceManage_releaseCapacity));
        infoText = (TextView) findViewById(R.id.mgr_box_info);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
        listView = (ListView) findViewById(R.id.mgr_box_list);
        // Multiple choice mode keeps a check state for each position, which
        // getCheckedItemPositions reads back on the button tap.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        final ReleaseCapacityPresenter presenter = new ReleaseCapacityPresenter(this, this, CoreRegistry.getCurrent().getFileManager().getMySpaceRoot().getFid());
        Button releaseButton = (Button) findViewById(R.id.mgr_box_action);
        releaseButton.setText(R.string.more_releaseCapacity_release);
        releaseButton.setVisibility(View.VISIBLE);
        releaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<FileBean> chosen = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                // Walks every position of files and keeps the checked ones in list order. With
                // four files and rows 0 and 2 checked, chosen holds files 0 and 2.
                for (int i = 0; i < files.size(); i++) {
                    if (checked.get(i)) {
                        chosen.add(files.get(i));
                    }
                }
                // With nothing checked, the presenter is not called at all.
                if (!chosen.isEmpty()) {
                    presenter.releaseFiles(chosen);
                }
            }
        });
        bindPresenter(presenter);
        presenter.init();
    }

    @Override
    public void showFiles(List<FileBean> fileList) {
        files.clear();
        files.addAll(fileList);
        // Clears old checks so positions from the previous list do not carry over to the new rows.
        listView.clearChoices();
        adapter.clear();
        for (FileBean file : fileList) {
            adapter.add(getResources().getString(R.string.more_releaseCapacity_file, file.getName(), SizeFormatter.formatSize(file.getSize())));
        }
        // An empty result shows the empty text instead of the choose prompt.
        infoText.setText(fileList.isEmpty() ? R.string.more_releaseCapacity_empty : R.string.more_releaseCapacity_choose);
    }

    @Override
    public void showError(String message) {
        infoText.setText(message);
    }
}
