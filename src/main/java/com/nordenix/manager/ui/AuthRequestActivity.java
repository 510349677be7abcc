package com.nordenix.manager.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;

/**
 * A third-party app's request (extra "id") that a web page passed on: the app ("app") on its
 * device ("device") asks to sign in with the user's account, or for their storage ("storage"
 * true). Allowing it tells the vendor's server; the screen closes once the server took it.
 */
public class AuthRequestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String id = getIntent().getStringExtra("id");
        final boolean storage = getIntent().getBooleanExtra("storage", false);
        setContentView(R.layout.mgr_box_activity);
        initToolBar(getResources().getString(storage ? R.string.auth_storage_title : R.string.auth_login_title));
        final TextView infoText = (TextView) findViewById(R.id.mgr_box_info);
        infoText.setText(getResources().getString(storage ? R.string.auth_storage_request : R.string.auth_login_request,
                getIntent().getStringExtra("app"), getIntent().getStringExtra("device")));
        Button allowButton = (Button) findViewById(R.id.mgr_box_action);
        allowButton.setText(R.string.auth_allow);
        allowButton.setVisibility(View.VISIBLE);
        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IRequestHttpCallBack answer = new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        if (responseHttp.isOk()) {
                            ToastUtil.show(getResources().getString(R.string.auth_allowed));
                            finish();
                        } else {
                            infoText.setText(responseHttp.getException().getMsg());
                        }
                    }
                };
                if (storage) {
                    ModuleMgr.getVersionMgr().grantStorage(id, answer);
                } else {
                    ModuleMgr.getVersionMgr().allowThirdLogin(id, answer);
                }
            }
        });
    }
}
