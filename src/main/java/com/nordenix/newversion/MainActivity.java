/*
 * Hosts the app's main screen. It marks the app as running, sets up and starts the SDK, and opens
 * the lock screen when app lock is on. It then builds four tab fragments inside a pager that
 * cannot be swiped, so only the bottom switch bar changes tabs. Message listeners registered in
 * onCreate update the transfer badges, jump to the file tab, or close the activity. An upload
 * request parked in the module intent holder is used once, from onCreate or onNewIntent, and
 * becomes either a file upload or a web page save. Two back presses within two seconds end the
 * process.
 */
package com.nordenix.newversion;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.App;
import com.nordenix.AppContext;
import com.nordenix.AppGlobals;
import com.nordenix.AppLockHelper;
import com.nordenix.BaseActivity;
import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.log.LogUtil;
import com.nordenix.util.log.AppLogger;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.intergration.event.MgrEventType;
import com.nordenix.intergration.event.PhotoEventType;
import com.nordenix.intergration.module.AppLockActivity;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.refresh.RefreshManager;
import com.nordenix.newversion.file.FragmentFile;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.presenter.FileOperationPresenter;
import com.nordenix.newversion.more.FragmentMore_new;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.photo.FragmentPhoto;
import com.nordenix.newversion.share.FragmentShare;
import com.nordenix.newversion.widget.BottomSwitchBar;
import com.nordenix.request.sdk.IRequestSdkCallBack;
import com.nordenix.request.sdk.NotInitYHApiException;
import com.nordenix.request.sdk.ResponseSdk;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.NoScrollViewPager;
import com.nordenix.util.filepick.FilePicker;
import com.yunshang.android.sdk.manager.SdkManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {
    /**
     * Passed to the SDK manager as the customer ID right before init() is called in onCreate.
     */
    private static int customerId = 65586;
    private BottomSwitchBar bottomSwitchBar;
    /**
     * Works with lastBackPressTime in onKeyDown. A back press exits only while this is true and
     * the previous recorded press was less than 2000 ms earlier.
     */
    private boolean readyToExit = true;
    private long lastBackPressTime = 0;
    private NoScrollViewPager viewPager;
    /**
     * Tab fragments in bottom bar order: 0 file, 1 photo, 2 share, 3 more. Bar click indexes,
     * pager positions and the casts in the click listener all rely on this order.
     */
    private List<BaseFragment> fragments;
    /**
     * Gets first refusal on key events in onKeyDown. It starts as the file tab and changes only on
     * bottom bar clicks, which is enough because the pager cannot be swiped.
     */
    private BaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//        首次启动时清空剪切板
        if(PreferencesUtil.getBooleanValue("common", "is_first_init",true)){
            PreferencesUtil.setBooleanValue("common", "is_first_init",false);
            ClipboardManager c = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            c.setText("");
            AppLogger.debug("首次启动，剪贴板已清空");
        }
        App.state = AppContext.AppState.AS_Run;
        setContentView(R.layout.v3_main_activity);
        // The customer ID is set before init() so that the SDK starts with it. onDestroy releases
        // the same instance.
        SdkManager.getInstance(getApplication()).setCustmorID(customerId);
        SdkManager.getInstance(getApplication()).init();
        setInOutAnimation(R.anim.no, R.anim.no, R.anim.no, R.anim.no);
        // The lock screen is started on top, but this method keeps going and still builds the main
        // views underneath it.
        if (AppLockHelper.isLockEnabled()) {
            startActivity(new Intent(this, AppLockActivity.class));
        }

        initViews();

        // The version manager is attached to this activity here and attached again in onNewIntent
        // when a plain intent arrives.
        ModuleMgr.getVersionMgr().attach(this);
        ModuleMgr.getVersionTaskMgr().enable(true);

        addMessageListener(PhotoEventType.photo_FileTransferCountChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String messageType, Msg msg) {
                // Badge 0 shows manual uploads left plus downloads left, and badge 1 shows auto
                // uploads left. A count of 0 hides the badge, and a count of 10000 shows "9999+".
                int transferCount = CoreRegistry.getCurrent().getFileManager().getUploadState().getManualRemainCount() +
                        CoreRegistry.getCurrent().getFileManager().getDownloadState().getRemainCount();
                bottomSwitchBar.setBadge(0, transferCount > 0, transferCount <= 9999 ? transferCount + "" : "9999+");
                transferCount = CoreRegistry.getCurrent().getFileManager().getUploadState().getAutoRemainCount();
                bottomSwitchBar.setBadge(1, transferCount > 0, transferCount <= 9999 ? transferCount + "" : "9999+");
            }
        });
        addMessageListener(MgrEventType.mgr_switch_to_file.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String messageType, Msg msg) {
                // The bar is only assigned in initBottomSwitchBar, so a message that arrives
                // before the views exist is ignored.
                if (bottomSwitchBar != null) {
                    bottomSwitchBar.switchToClickIndex(0);
                }
            }
        });
        addMessageListener(MgrEventType.mgr_curr_use_cluster_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String messageType, Msg msg) {
                AppLogger.info("MainActivity 接收到" + MgrEventType.mgr_curr_use_cluster_change.toString() + "消息，CURR_CLUSTER_ID：" + AppGlobals.clusterId + "，CURR_CLUSTER_INFO：" + AppGlobals.clusterInfo);
                // No current cluster info means no storage is active. The activation boot screen
                // is shown and the main screen is closed instead of working without a cluster.
                if(AppGlobals.clusterInfo == null){
                    UIShowManager.showActivateStorageBoot(MainActivity.this);
                    finish();
                }
            }
        });
        addMessageListener(MgrEventType.mgr_close_main_activity.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String messageType, Msg msg) {
                finish();
            }
        });
        // 不在日志中输出会话 ID 本身
        LogUtil.info("MainActivity／SID：" + (AppGlobals.sessionId == null ? "null" : "***"));
        // Uses any upload intent that was held before this activity was created. The holder is
        // cleared inside, so it is not used a second time.
        dealWithUploadRequest();
        AppLogger.info("MainActivity初始化成功");
    }

    private void initViews() {
        initFragments();
        initViewPager();
        initBottomSwitchBar();
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(new FragmentFile());
        fragments.add(new FragmentPhoto());
        fragments.add(new FragmentShare());
        fragments.add(new FragmentMore_new());
    }

    private void initViewPager() {
        viewPager = (NoScrollViewPager) findViewById(R.id.main_view_pager);
        // The adapter hands out the fragment instances kept in the list instead of creating new
        // ones, so the casts in the bar listener act on the same objects the pager shows.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        // With four pages, a limit of 3 keeps every tab alive, so switching tabs does not rebuild
        // fragments or lose their state.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        currentFragment = fragments.get(0);
        viewPager.setCurrentItem(0);
    }

    private void initBottomSwitchBar() {
        bottomSwitchBar = (BottomSwitchBar) findViewById(R.id.main_bottom_switch_bar);
        bottomSwitchBar.setBottomSwitchClickListener(new BottomSwitchBar.OnBottomSwitchClickListener() {
            @Override
            public void onBottomClick(int index) {
                currentFragment = fragments.get(index);
                // This check runs before setCurrentItem, so getCurrentItem still gives the tab
                // shown before the tap. Tapping the file tab while it is already open sends it
                // back to its root directory.
                if (index == 0 && viewPager.getCurrentItem() == 0) {
                    ((FragmentFile) currentFragment).backToRootDir();
                }
                if (index == 3) {  //请求存储页 check 值
                    ((FragmentMore_new) currentFragment).requestStorageCheckValue();
                }
                // Passing false switches pages without the scroll animation.
                viewPager.setCurrentItem(index, false);

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onResume() {
        // The refresh is requested before super.onResume, so it starts on every return to this
        // screen, including the first one after onCreate.
        RefreshManager.getInstance().refresh();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reverses onCreate: the app state moves to exit and the SDK instance set up there is
        // released.
        App.state = AppContext.AppState.AS_Exit;
        SdkManager.getInstance(getApplication()).release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.info("MainActivity onNewIntent");
        // A notification or other entry marked as coming from auto backup also opens the auto
        // upload screen, on top of the handling below.
        if (intent.getBooleanExtra("isFromAutoBackup", false)) {
            UIShowMore.showAutoUploadActivity(this);
        }
        // Order of handling: a held upload request comes first. Otherwise a "clear_all" extra is
        // run as its own activity and this one finishes. Otherwise the new intent is kept and the
        // version manager is attached again.
        if (ModuleMgr.getIntentHolder().getIntent() != null) {
            dealWithUploadRequest();
        } else if (intent.getParcelableExtra("clear_all") != null) {
            Intent clear_all = intent.getParcelableExtra("clear_all");
            startActivity(clear_all);
            finish();
        } else {
            setIntent(intent);
            ModuleMgr.getVersionMgr().attach(this);
        }
    }

    /**
     * Handles a held VIEW, SEND or SEND_MULTIPLE intent. The result is either an upload screen
     * listing local files or a web page save for shared text. A missing intent or action does
     * nothing.
     */
    public void dealWithUploadRequest() {
        Intent intent = ModuleMgr.getIntentHolder().getIntent();
        LogUtil.info("MainActivityFile dealWithUploadRequest:" + intent);
        if (intent != null && intent.getAction() != null) {
            // The holder is cleared before any parsing, so a request whose path cannot be resolved
            // is dropped rather than retried on the next call.
            ModuleMgr.getIntentHolder().setIntent(null);
            List<LocalFileBean> uploadFileList = new ArrayList<>();
            if (intent.getAction().equals("android.intent.action.VIEW")) {
                Uri uri = intent.getData();
                String path = FilePicker.getPath(this, uri);
                if (TextUtils.isEmpty(path)) {
                    ToastUtil.show(getResources().getString(R.string.MainActivity_updata_get_root_fail));
                    return;
                }
                // VIEW gives a single file through its data URI. The path is resolved to a local
                // file, and an empty result stops with a toast.
                uploadFileList.add(new LocalFileBean("", new File(path)));
            } else if (intent.getAction().equals("android.intent.action.SEND")) {
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                // Shared text takes priority over an attached stream. Links in the text are saved
                // as web pages, and the method returns without reaching the upload screen.
                if (!TextUtils.isEmpty(text)) {//保存网页
                    final ProgressDialog pd = new ProgressDialog(this);
                    pd.setMessage(getResources().getString(R.string.photo_backup_topCustomView_wait)+"...");
                    pd.show();
                    Observable<Boolean> observable = Observable.create(new Observable.OnSubscribe<Boolean>() {
                        @Override
                        public void call(final Subscriber<? super Boolean> subscriber) {
                            try {
                                // Only the keys of the parsed map are used, as the URLs to save.
                                HashMap<String, String> links = CoreRegistry.getCurrent().getLinkParser().analyze(text);
                                List<String> webUrlList = new ArrayList<>();
                                for (Map.Entry<String, String> entry : links.entrySet()) {
                                    webUrlList.add(entry.getKey());
                                }
                                // When no link is found, the error carries a readable message,
                                // which the onError handler adds to its failure toast.
                                if (webUrlList.isEmpty()) {
                                    subscriber.onError(new Exception(getResources().getString(R.string.MainActivity_no_link_is_analyzed)));
                                    subscriber.onCompleted();
                                    return;
                                }
                                // The SDK callback decides the result: a response that is OK emits
                                // true and the success dialog is shown, and anything else emits
                                // the response's error.
                                CoreRegistry.getCurrent().getWebPageModule().saveWebPages(webUrlList, new IRequestSdkCallBack() {
                                    @Override
                                    public void callBack(ResponseSdk response) {
                                        if (response.isOk()) {
                                            subscriber.onNext(true);
                                        } else {
                                            subscriber.onError(response.getException().getError());
                                        }
                                        subscriber.onCompleted();
                                    }
                                });
                            } catch (NotInitYHApiException e) {
                                e.printStackTrace();
                                subscriber.onError(e);
                            } catch (YHSdkException e) {
                                e.printStackTrace();
                                subscriber.onError(e);
                            }
                        }
                    });
                    Action1<Boolean> onNext = new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            pd.dismiss();
                            new CommonAlertDialog(MainActivity.this)
                                    .setMessage(getResources().getString(R.string.file_saveWebPage_success_alert))
                                    .addButton(getResources().getString(R.string.all_Ihaveknowthat), null)
                                    .show();
                        }
                    };
                    Action1<Throwable> onError = new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            pd.dismiss();
                            ToastUtil.show(getResources().getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
                        }
                    };
                    // Link parsing and the save request run on the io scheduler. Results come back
                    // on the main thread because they dismiss the dialog and show a dialog or
                    // toast.
                    observable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(onNext, onError);
                    return;
                }
                // SEND without text gives one file, through the EXTRA_STREAM URI.
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                String path = FilePicker.getPath(this, uri);
                if (TextUtils.isEmpty(path)) {
                    ToastUtil.show(getResources().getString(R.string.MainActivity_updata_get_root_fail));
                    return;
                }
                uploadFileList.add(new LocalFileBean("", new File(path)));
            } else if (intent.getAction().equals("android.intent.action.SEND_MULTIPLE")) {
                ArrayList<Uri> uriArrayList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                // A missing list is treated as empty, and URIs that resolve to no path are
                // skipped. For example, three URIs with one unresolved give two files, and all
                // unresolved gives the failure toast.
                for (Uri uri : uriArrayList != null ? uriArrayList : new ArrayList<Uri>()) {
                    String path = FilePicker.getPath(this, uri);
                    if (path != null) {
                        uploadFileList.add(new LocalFileBean("", new File(path)));
                    }
                }
                if (uploadFileList.isEmpty()) {
                    ToastUtil.show(getResources().getString(R.string.MainActivity_updata_get_root_fail));
                    return;
                }
            }
            // Any action other than the three handled ones also reaches this call, with an empty
            // file list.
            UIShowFile.showFileOperationActivity(this, null, null, uploadFileList, FileOperationPresenter.OperationType.UPLOAD_FILE, FileOperationPresenter.OperationRootType.NORMAL);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按键返回时，需要先拦截一次
        if (currentFragment.onKey(null, keyCode, event)) {
            return true;
        }
        // Reached only when the current fragment did not take the key. Only the first back event
        // counts here; repeats from a held key are passed on.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            long currTime = System.currentTimeMillis();
            // Example: a press at time t records t and shows the quit toast. A press at t+1500 ms
            // exits, while a press at t+2500 ms shows the toast again and records the new time.
            if (readyToExit && ((currTime - lastBackPressTime) < 2000)) {
                setInOutAnimation(R.anim.no_zero_duration, R.anim.no_zero_duration, R.anim.no_zero_duration, R.anim.no_zero_duration);
                back();
                ToastUtil.cancel();
                // If System.exit throws, the process is killed by its own pid. A failure of that
                // is only logged.
                try {
                    System.exit(0);
                } catch (Exception e) {
                    try {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } catch (Exception e2) {
                        LogUtil.error("", e2);
                    }
                }
            } else {
                lastBackPressTime = currTime;
                ToastUtil.show(getResources().getString(R.string.app_quit));
                readyToExit = true;
            }
        } else {
            // Keys other than back, and repeated back events, get the default handling.
            return super.onKeyDown(keyCode, event);
        }
        // Every back press handled above is consumed, whether it exits or only shows the toast.
        return true;
    }

}
