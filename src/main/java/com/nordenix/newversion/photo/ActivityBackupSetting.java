/*
 * Settings screen for automatic photo backup, with four switches that mirror backup flags held by
 * the photo manager and file manager from CoreRegistry.getCurrent(). onCreate binds each switch
 * and its row to a handler, then reads the current flags into the switches; the binding has to
 * come first because initBoolData uses the fields it assigns. Each switch consumes its own touches
 * and acts on finger release, so the visible state is changed in code after the manager call
 * returns. That call runs on the main thread for the auto and background switches and on an IO
 * thread behind a loading dialog for video and cellular. Turning cellular backup on and background
 * upload off each need a confirmation dialog first.
 */
package com.nordenix.newversion.photo;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoManager;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.kyleduo.switchbutton.SwitchButton;

public class ActivityBackupSetting extends BaseActivity {
    /**
     * Assigned by the init methods called from onCreate; they are null before that.
     */
    private SwitchButton autoSwitchButton, videoSwitchButton, netSwitchButton, backSwitchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_backup_setting_activity);
        initBackupSetting();
    }

    private void initBackupSetting() {
        initToolBar(getResources().getString(R.string.more_function_title_autoBackup));
        initPhotoSwitch();
        initFunSwitch();
        // Runs last because it writes into the switch fields that the three calls above assign.
        initBoolData();
    }

    private void initBoolData() {
        // Set before the try, so the background switch is filled in even when a photo manager
        // getter throws.
        backSwitchButton.setCheckedImmediately(CoreRegistry.getCurrent().getFileManager().isBackgroundUpload());
        PhotoManager photoManager = CoreRegistry.getCurrent().getPhotoManager();
        // If one getter throws, the error is shown; the switches after it keep their layout
        // defaults and the specific-backup row keeps its layout visibility.
        try {
            videoSwitchButton.setCheckedImmediately(photoManager.isAutoBackupVideoEnabled());
            autoSwitchButton.setCheckedImmediately(photoManager.isAutoBackupEnabled());
            netSwitchButton.setCheckedImmediately(photoManager.isCellularBackupEnabled());
            // The specific-backup row is shown only while automatic backup is on; toggleAuto keeps
            // this in step afterwards.
            findViewById(R.id.v3_specific_backup_item).setVisibility(autoSwitchButton.isChecked() ? View.VISIBLE : View.GONE);
        } catch (YHSdkException e) {
            e.printStackTrace();
            ToastUtil.show(e.getMessage());
        }
    }

    private void initPhotoSwitch() {
        autoSwitchButton = findViewById(R.id.photo_backup_phone_switch);
        // Tapping the row and releasing on the switch both end in toggleAuto.
        findViewById(R.id.photo_backup_phone_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAuto();
            }
        });
        // The touch is consumed so the switch only changes once the setting has been applied
        autoSwitchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    toggleAuto();
                }
                return true;
            }
        });

    }

    private void initFunSwitch() {
        initVideoSwitch();
        initNetSwitch();
        initBackSwitch();
        // This row has no switch; it only opens the backup directory selection screen.
        findViewById(R.id.photo_backup_directory_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowPhoto.showSelectBackupDirectory(ActivityBackupSetting.this);
            }
        });
    }

    private void initVideoSwitch() {
        videoSwitchButton = findViewById(R.id.photo_backup_video_switch);
        findViewById(R.id.photo_backup_video_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVideo();
            }
        });
        // Same pattern as the auto switch: every event is consumed and only ACTION_UP calls the
        // handler, so the switch moves only when toggleVideo's success callback flips it.
        videoSwitchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    toggleVideo();
                }
                return true;
            }
        });

    }

    private void initNetSwitch() {
        netSwitchButton = findViewById(R.id.photo_backup_net_switch);
        // Both row taps and switch releases go through the confirmation logic, not straight to the
        // manager.
        findViewById(R.id.photo_backup_net_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNetSwitchAlert();
            }
        });
        netSwitchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showNetSwitchAlert();
                }
                return true;
            }
        });
    }

    /**
     * Switch off means the user wants cellular backup on, which is confirmed first; the cancel
     * button has no listener, so cancelling changes nothing. Switch on means turning it off, which
     * happens at once without a dialog.
     */
    private void showNetSwitchAlert() {
        if (!netSwitchButton.isChecked()) {
            new CommonAlertDialog()
                    .setTitle(getResources().getString(R.string.more_autoBackup_alert_inWlan_title))
                    .addButton(getResources().getString(R.string.all_cancel), null)
                    .addButton(getResources().getString(R.string.more_autoBackup_alert_inWlan_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setWifiAutoBackupSwitch(true);
                        }
                    })
                    .show();
        } else {
            setWifiAutoBackupSwitch(false);
        }
    }

    private void initBackSwitch() {
        backSwitchButton = findViewById(R.id.photo_backup_back_switch);
        findViewById(R.id.photo_backup_back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackSwitchAlert();
            }
        });
        backSwitchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showBackSwitchAlert();
                }
                return true;
            }
        });
    }

    /**
     * The reverse of the cellular case: turning background upload off needs confirmation, while
     * turning it on sets the file manager flag and the switch immediately on the main thread.
     */
    private void showBackSwitchAlert() {
        if (backSwitchButton.isChecked()) {
            new CommonAlertDialog()
                    .setTitle(getResources().getString(R.string.more_autoBackup_alert_inBackground_close_title))
                    .addButton(getResources().getString(R.string.all_cancel), null)
                    .addButton(getResources().getString(R.string.more_autoBackup_alert_inBackground_close_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CoreRegistry.getCurrent().getFileManager().setBackgroundUpload(false);
                            backSwitchButton.setChecked(false);
                        }
                    })
                    .show();
        } else {
            CoreRegistry.getCurrent().getFileManager().setBackgroundUpload(true);
            backSwitchButton.setChecked(true);
        }

    }

    /**
     * Asks the photo manager for the opposite of the switch's current state. Only if that call
     * returns does the switch flip, the row visibility update and a success toast appear; when it
     * throws, the switch stays as it was.
     */
    private void toggleAuto() {
        try {
            CoreRegistry.getCurrent().getPhotoManager().setAutoBackupSwitch(!autoSwitchButton.isChecked());
            autoSwitchButton.setChecked(!autoSwitchButton.isChecked());
            // By this point isChecked already returns the new state, so the row and the toast
            // follow the value just applied.
            findViewById(R.id.v3_specific_backup_item).setVisibility(autoSwitchButton.isChecked() ? View.VISIBLE :View.GONE);
            ToastUtil.show(autoSwitchButton.isChecked()
                    ? getResources().getString(R.string.more_doubleBackup_alert_backup_success)
                    : getResources().getString(R.string.more_doubleBackup_alert_closeBackup_success));
        } catch (YHSdkException e) {
            e.printStackTrace();
            // This code gets a dialog with the exception detail formatted into the message; any
            // other code shows the exception message as a toast.
            if (500001 == e.getCode()) {
                String text = String.format(getResources().getString(R.string.more_autoBackup_setPhotoAutoBackup_error), e.getDetail());
                new CommonAlertDialog(this, text)
                        .addButton(getResources().getString(R.string.all_doit), null)
                        .show();
            } else {
                ToastUtil.show(e.getMessage());
            }
        }
    }

    /**
     * The value sent to the manager comes from the switch's state when the IO work runs, while
     * enabled sets the switch afterwards. They agree because showNetSwitchAlert passes true only
     * when the switch is off and false only when it is on.
     */
    private void setWifiAutoBackupSwitch(final boolean enabled) {
        LoadingDialog.show(this);
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                try {
                    // On success the switch is set to enabled below. On failure it is left
                    // unchanged, so the screen keeps showing the previous setting.
                    CoreRegistry.getCurrent().getPhotoManager().setCellularBackupSwitch(!netSwitchButton.isChecked());
                    emitter.onNext(true);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    // subscribeOn and observeOn put the manager call on an IO thread and this
                    // callback on the main thread, where the dialog is dismissed and the switch is
                    // updated.
                    @Override
                    public void call(Object o) {
                        LoadingDialog.dismiss();
                        netSwitchButton.setChecked(enabled);
                    }
                }, new Action1<Throwable>() {
                    // Reached when the setter throws and the exception is passed to onError; the
                    // loading dialog is closed and the switch keeps its old state.
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(throwable.getMessage());
                    }
                });
    }

    /**
     * Same flow as setWifiAutoBackupSwitch, but there is no confirmation and no target value is
     * passed in. The requested state is the inverse of the switch when the IO work runs.
     */
    private void toggleVideo() {
        LoadingDialog.show(this);
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                try {
                    CoreRegistry.getCurrent().getPhotoManager().setAutoBackupVideoSwitch(!videoSwitchButton.isChecked());
                    emitter.onNext(true);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        LoadingDialog.dismiss();
                        // Flips relative to the switch's state now; if it has not moved since the
                        // request, the result is the value that was sent to the manager.
                        videoSwitchButton.setChecked(!videoSwitchButton.isChecked());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(throwable.getMessage());
                    }
                });
    }


}
