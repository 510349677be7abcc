/*
 * Asks for the password of one Wi-Fi network. The confirm button checks the typed text against the
 * network's security flag, then either shows an alert or passes the password to the listener. The
 * change button only calls the listener. The change button starts hidden; the owner can show it
 * with showChange, or move the cursor to the field with requestInputFocus.
 */
package com.nordenix.intergration.module.manager.storage_control.panel;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.nordenix.BaseView;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.ui.CommonAlertDialog;

/**
 * The password of a chosen Wi-Fi network: its name, the password field, the button that confirms
 * it (a secured network needs one of 8 characters at least) and the one that picks another
 * network.
 */
public class WifiInputPwdPanel extends BaseView {

    public interface OnButtonClickListener {
        void onConfirmClick(String wifiPsw);

        void onChangeClick();
    }

    private final EditText passwordText;

    public WifiInputPwdPanel(final Context context, final WifiList.WifiData wifiData, final OnButtonClickListener listener) {
        super(context);
        setContentView(R.layout.mgr_wifi_input_pwd_panel);
        ((TextView) findViewById(R.id.wifi_pwd_ssid)).setText(wifiData.getSsid());
        passwordText = (EditText) findViewById(R.id.wifi_pwd_text);
        findViewById(R.id.wifi_pwd_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordText.getText().toString();
                // A secured network needs at least 8 characters: empty text gives one alert and 1
                // to 7 characters another, so "abc1234", with 7, is refused. An open network
                // accepts any text, even empty.
                if (wifiData.isSecurity() && password.isEmpty()) {
                    showAlert(context, R.string.more_setWIFI_password_empty);
                } else if (wifiData.isSecurity() && password.length() < 8) {
                    showAlert(context, R.string.more_setWIFI_password_short);
                } else {
                    listener.onConfirmClick(password);
                }
            }
        });
        findViewById(R.id.wifi_pwd_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChangeClick();
            }
        });
        // Hidden by default; a caller that allows picking another network shows it.
        showChange(false);
    }

    private static void showAlert(Context context, int message) {
        new CommonAlertDialog(context, context.getResources().getString(message))
                .addButton(context.getResources().getString(R.string.all_Ihaveknowthat), null).show();
    }

    /** Shows or hides the button that picks another network. */
    public void showChange(boolean show) {
        findViewById(R.id.wifi_pwd_change).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void requestInputFocus() {
        passwordText.requestFocus();
        InputMethodManager imm = (InputMethodManager) passwordText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first because the keyboard attaches to the focused field; flag 0 asks
        // for the keyboard with no extra options.
        imm.showSoftInput(passwordText, 0);
    }
}
