/*
 * Builds the more tab: the product name and model picture, a storage line, and a list of entries
 * that open other screens. The list is driven by ENTRIES, where each string id is both a row's
 * label and the key openEntry switches on. Rows are added in array order, so a tapped position
 * indexes straight back into the array. Every view creation also starts a storage check query off
 * the main thread. Its result is stored in AppGlobals and then drawn into the storage line.
 */
package com.nordenix.newversion.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.AppGlobals;
import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.StorageCheckBean;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.manager.common.ClusterImageHelper;
import com.nordenix.manager.common.SizeFormatter;
import com.nordenix.intergration.module.movie.UIShowMovie;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.presenter.FileDirPresenter;
import com.nordenix.newversion.more.boxmgr.ActivityCheckDisk;
import com.nordenix.newversion.more.boxmgr.ActivityDoubleBackup;
import com.nordenix.newversion.more.boxmgr.ActivityReleaseCapacity;
import com.nordenix.newversion.more.transfer.ActivityTaskList;
import com.nordenix.newversion.photo.UIShowPhoto;
import com.nordenix.request.sdk.ResponseSdk;

/**
 * The more tab: the box's name and picture, its storage check value and the entries to the
 * screens of the more area.
 */
public class FragmentMore_new extends BaseFragment {
    /**
     * The order here is the order on screen. An entry added here needs a matching case in
     * openEntry, or its row does nothing when tapped. Labels and routing both come from this
     * array, so removing an entry keeps positions aligned.
     */
    private static final int[] ENTRIES = {R.string.more_function_title_transfer, R.string.more_function_title_plugDevice,
            R.string.all_safeArea, R.string.all_recycleBin, R.string.more_function_title_smart_points, R.string.more_function_title_autoBackup, R.string.more_deviceManage_setWIFI,
            R.string.more_deviceManage_releaseCapacity, R.string.more_deviceManage_checkDisk, R.string.more_doubleBackup_title,
            R.string.buySpace_title, R.string.more_function_title_onlineService, R.string.more_userManage_title,
            R.string.mv_download_title};

    /**
     * Kept for showStorageCheck, which runs later from the query callback. It is null until
     * onCreateView has run.
     */
    private TextView storageText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v3_fragment_more, container, false);
        ((TextView) view.findViewById(R.id.main_tab_title)).setText(R.string.main_tab_more);
        ((TextView) view.findViewById(R.id.more_box_name)).setText(AppGlobals.getProductName());
        ClusterImageHelper.setModelImage((ImageView) view.findViewById(R.id.more_box_image));
        storageText = (TextView) view.findViewById(R.id.more_storage_value);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        for (int entry : ENTRIES) {
            adapter.add(getString(entry));
        }
        ListView list = (ListView) view.findViewById(R.id.more_entries);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // The position maps to ENTRIES directly because the adapter holds exactly those
                // rows in that order.
                openEntry(ENTRIES[position]);
            }
        });
        requestStorageCheckValue();
        return view;
    }

    private void openEntry(int entry) {
        // Switches on the string id itself, and any id without a case is ignored.
        switch (entry) {
            case R.string.more_function_title_transfer:
                UIShowMore.showTransferActivity(getContext(), ActivityTaskList.ShowType.DOWNLOAD);
                break;
            case R.string.more_function_title_plugDevice:
                // Opens the directory screen in disk mode at the local disk root from the current
                // core's file manager.
                UIShowFile.showDirDisplayActivity(getContext(), FileDirPresenter.IFileDirView.DirectoryType.DISK, CoreRegistry.getCurrent().getFileManager().getLocalDiskRoot(""));
                break;
            case R.string.all_safeArea:
                UIShowMore.showEncryptInputActivity(getContext(), false);
                break;
            case R.string.all_recycleBin:
                UIShowMore.showRecycleBinActivity(getContext());
                break;
            case R.string.more_function_title_smart_points:
                // Several entries start their activity directly here rather than through a UIShow
                // helper, and none of them passes extras.
                startActivity(new Intent(getContext(), LenovoDigTreasuresActivity.class));
                break;
            case R.string.more_function_title_autoBackup:
                UIShowPhoto.showBackupSettingActivity(getContext());
                break;
            case R.string.more_deviceManage_setWIFI:
                // The Wi-Fi screen gets the current cluster id and the first of the cluster's
                // storage ids.
                UIShowManager.showNetWifiSet(getContext(), AppGlobals.clusterId, AppGlobals.clusterInfo.getStorage_ids().get(0));
                break;
            case R.string.more_deviceManage_releaseCapacity:
                startActivity(new Intent(getContext(), ActivityReleaseCapacity.class));
                break;
            case R.string.more_deviceManage_checkDisk:
                startActivity(new Intent(getContext(), ActivityCheckDisk.class));
                break;
            case R.string.more_doubleBackup_title:
                startActivity(new Intent(getContext(), ActivityDoubleBackup.class));
                break;
            case R.string.buySpace_title:
                UIShowMore.showSuperDiskActivity(getContext());
                break;
            case R.string.more_function_title_onlineService:
                UIShowMore.showOnlineServiceActivity(getContext());
                break;
            case R.string.more_userManage_title:
                UIShowMore.showUserManageActivity(getContext());
                break;
            case R.string.mv_download_title:
                UIShowMovie.showRemoteDownloadListActivity(getContext());
                break;
        }
    }

    /**
     * Asks the box for its storage check and shows it (AppGlobals.storageCheck).
     */
    public void requestStorageCheckValue() {
        // Wraps the blocking queryStorageCheck call in an Observable so it runs on the io
        // scheduler. The answer is handled on the main thread, where touching storageText is
        // allowed.
        Observable.create(new Observable.OnSubscribe<ResponseSdk>() {
            @Override
            public void call(Subscriber<? super ResponseSdk> emitter) {
                emitter.onNext(ModuleMgr.getVersionDownloader().queryStorageCheck());
                emitter.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseSdk>() {
            @Override
            public void call(ResponseSdk response) {
                // Only a response that reports ok replaces the stored value. Otherwise the
                // previous AppGlobals.storageCheck, if any, is shown again.
                if (response.isOk()) {
                    AppGlobals.storageCheck = (StorageCheckBean) response.getBaseBean();
                }
                showStorageCheck();
            }
        });
    }

    private void showStorageCheck() {
        StorageCheckBean check = AppGlobals.storageCheck;
        // storageText is null before the view exists. check is null until some query has
        // succeeded, and in that case the line keeps its layout text.
        if (storageText != null && check != null) {
            // Used and total go through SizeFormatter, while the disk count is passed as is into
            // the format string.
            storageText.setText(getString(R.string.more_storageCheck_value, SizeFormatter.formatSize(check.getUsed()),
                    SizeFormatter.formatSize(check.getTotal()), check.getDiskCount()));
        }
    }
}
