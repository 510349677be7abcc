package com.nordenix.newversion.photo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.AppContext;
import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoManager;
import com.nordenix.newversion.core.PhotoService;

import java.util.List;

/**
 * The photos tab: the pictures and videos of the box's photo library, through the PhotoManager.
 */
public class FragmentPhoto extends BaseFragment {
    private ArrayAdapter<String> adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v3_main_tab_list, container, false);
        ((TextView) view.findViewById(R.id.main_tab_title)).setText(R.string.main_tab_photo);
        ListView list = (ListView) view.findViewById(R.id.main_tab_list);
        list.setEmptyView(view.findViewById(R.id.main_tab_empty));
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        CoreRegistry.getCurrent().getPhotoManager().getPhotosByType(PhotoManager.PhotoType.TYPE_ALL, new PhotoService.PhotoLoadCallback() {
            @Override
            public void onLoad(List<PhotoBean> photoBeanList) {
                add(photoBeanList);
            }

            @Override
            public void onLoadMore(List<PhotoBean> photoBeanList) {
                add(photoBeanList);
            }
        });
        return view;
    }

    private void add(final List<PhotoBean> photos) {
        AppContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (PhotoBean photo : photos) {
                    adapter.add(photo.getName());
                }
            }
        });
    }
}
