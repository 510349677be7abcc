/*
 * Both connect methods hand the storage, network and password to BoxWifi.join on a ThreadPool
 * task. The task turns the result into an Event and a localized message and passes them to
 * whichever listener is set when the join returns.
 */
package com.nordenix.newversion.core.device.wifi;

import com.nordenix.AppContext;
import com.nordenix.R;
import com.nordenix.library.wifi.BoxWifi;
import com.nordenix.request.ThreadPool;

/**
 * Has a storage of the box join a Wi-Fi network, over the Bluetooth link or the box's network,
 * on a request thread, and tells the listener how it went (on that thread).
 */
public class WifiConnectHelper {

    public enum Event {
        WIFI_AUTH_FAIL, WIFI_CONNECT_FAIL, ERROR, WIFI_CONNECT_SUCCESS
    }

    public interface Listener {
        void onEvent(Event event, String message);
    }

    /**
     * Volatile because it is set and cleared on the caller's thread but read on the pool thread.
     */
    private volatile Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    public void connectBt(String clusterId, String storageId, String ssid, String bssid, String password) {
        connect(storageId, ssid, bssid, password);
    }

    public void connectNet(String clusterId, String storageId, String ssid, String bssid, String password) {
        connect(storageId, ssid, bssid, password);
    }

    private void connect(final String storageId, final String ssid, final String bssid, final String password) {
        ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                Event event;
                int message;
                try {
                    int result = BoxWifi.join(storageId, ssid, bssid, password);
                    // JOINED gives success, WRONG_PASSWORD an auth failure, and any other result a
                    // connect failure; the message string is picked the same way.
                    event = result == BoxWifi.JOINED ? Event.WIFI_CONNECT_SUCCESS : result == BoxWifi.WRONG_PASSWORD ? Event.WIFI_AUTH_FAIL : Event.WIFI_CONNECT_FAIL;
                    message = result == BoxWifi.JOINED ? R.string.more_deviceManage_setWIFI_chooseWifi_verifyPassword_result_succeed
                            : result == BoxWifi.WRONG_PASSWORD ? R.string.more_setWIFI_wrongPassword : R.string.more_setWIFI_notFound;
                } catch (RuntimeException e) {
                    // A RuntimeException from the join is reported as ERROR with the generic
                    // failure text, so the listener still hears back.
                    event = Event.ERROR;
                    message = R.string.all_operationFailed;
                }
                // Read once into a local, so a clearListener between the null check and the call
                // cannot leave a null to call.
                Listener current = listener;
                if (current != null) {
                    current.onEvent(event, AppContext.getContext().getResources().getString(message));
                }
            }
        });
    }
}
