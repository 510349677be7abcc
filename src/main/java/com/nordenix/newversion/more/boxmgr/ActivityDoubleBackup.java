/*
 * Shows the double backup state for the box and flips it with one button, with a presenter
 * supplying the backup info and state changes. The disk name from showBackupInfo is kept so that
 * later showBackupState calls, such as after a switch, can still name it.
 */
package com.nordenix.newversion.more.boxmgr;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.BackupInfoBean;
import com.nordenix.newversion.more.boxmgr.presenter.DoubleBackupPresenter;

/**
 * The box's double backup: the disk it backs up to, whether it runs, and the switch.
 */
public class ActivityDoubleBackup extends BaseActivity implements DoubleBackupPresenter.IDoubleBackupView {
    private TextView infoText;
    private Button switchButton;
    /**
     * Empty until backup info arrives. While it is empty, showBackupState shows the no-disk text
     * and does not make the button visible.
     */
    private String disk = "";
    private boolean on;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_box_activity);
        initToolBar(getResources().getString(R.string.more_doubleBackup_title));
        infoText = (TextView) findViewById(R.id.mgr_box_info);
        switchButton = (Button) findViewById(R.id.mgr_box_action);
        final DoubleBackupPresenter presenter = new DoubleBackupPresenter(this, this);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the opposite of the last state shown, which is held in on.
                presenter.switchBackup(!on);
            }
        });
        bindPresenter(presenter);
        presenter.init();
    }

    @Override
    public void showBackupInfo(BackupInfoBean backupInfoBean) {
        disk = backupInfoBean.getDisk();
        showBackupState(backupInfoBean.isOn());
    }

    @Override
    public void showBackupState(boolean on) {
        // Stored before the early return, so a later tap still flips from this state even when no
        // disk text is shown.
        this.on = on;
        if (TextUtils.isEmpty(disk)) {
            infoText.setText(R.string.more_doubleBackup_noDisk);
            return;
        }
        infoText.setText(getResources().getString(on ? R.string.more_doubleBackup_on : R.string.more_doubleBackup_off, disk));
        switchButton.setText(on ? R.string.more_doubleBackup_turnOff : R.string.more_doubleBackup_turnOn);
        switchButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String message) {
        infoText.setText(message);
    }
}
