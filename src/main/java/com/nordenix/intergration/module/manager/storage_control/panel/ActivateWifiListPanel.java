/*
 * Lists the Wi-Fi networks a BoxWifi scan reports and lets the user pick one. startUpdate cancels
 * any earlier scan, then scans on a ThreadPool thread. It copies each network's ssid, bssid, level
 * and secured flag into WifiData objects and posts them to the UI thread. There the list is
 * replaced, the adapter is refreshed, and the listener gets "onUpdate" and then "onUpdateComplete"
 * with the same list. wifiDataList is changed only on the UI thread, where the adapter and the
 * click handler also read it.
 */
package com.nordenix.intergration.module.manager.storage_control.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.AppContext;
import com.nordenix.BaseView;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.library.wifi.BoxWifi;
import com.nordenix.manager.common.WifiIconHelper;
import com.nordenix.request.ThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * The Wi-Fi networks the box sees. startUpdate scans on a request thread and reports "onUpdate"
 * with the networks found, then "onUpdateComplete"; a tap reports "onItemClick" with the network.
 */
public class ActivateWifiListPanel extends BaseView {
    /**
     * Backing list of the adapter; it is replaced as a whole after each scan and not edited
     * anywhere else.
     */
    private final List<WifiList.WifiData> wifiDataList = new ArrayList<>();
    private final BaseAdapter adapter;
    /**
     * Future of the running scan, or null when none is running; kept so that a new scan or
     * stopAllTask can cancel it.
     */
    private Future<?> updateTask;

    public ActivateWifiListPanel(Context context) {
        super(context);
        setContentView(R.layout.mgr_activate_wifi_list_panel);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return wifiDataList.size();
            }

            @Override
            public Object getItem(int position) {
                return wifiDataList.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The row position serves as the id.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when the ListView passes one and inflates a new row only
                // otherwise.
                View item = convertView != null ? convertView : View.inflate(parent.getContext(), R.layout.mgr_activate_wifi_list_item, null);
                ((TextView) item.findViewById(R.id.wifi_item_ssid)).setText(wifiDataList.get(position).getSsid());
                WifiIconHelper.setWifiSignalIcon((ImageView) item.findViewById(R.id.wifi_item_level), wifiDataList.get(position).getLevel());
                return item;
            }
        };
        ListView listView = (ListView) findViewById(R.id.wifi_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onEventListener != null) {
                    // The position indexes wifiDataList, the same list the adapter drew the rows
                    // from.
                    onEventListener.OnEvent("onItemClick", wifiDataList.get(position));
                }
            }
        });
    }

    public void startUpdate() {
        // The previous scan is cancelled first, so its results are dropped if it has not yet
        // reached the interrupt check below.
        stopAllTask();
        updateTask = ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                final List<WifiList.WifiData> found = new ArrayList<>();
                for (BoxWifi.Network network : BoxWifi.scan()) {
                    WifiList.WifiData wifiData = new WifiList.WifiData();
                    wifiData.setSsid(network.ssid);
                    wifiData.setBssid(network.bssid);
                    wifiData.setLevel(network.level);
                    wifiData.setSecurity(network.secured);
                    found.add(wifiData);
                }
                // cancel(true) interrupts this thread, and this check drops the results of a
                // cancelled scan; it cannot recall a post that was already made.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                AppContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // clear and addAll run in the same UI-thread task, so the adapter never
                        // draws a half-filled list.
                        wifiDataList.clear();
                        wifiDataList.addAll(found);
                        adapter.notifyDataSetChanged();
                        if (onEventListener != null) {
                            // Both events carry the same list, one right after the other.
                            onEventListener.OnEvent("onUpdate", found);
                            onEventListener.OnEvent("onUpdateComplete", found);
                        }
                    }
                });
            }
        });
    }

    public void stopAllTask() {
        if (updateTask != null) {
            // Passing true interrupts the scanning thread if it is still running.
            updateTask.cancel(true);
            updateTask = null;
        }
    }
}
