package com.nordenix.newversion.more;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.AppGlobals;
import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.core.CoreRegistry;

/**
 * The more tab: the box, the signed-in user and the box's storage (its disks).
 */
public class FragmentMore_new extends BaseFragment {
    private ArrayAdapter<String> adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v3_main_tab_list, container, false);
        ((TextView) view.findViewById(R.id.main_tab_title)).setText(R.string.main_tab_more);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        ListView list = (ListView) view.findViewById(R.id.main_tab_list);
        list.setEmptyView(view.findViewById(R.id.main_tab_empty));
        list.setAdapter(adapter);
        requestStorageCheckValue();
        return view;
    }

    /**
     * Lists the box and its storage again: the disks plugged into it now.
     */
    public void requestStorageCheckValue() {
        StringBuilder disks = new StringBuilder();
        for (FileBean disk : CoreRegistry.getCurrent().getFileManager().listDiskRoot()) {
            disks.append(disks.length() == 0 ? "" : ", ").append(disk.getName());
        }
        adapter.clear();
        adapter.add(AppGlobals.getProductName());
        adapter.add(getString(R.string.more_signed_in_as, AppGlobals.appUid));
        adapter.add(disks.length() == 0 ? getString(R.string.more_no_disk) : getString(R.string.more_disks, disks));
    }
}
