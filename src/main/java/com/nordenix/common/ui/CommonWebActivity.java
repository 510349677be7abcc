/*
 * Shows one web page in an in-app WebView, with a toolbar title and a progress bar. onCreate takes
 * url and title from the intent, sets up the WebView, then loads the url. Page scripts can call
 * into the app through the object registered as yhtx. Its command method turns a JSON message into
 * a share dialog or an in-app command, run on the UI thread.
 */
package com.nordenix.common.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.module.drawer.ShareWeChatDialog;
import com.nordenix.log.LogUtil;
import com.nordenix.manager.common.CmdMethod;
import com.gc.materialdesign.views.ProgressBarDeterminate;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonWebActivity extends BaseActivity {

    private WebView webView;
    private ProgressBarDeterminate progressBar;
    /**
     * Title passed in the intent; while it is empty, the page's own title replaces the toolbar
     * text.
     */
    private String pageTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);

        String url = getIntent().getStringExtra("url");
        pageTitle = getIntent().getStringExtra("title");
        // With no title, loading text is shown until onReceivedTitle supplies one.
        if (TextUtils.isEmpty(pageTitle)) {
            initToolBar(getResources().getString(R.string.all_refresh_footerLoading));
        } else {
            initToolBar(pageTitle);
        }
        // initWebView must run before loadUrl because it assigns webView.
        initWebView();
        webView.loadUrl(url);
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        progressBar = ((ProgressBarDeterminate) findViewById(R.id.progress_bar));
        webView = ((WebView) findViewById(R.id.web_view));
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        // The mixed-content setting exists only from Lollipop on; here mixed content is never
        // allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        setting.setDefaultTextEncodingName("utf-8");
        // Exposes JsInterface to page scripts under the name yhtx, so a page calls
        // yhtx.command(json).
        webView.addJavascriptInterface(new JsInterface(), "yhtx");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; any lower value shows the bar with that value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title is used only when the intent gave none.
                if (TextUtils.isEmpty(pageTitle) && !TextUtils.isEmpty(title)) {
                    getToolbar().setTitle(title);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.debug("onPageStarted", url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.debug("shouldOverrideUrlLoading", url);
                //保证在当前webView中打开链接
                view.loadUrl(url);
                // Returning true tells the WebView that this method has handled the load.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.debug("onPageFinished", url);
                super.onPageFinished(view, url);
            }
        });
    }
    public class JsInterface {
        @JavascriptInterface
        public void command(String json) {
            final JSONObject command;
            try {
                // Malformed JSON is logged and then ignored.
                command = new JSONObject(json);
            } catch (JSONException e) {
                LogUtil.logException(e);
                return;
            }
            // {"method": the command, "params": its values}: a share opens the share dialog, the
            // other commands run in the app (CmdMethod).
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dispatch runs on the UI thread via runOnUiThread. A missing method gives
                    // an empty string, which goes on to CmdMethod.doInApp. A share passes the
                    // whole command JSON to ShareWeChatDialog.
                    String method = command.optString("method");
                    if ("share".equals(method)) {
                        new ShareWeChatDialog(CommonWebActivity.this, command.toString()).showShareDialog();
                    } else {
                        CmdMethod.doInApp(CommonWebActivity.this, method, command.optString("params"));
                    }
                }
            });
        }
    }

}
