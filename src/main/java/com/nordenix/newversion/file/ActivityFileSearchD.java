package com.nordenix.newversion.file;

import android.view.View;

import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.widget.FileListViewSearchD;

import java.util.ArrayList;
import java.util.List;

/**
 * Search on a disk plugged into the box; extras "FromType" and "FileId" as ActivityFileSearchN.
 * The box finds the files a batch at a time: FileListViewSearchD shows them as they come, with the
 * totals at the end once the search is done.
 */
public class ActivityFileSearchD extends ActivityFileSearchN {
    private FileListViewSearchD searchListView;
    private List<FileBean> results = new ArrayList<>();

    @Override
    protected View createResultView() {
        searchListView = new FileListViewSearchD(this);
        searchListView.setOnFileItemClickListener(new FileListViewSearchD.OnFileItemClickListener() {
            @Override
            public void onFileItemClick(FileBean fileBean) {
                searchPresenter.visitFile(fileBean, results, null);
            }
        });
        return searchListView;
    }

    @Override
    public void showResult(FileListBean result, String keyword) {
        if (result.getFileBeanList().isEmpty() && !result.hasNext()) {
            showErrorEmpty(getString(R.string.file_search_noResult));
            return;
        }
        results = result.getFileBeanList();
        searchListView.setFileListData(result, keyword);
        showList();
    }
}
