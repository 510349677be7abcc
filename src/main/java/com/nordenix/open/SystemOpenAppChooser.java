/*
 * Presents a centered dialog listing apps that can open something, with each row showing an app's
 * icon and name. The constructor only stores the context and list. The list view is built in
 * onCreateViewOk once the dialog's view exists. The same list backs both the adapter and the click
 * handler, so a row position indexes both. Tapping a row hands the app to a registered
 * OnAppSelectListener, or, when none is set, opens it directly with the stored context.
 */
package com.nordenix.open;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.BaseView;
import com.nordenix.BaseListAdapter;
import com.nordenix.framework.R;
import com.nordenix.ui.BaseDialogFragmentPanel;

import java.util.ArrayList;

public class SystemOpenAppChooser extends BaseDialogFragmentPanel implements BaseDialogFragmentPanel.OnCreateView {
    private Context context;
    private ArrayList<OpenApps.OpenApp> appList;
    private ListView listView;
    private AppListAdapter adapter;

    /**
     * The context must be a FragmentActivity, because show casts it to one to host the dialog.
     */
    public SystemOpenAppChooser(Context context, ArrayList<OpenApps.OpenApp> list) {
        this.context = context;
        this.appList = list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing this panel as the callback is what later triggers onCreateViewOk with the
        // created view.
        setContentView(R.layout.common_system_open_list_dialog, this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateViewOk(View fragmentView) {
        setWindowAnimations(-1);
        setGravity(Gravity.CENTER);
        listView = (ListView) findViewById(R.id.list);
        // A zero divider height removes the line between rows.
        listView.setDividerHeight(0);
        adapter = new AppListAdapter(context, appList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OpenApps.OpenApp app = appList.get(position);
                // A listener takes over the choice completely; app.open runs only when no listener
                // is registered.
                if (appSelectListener != null) {
                    appSelectListener.onAppSelected(app);
                } else {
                    app.open(context);
                }
            }
        });
    }


    public void show() {
        super.showDialog((FragmentActivity) context);
    }

    class AppListAdapter extends BaseListAdapter<OpenApps.OpenApp> {

        public AppListAdapter(Context context, ArrayList<OpenApps.OpenApp> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppItemView holder = null;
            // Rows are recycled. A new AppItemView is created only for a fresh row and stored as
            // that row's tag. A reused row gets its holder back from the tag and is simply
            // rebound.
            if (convertView == null) {
                holder = new AppItemView(SystemOpenAppChooser.this.context);
                convertView = holder.getContentView();
                convertView.setTag(holder);
            } else {
                holder = (AppItemView) convertView.getTag();
            }
            holder.bind(getItem(position));

            return convertView;
        }
    }

    class AppItemView extends BaseView implements View.OnClickListener {

        private Context context;
        private ImageView icon;
        private TextView nameText;
        private OpenApps.OpenApp appInfo;

        public AppItemView(Context context) {
            super(context);
            this.context = context;
            setContentView(R.layout.common_system_open_item);
            icon = (ImageView) findViewById(R.id.icon_img);
            nameText = (TextView) findViewById(R.id.app_name_txt);
        }

        /**
         * Keeps the bound item and refreshes the icon and name, which is all a recycled row needs.
         */
        public void bind(OpenApps.OpenApp appInfo) {
            this.appInfo = appInfo;
            icon.setImageDrawable(appInfo.getIcon());
            nameText.setText(appInfo.getName());
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Optional, and it may be set before or after show, because the click handler reads it at tap
     * time.
     */
    private OnAppSelectListener appSelectListener;

    public void setOnAppSelectListener(OnAppSelectListener listener) {
        this.appSelectListener = listener;
    }

    public interface OnAppSelectListener {
        void onAppSelected(OpenApps.OpenApp app);
    }
}
