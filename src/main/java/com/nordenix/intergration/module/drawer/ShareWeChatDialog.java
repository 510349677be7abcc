/*
 * Shows a centered list dialog with four ways to share a web page whose data arrives as a JSON
 * string. The constructor parses the image URL, title, description and link, then builds four
 * click listeners over those fields. The adapter pairs each listener with a title and icon by
 * index. Rows 0 and 1 hand the page to ShareWeChatUtil for a chat or timeline share, row 2 copies
 * a text summary to the clipboard, and row 3 passes that summary to SystemShareUtilExtend; each
 * row dismisses the dialog.
 */
package com.nordenix.intergration.module.drawer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.AppContext;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.common.share.SystemShareUtilExtend;
import com.nordenix.log.LogUtil;
import com.nordenix.ui.BaseDialogFragmentPanel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareWeChatDialog extends BaseDialogFragmentPanel implements BaseDialogFragmentPanel.OnCreateView {
    private Context context;
    private View.OnClickListener[] clickListeners;

    private String webImageUrl;
    private String webTitle;
    private String webDesc;
    private String webUrl;

    /**
     * Parsing must run first, because the summary text for rows 2 and 3 is assembled from the
     * fields once, when the listeners are built.
     */
    public ShareWeChatDialog(Context context, String jsData) {
        this.context = context;
        initShareData(jsData);
        initClickListeners();
    }

    /**
     * The outer JSON holds a "params" string that is itself JSON, so it is parsed twice;
     * {"params":"{\"title\":\"A\",\"url\":\"u\"}"} gives title A and url u, while the missing
     * photo_url and msg become empty strings through optString.
     */
    private void initShareData(String jsData) {
        JSONObject jsonObject = getJsonObject(getJsonObject(jsData).optString("params"));
        this.webImageUrl = jsonObject.optString("photo_url");
        this.webTitle = jsonObject.optString("title");
        this.webDesc = jsonObject.optString("msg");
        this.webUrl = jsonObject.optString("url");
    }

    /**
     * Never returns null: empty input, or text that fails to parse (which is logged), yields an
     * empty object, so the chained optString calls always have a receiver.
     */
    private JSONObject getJsonObject(String jsData) {
        try {
            if (!TextUtils.isEmpty(jsData)) {
                return new JSONObject(jsData);
            }
        } catch (JSONException e) {
            LogUtil.logException(e);
        }
        return new JSONObject();
    }

    private void initClickListeners() {
        // Built once from the parsed fields; when all three are empty it is just two newlines.
        final String shareText =          this.webTitle + "\n" +
                this.webUrl + "\n" +
                this.webDesc;
        // This order must match the adapter's titles and icons, since getView picks a listener by
        // row position.
        clickListeners = new View.OnClickListener[]{
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Row 0 is a chat share; shareWeb downloads the thumbnail and shows and
                        // dismisses its own loading dialog.
                        new ShareWeChatUtil(getContext())
                                .shareWeb(webUrl,webTitle,  webDesc, webImageUrl,ShareWeChatUtil.ShareType.TO_FRIEND);
                        dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ShareWeChatUtil(getContext()).shareWeb(webUrl,webTitle, webDesc, webImageUrl, ShareWeChatUtil.ShareType.TO_FRIENDSHIP);
                        dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);// 获取系统剪贴板
                        // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
                        ClipData clipData = ClipData.newPlainText("设备分享",  shareText);
                        // 把数据集设置（复制）到剪贴板
                        cm.setPrimaryClip(clipData);

                        dismiss();
                        ToastUtil.show("已拷贝到粘贴板");
                    }
                },

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //系统分享
                        ArrayList<String> pkgs = new ArrayList<>();
                        // Row 3 passes the summary together with a one-element package list
                        // holding the WeChat package name.
                        pkgs.add("com.tencent.mm");
                        SystemShareUtilExtend.showShareText(context, shareText, pkgs);
                        dismiss();
                    }
                }
        };
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers this object as the OnCreateView callback along with the layout before the base
        // panel creates the view.
        setContentView(R.layout.common_system_open_list_dialog, this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateViewOk(View rootView) {
        // The constructor has already filled clickListeners, so the adapter receives the complete
        // array.
        setWindowAnimations(-1);
        setGravity(Gravity.CENTER);
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setDividerHeight(0);
        listView.setAdapter(new WeChatShareAdapter(context, clickListeners));
    }

    /**
     * The constructor's context must be a FragmentActivity, or the cast throws ClassCastException;
     * touches outside the dialog do not cancel it.
     */
    public void showShareDialog() {
        setCanceledOnTouchOutside(false);
        super.showDialog((FragmentActivity) context);
    }

    private static class WeChatShareAdapter extends BaseAdapter {
        /**
         * Resolved once when the class is first loaded, so the last label comes from the
         * application context's resources. Titles, icons and listeners are all indexed by row
         * position, so their lengths must agree.
         */
        private static final String[] titles = {"微信好友", "朋友圈", "复制链接地址", AppContext.getContext().getResources().getString(R.string.all_more)};
        private static final int[] icons = {R.mipmap.ic_wechat_andriod,R.mipmap.ic_frendcircle_andriod, R.mipmap.ic_copylink_andriod, R.mipmap.ic_most_andriod};
        private LayoutInflater inflater;
        private View.OnClickListener[] listeners;

        WeChatShareAdapter(Context context, View.OnClickListener[] listeners) {
            this.inflater = LayoutInflater.from(context);
            this.listeners = listeners;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            return titles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            // Recycled rows reuse the holder kept in the tag; the listener is reassigned each time
            // because a recycled view may return at another position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.common_system_open_item, parent, false);
                holder = new ItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            holder.bind(icons[position], titles[position]);
            convertView.setOnClickListener(listeners[position]);
            return convertView;
        }

        private static class ItemHolder {
            private ImageView icon;
            private TextView nameText;

            ItemHolder(View convertView) {
                this.icon = (ImageView) convertView.findViewById(R.id.icon_img);
                this.nameText = (TextView) convertView.findViewById(R.id.app_name_txt);
            }

            /**
             * The icon is set as the view's background resource, not its image source.
             */
            void bind(int icon, String text) {
                this.icon.setBackgroundResource(icon);
                this.nameText.setText(text);
            }
        }
    }
}
