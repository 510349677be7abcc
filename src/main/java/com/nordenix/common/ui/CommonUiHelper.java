/*
 * Static UI helpers used across the app: opening web pages, alert and input dialogs, a warning
 * before file use on mobile data, and choosing how to play a video. Playback goes from playVideo,
 * which fetches a download URL on a pool thread for non-local files, through
 * playVideoWithNetworkCheck to showPlayerChooser. The chooser hands off to the in-app
 * GiraffePlayerActivity or to an external player. showAlertDialog keeps a static map of the last
 * dialog per type, so one type isn't shown twice on the same activity.
 */
package com.nordenix.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import okhttp3.HttpUrl;

import com.nordenix.AppContext;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.network.NetworkUtil;
import com.nordenix.request.ThreadPool;
import com.nordenix.request.sdk.NotInitYHApiException;
import com.nordenix.request.sdk.Sdk;
import com.nordenix.ui.BaseDialogFragmentPanel;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.ui.MenuChooserDialog;
import com.nordenix.util.HandlerUtil;
import com.nordenix.manager.common.SizeFormatter;
import com.nordenix.util.PathUtil;
import com.nordenix.video.GiraffePlayerActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUiHelper {


    /**
     * 打开网页
     */
    public static void startCommonWeb(Context context, String title, String url) {
        // CommonWebActivity reads these title and url extras. An empty title makes it show loading
        // text until the page reports its own title.
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * The URL goes under the address extra. NEW_TASK lets the start work from a Context that is
     * not an Activity.
     */
    public static void startSobotWeb(Context context, String title, String url) {
        Intent intent = new Intent(context, SobotWebActivity.class);
        intent.putExtra("address", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Holds the last dialog shown for each dialog type. An entry is replaced by each new show, and
     * a stored dialog blocks a new one only while its context is the current activity.
     */
    private static HashMap<Integer, CommonAlertDialog> dialogMap = new HashMap<>();

    /**
     * 显示弹窗
     */
    public synchronized static void showAlertDialog(int dialogType, final String title, String msg, boolean cancelable,
                                                    final String rightText, final View.OnClickListener rightListener,
                                                    final String leftText, final View.OnClickListener leftListener) {
        // With no current activity the call is dropped, not queued. The method is synchronized, so
        // the check and the put on dialogMap don't interleave across threads.
        Activity activity = AppContext.getCurrentActivity();
        if (null == activity) {
            return;
        }
        //同一类型的弹窗已在当前页面显示时不再重复弹出
        if (dialogMap.containsKey(dialogType) && dialogMap.get(dialogType).getContext() == activity) {
            return;
        }

        // Each button dismisses the dialog before running the caller's listener, and an empty
        // button text skips that button. The right button is added before the left one.
        final CommonAlertDialog dialog = new CommonAlertDialog(activity);
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        dialog.setMessage(msg);
        if (!TextUtils.isEmpty(rightText)) {
            dialog.addButton(rightText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (rightListener != null) {
                        rightListener.onClick(v);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(leftText)) {
            dialog.addButton(leftText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (leftListener != null) {
                        leftListener.onClick(v);
                    }
                }
            });
        }
        dialog.show();
        // The dialog is recorded after show, so later calls with this type on the same activity
        // return early.
        dialogMap.put(dialogType, dialog);
    }

    /**
     * Prompts only on mobile data without Wi-Fi, and then always when the size limit is off, or
     * only when size exceeds 10485760 bytes (10 MiB). Example: 5 MiB with the limit on goes
     * straight to onConfirm, while 20 MiB shows a dialog with the formatted size whose Cancel and
     * Continue buttons call onCancel and onConfirm.
     */
    public static void checkNetworkForFile(final Context context, boolean enableSizeLimit, long size, final NetworkChoiceListener listener) {
        if (!NetworkUtil.isWifi() && NetworkUtil.isMobile() && (!enableSizeLimit || size > 10485760L)) {
            // With the limit off, the message is formatted with an empty size text.
            String sizeText = enableSizeLimit ? SizeFormatter.formatSize(size) : "";
            String msg = String.format(context.getResources().getString(R.string.file_openFile_wwlan_alert_title), sizeText);
            final CommonAlertDialog dialog = new CommonAlertDialog(context);
            dialog.setTitle(msg)
                    .addButton(context.getResources().getString(R.string.all_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != listener) {
                                listener.onCancel();
                            }
                        }
                    })
                    .addButton(context.getResources().getString(R.string.all_continue), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != listener) {
                                listener.onConfirm();
                            }
                        }
                    })
                    .show();
        } else {
            listener.onConfirm();
        }
    }

    /**
     * Same check with the size limit turned on.
     */
    public static void checkNetworkForFile(final Context context, long size, final NetworkChoiceListener listener) {
        checkNetworkForFile(context, true, size, listener);
    }

    /**
     * 选择如何播放视频
     */
    public static void playVideo(final Activity activity, final String fid, String filePath, final String fileName) {
        // A local file goes straight to the chooser with its path. Otherwise a loading dialog is
        // shown and the download URL for fid is fetched on a pool thread.
        if (PathUtil.isFileExists(filePath)) {
            showPlayerChooser(activity, fileName, filePath);
        } else {
            LoadingDialog.show(activity);

            ThreadPool.create(new Runnable() {
                @Override
                public void run() {
                    try {
                        String downloadUrl = Sdk.getApi().getFidDownloadUrl(fid,false,0l);
                        playVideoWithNetworkCheck(activity, fileName, downloadUrl);
                    } catch (NotInitYHApiException e) {
                        e.printStackTrace();
                        ToastUtil.show(activity.getResources().getString(R.string.video_play_fail_api_deinit));
                    } catch (YHSdkException e) {
                        e.printStackTrace();
                        ToastUtil.show(activity.getResources().getString(R.string.video_play_fail) + "，" + e.getMessage());
                    }
                    // After success or either caught exception, the loading dialog is dismissed on
                    // the UI thread.
                    AppContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    /**
     * On Wi-Fi the chooser opens at once, on mobile data a Cancel/Play prompt comes first, and
     * with neither only a notice is shown. The context is cast to Activity for the chooser, so it
     * must be one.
     */
    public static void playVideoWithNetworkCheck(final Context context, final String title, final String url) {
        if (NetworkUtil.isWifi()) {
            showPlayerChooser((Activity) context, title, url);
        } else if (NetworkUtil.isMobile()) {
            CommonAlertDialog dialog = new CommonAlertDialog(context, context.getResources().getString(R.string.more_movie_player_tip_wwlan));
            dialog.addButton(context.getResources().getString(R.string.all_cancel), null);
            dialog.addButton(context.getResources().getString(R.string.more_remoteDownload_downloadedButton_play), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPlayerChooser((Activity) context, title, url);
                }
            });
            dialog.show();
        } else {
            CommonAlertDialog dialog = new CommonAlertDialog(context, context.getResources().getString(R.string.please_keep_to_network));
            dialog.addButton(context.getResources().getString(R.string.all_Ihaveknowthat), null);
            dialog.show();
        }
    }

    /**
     * The picked entry is matched back by its displayed text, so the two entries need distinct
     * strings. An item matching neither does nothing.
     */
    public static void showPlayerChooser(final Activity activity, final String title, final String path) {
        MenuChooserDialog dialog = new MenuChooserDialog(activity);
        dialog.setTitle(activity.getResources().getString(R.string.video_play_style));
        dialog.addItem(activity.getResources().getString(R.string.video_play_yh_type));
        dialog.addItem(activity.getResources().getString(R.string.video_play_other_type));
        dialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
            @Override
            public void onSelectItem(MenuChooserDialog.MenuInfo info) {
                if (activity.getResources().getString(R.string.video_play_yh_type).equals(info.text)) {
                    playInGiraffe(activity, title, path);
                } else if (activity.getResources().getString(R.string.video_play_other_type).equals(info.text)) {
                    openWithExternalPlayer(activity, title, path);
                }
            }
        });
        dialog.show();
    }

    public static void openWithExternalPlayer(Context context, String fileName, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String fileExt = PathUtil.getExtension(fileName);
            String type = "video/" + (TextUtils.isEmpty(fileExt) ? "*" : fileExt);
            intent.setDataAndType(Uri.parse(url), type);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show(context.getResources().getString(R.string.video_play_not_other_player));
        }
    }

    /**
     * Reads fid from the JSON in the URL's param query value, so ?param={"fid":"abc"} gives abc.
     * If the URL or JSON doesn't parse or has no fid, the file name is passed in its place.
     */
    public static void playInGiraffe(Activity activity, String fileName, String url) {
        HttpUrl uri = HttpUrl.parse(url);
        String fid = null;
        //从链接的param参数中取出fid
        if (uri != null) {
            String paramStr = uri.queryParameter("param");
            if (!TextUtils.isEmpty(paramStr)) {
                try {
                    fid = new JSONObject(paramStr).optString("fid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        GiraffePlayerActivity.play(activity, url,
                TextUtils.isEmpty(fid) ? fileName : fid,
                fileName, true);
    }

    /**
     * Answer from checkNetworkForFile: onConfirm when the user continues or no prompt is needed,
     * and onCancel when the user cancels.
     */
    public interface NetworkChoiceListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * Receives the text typed into showInputDialog when its confirm button is pressed.
     */
    public interface InputCallback {
        void onClick(String input);
    }


    /**
     * Uses the common_one_input_dialog layout, whose R.id.text field gets the hint. After 50 ms
     * that field takes focus and the soft keyboard is requested, so the focus step runs after view
     * creation has finished.
     */
    public static void showInputDialog(Context context, String titleStr, final String hint, final InputCallback callback) {
        final CommonAlertDialog dialog = new CommonAlertDialog(context, titleStr, R.layout.common_one_input_dialog);
        dialog.setOnCreateView(new BaseDialogFragmentPanel.OnCreateView() {
            @Override
            public void onCreateViewOk(View rootView) {
                final EditText text = (EditText) rootView.findViewById(R.id.text);
                text.setHint(hint);
                HandlerUtil.postDelayed(new HandlerUtil.Task() {
                    @Override
                    public void run() {
                        text.setFocusableInTouchMode(true);
                        text.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(text, 0);
                    }
                }, 50);
            }
        });
        dialog.addButton(context.getResources().getString(R.string.all_cancel), null);
        // Confirm looks the field up again from the content view and passes its text, which may be
        // empty, to the callback.
        dialog.addButton(context.getResources().getString(R.string.all_makesure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText text = (EditText) dialog.getContentView().findViewById(R.id.text);
                String input = text.getText().toString();
                if (null != callback) callback.onClick(input);
            }
        });
        dialog.show();
    }
}
