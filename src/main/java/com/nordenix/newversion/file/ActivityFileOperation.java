/*
 * Lets the user browse box folders through a FileOperationPresenter. On the run button it hands
 * the presenter the collected box files and local files to act on the current folder. The
 * operation type picks the toolbar title and button label, and that title is reused in the
 * progress dialog. The presenter reports back through onOperationProgress, onOperationFailed and
 * onOperationComplete, which update or close the dialog. Completion, or choosing to run in the
 * background, also calls FileMsgSender.closeSelect and closes the screen.
 */
package com.nordenix.newversion.file;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.manager.common.SizeFormatter;
import com.nordenix.newversion.file.presenter.FileOperationPresenter;
import com.nordenix.newversion.file.widget.IFileListGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the box folder that files are moved, copied, shared, kept or uploaded to. The files come
 * in the static lists (UIShowFile.showFileOperationActivity sets all three), what is done in the
 * extras "operationType" and "operationFromType" (FileOperationPresenter's enums). The progress
 * shows while the box works; the screen closes when it is done.
 */
public class ActivityFileOperation extends FileListGroupActivity implements FileOperationPresenter.IFileOperationView {
    /**
     * Static so the launching code can set them before starting the screen; they are read only
     * when the run button is pressed.
     */
    public static List<LocalFileBean> localFileBeanList;
    public static List<PhotoBean> photoBeanList;
    public static List<FileBean> fileBeanList;

    private FileOperationPresenter operationPresenter;
    private TextView destinationView;
    /**
     * Made on each run press and used by all three presenter callbacks.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_file_operation);
        FileOperationPresenter.OperationType operationType = (FileOperationPresenter.OperationType) getIntent().getSerializableExtra("operationType");
        // The same label serves as the toolbar title, the run button text and, through
        // getTitleText, the progress message.
        String operation = getString(operationName(operationType));
        initToolBar(operation, R.mipmap.ic_arrow_back_white_48dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationPresenter.isRoot()) {
                    finish();
                } else {
                    fileListGroup.backToLastDir();
                }
            }
        });
        operationPresenter = new FileOperationPresenter(this, this, operationType, (FileOperationPresenter.OperationRootType) getIntent().getSerializableExtra("operationFromType"));
        bindPresenter(operationPresenter);
        initFileListGroup();
        destinationView = (TextView) findViewById(R.id.file_operation_destination);
        fileListGroup.setOnFileItemClickListener(new IFileListGroup.OnFileItemClickListener() {
            @Override
            public void onFileItemClick(FileBean fileBean) {
                // Every tapped item, file or folder, is passed to the presenter's visitFile.
                operationPresenter.visitFile(fileBean);
            }
        });
        fileListGroup.setOnDirChangeListener(new IFileListGroup.OnDirChangeListener() {
            @Override
            public void fileVisit(FileBean fileBean) {
                // The label names the folder just entered, which is where the run button would
                // act.
                destinationView.setText(getString(R.string.file_pick_destination, fileBean.getName()));
            }

            @Override
            public void fileBack() {
                operationPresenter.backToLastDir();
                // After stepping back, the label follows the presenter's current folder rather
                // than the widget.
                destinationView.setText(getString(R.string.file_pick_destination, operationPresenter.getPresentDir().getName()));
            }
        });
        Button runButton = (Button) findViewById(R.id.file_operation_run);
        runButton.setText(operation);
        runButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a current folder the press does nothing: no dialog and no operation.
                if (operationPresenter.getPresentDir() != null) {
                    showProgress();
                    operationPresenter.operate(files(), localFileBeanList);
                }
            }
        });
        operationPresenter.init();
    }

    private static int operationName(FileOperationPresenter.OperationType operationType) {
        switch (operationType) {
            case SHARE:
                return R.string.all_share;
            case MOVE:
                return R.string.file_operationMenu_move;
            case COPY:
                return R.string.file_operationMenu_copy;
            case MOVE_FROM_ENCRYPT:
                return R.string.file_operationMenu_moveOutofSafeArea;
            case PRESERVE:
                return R.string.share_operationMenu_transferOntoMyFile;
            // Every other type gets the upload label.
            default:
                return R.string.file_operation_upload;
        }
    }

    /**
     * The box files, with the photos given as the files they are.
     */
    private static List<FileBean> files() {
        // Merges fileBeanList and the photos, each photo turned into a FileBean that carries only
        // its fid and name; a null list is skipped. With 2 files and 3 photos the result holds 5
        // entries, files first.
        List<FileBean> files = new ArrayList<>();
        if (fileBeanList != null) {
            files.addAll(fileBeanList);
        }
        if (photoBeanList != null) {
            for (PhotoBean photoBean : photoBeanList) {
                FileBean fileBean = new FileBean();
                fileBean.setFid(photoBean.getFid());
                fileBean.setName(photoBean.getName());
                files.add(fileBean);
            }
        }
        return files;
    }

    /**
     * Running on in the background only closes the dialog; the box goes on.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.all_runInBackground), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the dialog, the selection through FileMsgSender.closeSelect, and the
                // screen: the same steps as completion, without the toast.
                progressDialog.dismiss();
                FileMsgSender.closeSelect();
                finish();
            }
        });
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getTitleText());
        progressDialog.show();
    }

    private String getTitleText() {
        return getToolbar().getTitle().toString();
    }

    @Override
    public void onOperationProgress(long current, long total) {
        // For 1 MB done of 4 MB the message reads the title, a line break, then the two sizes as
        // SizeFormatter writes them, joined by a slash.
        progressDialog.setMessage(getTitleText() + "\n" + SizeFormatter.formatSize(current) + "/" + SizeFormatter.formatSize(total));
    }

    @Override
    public void onOperationFailed(String errorMsg) {
        progressDialog.dismiss();
        // After a failure the screen stays open on the same folder, so the user can run again.
        ToastUtil.show(getString(R.string.all_operationFailed) + "，" + errorMsg);
    }

    @Override
    public void onOperationComplete() {
        progressDialog.dismiss();
        ToastUtil.show(getString(R.string.file_operation_done));
        FileMsgSender.closeSelect();
        finish();
    }

}
