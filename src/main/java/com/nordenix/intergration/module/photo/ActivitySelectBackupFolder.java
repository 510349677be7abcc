/*
 * Shows the photo folders that can be backed up, each with a switch for automatic backup, and
 * writes the user's changes when they confirm. On creation every folder's current setting is
 * queried and stored in its bean, which the list rows read and flip. Each flip toggles the folder
 * id in a shared set, so the set holds only folders whose switch now differs from the loaded
 * state. The complete button writes those folders on an IO thread, starts a backup pass, and
 * closes the screen on success.
 */
package com.nordenix.intergration.module.photo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.photo.BackupDirBean;
import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.library.log.YHLog;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.library.utils.ExceptionUtil;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.ui.LoadingDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.HashSet;
import java.util.List;

public class ActivitySelectBackupFolder extends BaseActivity {

    /**
     * Shared by the adapter, which draws one row per entry, and by the save step, which reads each
     * bean's backup flag.
     */
    private List<BackupDirBean> backupDirList;
    /**
     * Ids of folders whose switch was flipped an odd number of times since loading; only these are
     * written on save.
     */
    private HashSet<Long> backupDirBeanSet;
    /**
     * Kept as a field so toggleSelection can show or hide it as the set of changes fills or
     * empties.
     */
    private TextView completeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_select_backup_folder);
        initSelectFolderActivity();
    }

    private void initSelectFolderActivity() {
        initBasicValue();
        initBasicView();
        initListView();
    }

    private void initBasicValue() {
        // Loaded and queried on the calling thread, before the list adapter is created, so the
        // first draw already has every bean's flag.
        backupDirList = CoreRegistry.getCurrent().getPhotoManager().getAllBackupDirs();
        backupDirBeanSet = new HashSet<>();
        if (backupDirList != null) {
            for (BackupDirBean bean : backupDirList) {
                // If the query throws, the error is shown and the folder shows as not backed up;
                // saving leaves its setting as it is unless its switch is changed.
                boolean isBackup = false;
                try {
                    isBackup = CoreRegistry.getCurrent().getPhotoManager().isAndroidAlbumAutoBackup(bean.getId());
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    ToastUtil.show(e.getMessage());
                }
                bean.setBackup(isBackup);
            }
        }
    }

    private void initBasicView() {
        initToolBar(getResources().getString(R.string.more_doubleBackup_chooseFiles_title_default));
        completeText = (TextView) findViewById(R.id.v3_select_backup_folder_complete);
        completeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.show(ActivitySelectBackupFolder.this);
                // Work runs on an IO thread through subscribeOn, and the callbacks run on the main
                // thread through observeOn, so they can dismiss the dialog, show toasts and
                // finish.
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        if (backupDirList != null) {
                            try {
                                // Writes only the folders whose switch was changed: those
                                // marked for backup are added and the others removed.
                                for (BackupDirBean bean : backupDirList) {
                                    if (!backupDirBeanSet.contains(bean.getId())) {
                                        continue;
                                    }
                                    if (bean.isBackup()) {
                                        CoreRegistry.getCurrent().getPhotoManager().addAndroidAlbumAutoBackup(bean.getId());
                                    } else {
                                        CoreRegistry.getCurrent().getPhotoManager().removeAndroidAlbumAutoBackup(bean.getId());
                                    }
                                }
                                // This is called once, after every add and remove, so all the
                                // changes are applied together: the new media of the chosen
                                // folders is queued for backup.
                                CoreRegistry.getCurrent().getPhotoManager().backupIfEnabled();
                                subscriber.onNext(true);
                                subscriber.onCompleted();
                            } catch (YHSdkException e) {
                                // The error is logged and then passed to onError, whose handler
                                // shows its message.
                                YHLog.d(this.getClass().getSimpleName(), ExceptionUtil.getStackTraceString(e));
                                e.printStackTrace();
                                subscriber.onError(e);
                            }
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean ignore) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(getResources().getString(R.string.more_doubleBackup_chooseFiles_success));
                        // The screen closes only after the changes were written without an
                        // exception.
                        ActivitySelectBackupFolder.this.finish();
                    }
                }, new Action1<Throwable>() {
                    // On failure the screen and the set of changes stay as they are, so the user
                    // can press complete again.
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(throwable.getMessage());
                    }
                });
            }
        });
    }

    private void initListView() {
        ListView listView = (ListView) findViewById(R.id.select_backup_folder_list);
        BackupFolderAdapter adapter = new BackupFolderAdapter(this);
        listView.setAdapter(adapter);
    }

    private class BackupFolderAdapter extends BaseAdapter {

        private Context context;

        BackupFolderAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // With no folder list the adapter reports zero rows, so getItem is never called on a
            // null list.
            return backupDirList == null ? 0 : backupDirList.size();
        }

        @Override
        public Object getItem(int position) {
            return backupDirList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, not folder ids; folder ids are only used for the change set.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view gets a holder stored as its tag, and a reused view
            // gives back that holder.
            View view = convertView;
            BackupFolderHolder holder = null;
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.select_backup_folder_item, parent, false);
                holder = new BackupFolderHolder(view);
                view.setTag(holder);
            } else {
                holder = (BackupFolderHolder) view.getTag();
            }

            // Binding runs for every row shown, recycled or not, so each field and switch state is
            // reset from the bean.
            holder.bind((BackupDirBean) getItem(position));
            return view;
        }
    }

    private class BackupFolderHolder {

        private ImageView cover;
        private TextView name;
        private TextView number;
        private TextView must;
        private SwitchButton button;

        BackupFolderHolder(View view) {
            cover = (ImageView) view.findViewById(R.id.backup_folder_cover);
            name = (TextView) view.findViewById(R.id.backup_folder_name);
            number = (TextView) view.findViewById(R.id.backup_folder_number);
            must = (TextView) view.findViewById(R.id.backup_folder_must);
            button = (SwitchButton) view.findViewById(R.id.backup_folder_button);
        }

        void bind(final BackupDirBean bean) {
            // Loads the row's cover thumbnail from the folder's cover path.
            PhotoImageLoader.loadThumbOri(cover,
                    new PhotoImageLoader.ReqPhotoParam(bean.getCoverPath(), "", false));
            // The photo count is filled into the localized amount string.
            number.setText(String.format(getResources().getString(R.string.photo_photosAddToAlbum_tableView_photosAmount),
                    String.valueOf(bean.getPhotoCount())));
            name.setText(bean.getName());
            // Sets the switch at once, without animation, so a recycled row never shows the
            // previous folder's state.
            button.setCheckedImmediately(bean.isBackup());

            // Folders that are backed up by default show the fixed label instead of a switch and
            // cannot be changed here.
            if (bean.getPhotoBackupDirEnum().isDefaultBackup()) {
                must.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
            } else {
                must.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
                // The listener consumes every touch by returning true, so the switch never toggles
                // by itself; the state is flipped by hand only on finger up, keeping bean, switch
                // and change set in step.
                button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            bean.setBackup(!bean.isBackup());
                            button.setChecked(bean.isBackup());
                            toggleSelection(bean);
                        }
                        return true;
                    }
                });
            }
        }

        /**
         * Example: folder 7 loads as off; one tap sets it on and the set becomes {7}, showing the
         * complete button; a second tap sets it off, the set becomes empty and the button is
         * hidden, so nothing is written for folder 7.
         */
        private void toggleSelection(BackupDirBean bean) {
            if (backupDirBeanSet.contains(bean.getId())) {
                backupDirBeanSet.remove(bean.getId());
            } else {
                backupDirBeanSet.add(bean.getId());
            }
            // The complete button is visible only while at least one folder differs from its
            // loaded setting.
            completeText.setVisibility(backupDirBeanSet.isEmpty() ? View.GONE : View.VISIBLE);
        }

    }

}
