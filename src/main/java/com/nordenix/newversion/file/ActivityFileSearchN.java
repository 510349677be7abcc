/*
 * Runs a keyword search over the box's files from the folder and origin given in the extras. The
 * Enter key on the keyword field and the go button both pass the trimmed text to
 * FileSearchNPresenter. The presenter answers through showLoading, showResult and showErrorEmpty,
 * which switch the frame between its loading, result and empty children. The result view comes
 * from createResultView, which ActivityFileSearchD overrides together with showResult.
 */
package com.nordenix.newversion.file;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.presenter.FileSearchNPresenter;
import com.nordenix.newversion.file.widget.FileListViewSearch;
import com.nordenix.newversion.file.widget.IFileListView;
import com.nordenix.ui.CustomFrameLayout;

/**
 * Search in the box's files; extras "FromType" (FileSearchNPresenter.IFileSearchNView.FromType) and "FileId" (the folder searched).
 * The keyword goes in the bar, the results (FileListViewSearch) below, and a result opens as in a
 * file list.
 */
public class ActivityFileSearchN extends BaseActivity implements FileSearchNPresenter.IFileSearchNView {
    /**
     * Protected so subclasses can send their own result taps to the same presenter.
     */
    protected FileSearchNPresenter searchPresenter;
    private CustomFrameLayout customFrameLayout;
    private FileListViewSearch searchListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_file_search);
        initToolBar("");
        searchPresenter = new FileSearchNPresenter(this, this, (FromType) getIntent().getSerializableExtra("FromType"), getIntent().getStringExtra("FileId"));
        bindPresenter(searchPresenter);
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.file_search_custom);
        customFrameLayout.setList(new int[]{R.id.file_search_content, R.id.file_search_empty, R.id.file_search_loading});
        // Opens on the still empty result child rather than the loading or empty one.
        showList();
        ((ViewGroup) findViewById(R.id.file_search_content)).addView(createResultView());
        final EditText keywordView = (EditText) findViewById(R.id.file_search_keyword);
        keywordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action starts the search and is consumed, whatever its id and even
                // with a null event. Trimming turns "  cat " into "cat".
                searchPresenter.search(keywordView.getText().toString().trim());
                return true;
            }
        });
        findViewById(R.id.file_search_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchPresenter.search(keywordView.getText().toString().trim());
            }
        });
    }

    protected View createResultView() {
        searchListView = new FileListViewSearch(this);
        searchListView.setEmptyInfo(getString(R.string.file_search_noResult));
        searchListView.setOnFileItemClickListener(new IFileListView.OnFileItemClickListener() {
            @Override
            public void onFileItemClick(FileBean fileBean) {
                // Opens the file with the whole current result list and a binder that hands the
                // photo display this same list view.
                searchPresenter.visitFile(fileBean, searchListView.getFileListBean().getFileBeanList(), new ActivityFilePhotoDisplay.FromBinder() {
                    @Override
                    public IFileListView getPhotoListView() {
                        return searchListView;
                    }
                });
            }
        });
        return searchListView;
    }

    @Override
    public void showLoading() {
        customFrameLayout.showView(R.id.file_search_loading);
    }

    @Override
    public void showResult(FileListBean result, String keyword) {
        searchListView.setKeyText(keyword);
        searchListView.setFileListData(result);
        showList();
    }

    protected void showList() {
        customFrameLayout.showView(R.id.file_search_content);
    }

    @Override
    public void showErrorEmpty(String errorMsg) {
        ((TextView) findViewById(R.id.file_search_empty)).setText(errorMsg);
        customFrameLayout.showView(R.id.file_search_empty);
    }
}
