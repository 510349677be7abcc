/*
 * Lets the user pick files on the phone and send them to a folder on the box, which comes in as an
 * intent extra. onCreate wires the list widget, the toolbar's select-all item and the upload
 * button, then starts FilePickPresenter. The presenter answers through the IFilePickView calls at
 * the end, filling the list and the breadcrumb guide. FileListViewPick holds the selection, and
 * its change callback keeps the button's count and the menu title in step. The button hands the
 * picked files to the static upload and closes the screen.
 */
package com.nordenix.newversion.file;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.intergration.bean.file.LocalFileListBean;
import com.nordenix.newversion.file.presenter.FilePickPresenter;
import com.nordenix.newversion.file.widget.FileListViewPick;

/**
 * Picks phone files to upload; extras "defaultDestinationFile" (the box folder they go to, a FileBean) and "listViewType" (FileListViewPick.PickListViewType).
 * A tap picks a file or opens a folder, its check picks the folder; the bar selects all or
 * none, and the button uploads the ones picked.
 */
public class ActivityFilePicker extends BaseActivity implements FilePickPresenter.IFilePickView {
    private FilePickPresenter filePickPresenter;
    private FileListViewPick fileListViewPick;
    private Button uploadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_file_picker);
        final FileBean destination = (FileBean) getIntent().getSerializableExtra("defaultDestinationFile");
        FileListViewPick.PickListViewType pickType = (FileListViewPick.PickListViewType) getIntent().getSerializableExtra("listViewType");
        // The title follows the pick type: DOC gives the document title and MUSIC the music one.
        // Any other value, a missing extra included, gives the plain upload-file title.
        initToolBar(getString(pickType == FileListViewPick.PickListViewType.DOC ? R.string.all_upload_document
                : pickType == FileListViewPick.PickListViewType.MUSIC ? R.string.all_upload_music : R.string.file_upload_uploadFile));
        addMenu(getString(R.string.all_selectAll), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Runs only on taps, after onCreate has set fileListViewPick. With every entry
                // already picked it calls invertAll, otherwise selectAll.
                if (fileListViewPick.isSelectAll()) {
                    fileListViewPick.invertAll();
                } else {
                    fileListViewPick.selectAll();
                }
                return true;
            }
        });
        filePickPresenter = new FilePickPresenter(this, this, pickType);
        bindPresenter(filePickPresenter);
        ((TextView) findViewById(R.id.file_pick_destination)).setText(getString(R.string.file_pick_destination, destination.getName()));
        uploadButton = (Button) findViewById(R.id.file_pick_upload);
        // Starts at a count of 0; the select-change listener below rewrites it on each change.
        uploadButton.setText(getString(R.string.file_pick_upload, 0));
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // uploadFiles is static, so the upload is not held by this screen's presenter, and
                // finish() closes the screen right after the call. The toast reads the same
                // selection again for its count.
                FilePickPresenter.uploadFiles(fileListViewPick.getSelectedFileList(), destination);
                ToastUtil.show(getString(R.string.file_pick_uploading, fileListViewPick.getSelectedFileList().size()));
                finish();
            }
        });
        fileListViewPick = (FileListViewPick) findViewById(R.id.file_pick_list);
        fileListViewPick.setFileListType(pickType);
        fileListViewPick.setOnSelectChangeListener(new FileListViewPick.OnSelectChangeListener() {
            @Override
            public void onSelectChange(int selectCount) {
                // For example, 3 picked shows the count 3 and enables the button, while 0 disables
                // it. Item 0 is the select-all item added above; it is retitled unselect-all while
                // everything is picked.
                uploadButton.setText(getString(R.string.file_pick_upload, selectCount));
                uploadButton.setEnabled(selectCount > 0);
                getToolbar().getMenu().getItem(0).setTitle(fileListViewPick.isSelectAll() ? R.string.file_multiSelect_unselectAll : R.string.all_selectAll);
            }
        });
        fileListViewPick.setOnFileClickListener(new FileListViewPick.OnFileClickListener() {
            @Override
            public void onFileClick(LocalFileBean localFileBean) {
                // Every tapped entry is passed to openFolder as is, whether file or folder.
                filePickPresenter.openFolder(localFileBean);
            }
        });
        fileListViewPick.setOnGuideViewClickListener(new FileListViewPick.OnGuideViewClickListener() {
            @Override
            public void onGuideClick(LocalFileBean localFileBean) {
                // A tap on the breadcrumb guide returns to that folder.
                filePickPresenter.backToFolder(localFileBean);
            }
        });
        // Comes last because the view callbacks below go straight to fileListViewPick, which is
        // only set above.
        filePickPresenter.init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The presenter's back() is asked only for the back key, thanks to the short-circuit. When
        // it returns true the press is used up here; otherwise the activity handles the key as
        // usual.
        return keyCode == KeyEvent.KEYCODE_BACK && filePickPresenter.back() || super.onKeyDown(keyCode, event);
    }

    @Override
    public void setGuideRoot(LocalFileBean root) {
        fileListViewPick.setGuideRoot(root);
    }

    @Override
    public void addFileToGuide(LocalFileBean folder) {
        fileListViewPick.addFileToGuide(folder);
    }

    @Override
    public void guideViewBack() {
        fileListViewPick.guideViewBack();
    }

    @Override
    public void showFileList(LocalFileListBean files) {
        fileListViewPick.setFileListData(files);
    }
}
