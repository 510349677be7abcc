package com.nordenix.newversion.share;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nordenix.AppContext;
import com.nordenix.BaseActivity;
import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.event.FileEventType;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.manager.common.SizeFormatter;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileCallbacks;
import com.nordenix.newversion.file.widget.FileSorter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The share tab: the box's share space, the folders its members share, listed through the
 * CloudFileManager from its root down. A tap on a folder opens it, back goes up; a change to the
 * box's files lists the folder again.
 */
public class FragmentShare extends BaseFragment {
    private final List<FileBean> dirs = new ArrayList<>();
    private final List<FileBean> files = new ArrayList<>();
    private final List<Map<String, String>> rows = new ArrayList<>();
    private TextView title;
    private SimpleAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v3_main_tab_list, container, false);
        title = (TextView) view.findViewById(R.id.main_tab_title);
        ListView list = (ListView) view.findViewById(R.id.main_tab_list);
        list.setEmptyView(view.findViewById(R.id.main_tab_empty));
        adapter = new SimpleAdapter(getContext(), rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "info"}, new int[]{android.R.id.text1, android.R.id.text2});
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (files.get(position).isDir()) {
                    dirs.add(files.get(position));
                    listDir();
                }
            }
        });
        MsgMgr.IObserver onChange = new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                listDir();
            }
        };
        for (FileEventType type : new FileEventType[]{FileEventType.file_create, FileEventType.file_update, FileEventType.file_delete, FileEventType.file_move}) {
            ((BaseActivity) getActivity()).addMessageListener(type.toString(), onChange);
        }
        backToRootDir();
        return view;
    }

    private FileBean getRootDir() {
        return CoreRegistry.getCurrent().getFileManager().getShareSpaceRoot();
    }

    public void backToRootDir() {
        dirs.clear();
        dirs.add(getRootDir());
        listDir();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && dirs.size() > 1) {
            dirs.remove(dirs.size() - 1);
            listDir();
            return true;
        }
        return false;
    }

    private void listDir() {
        final FileBean dir = dirs.get(dirs.size() - 1);
        title.setText(dir.getName());
        CoreRegistry.getCurrent().getFileManager().getDirFiles(dir.getFid(), new FileCallbacks.SyncCallback() {
            @Override
            public void onStart() {
                show(new ArrayList<FileBean>());
            }

            @Override
            public void onFilesLoaded(List<FileBean> fileBeans) {
                show(fileBeans);
            }

            @Override
            public void onAppFilesLoaded(AppModuleFileInfo[] infos) {
            }

            @Override
            public void onFailed(String failedMsg) {
                ToastUtil.show(failedMsg);
            }
        });
    }

    private void show(final List<FileBean> fileBeans) {
        AppContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FileSorter.NAME.sortList(fileBeans, true);
                files.clear();
                rows.clear();
                for (FileBean file : fileBeans) {
                    if (file.isEncryptRoot() || file.isRecyclebinRoot() || file.isMemVideoDir()) {
                        continue;
                    }
                    files.add(file);
                    Map<String, String> row = new HashMap<>();
                    row.put("name", file.getName());
                    row.put("info", file.isDir() ? getString(R.string.main_file_folder) : SizeFormatter.formatSize(file.getSize()));
                    rows.add(row);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
