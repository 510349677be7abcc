/*
 * Opens a web page inside the app and shows a determinate progress bar while it loads. onCreate
 * sets the toolbar title, enables JavaScript, turns off password saving and, on Lollipop and
 * later, allows mixed content in compatibility mode. It then attaches a chrome client that updates
 * the bar and loads the address from WebUrls.getInfoUrl().
 */
package com.nordenix.newversion.more;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.WebUrls;
import com.gc.materialdesign.views.ProgressBarDeterminate;

/**
 * 掘宝页面
 */
public class LenovoDigTreasuresActivity extends BaseActivity {

    private WebView lenovoDigTreasuresWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lenovo_dig_treasures);

        initToolBar(getString(R.string.more_function_title_smart_points));

        // Declared final so the anonymous WebChromeClient below can capture it.
        final ProgressBarDeterminate progress = (ProgressBarDeterminate) findViewById(R.id.progress_lenovo_dig_treasures);

        lenovoDigTreasuresWebView = (WebView) findViewById(R.id.wv_lenovo_dig_treasures);
        lenovoDigTreasuresWebView.getSettings().setJavaScriptEnabled(true);
        // 设置WebView不保存用户的登录密码
        lenovoDigTreasuresWebView.getSettings().setSavePassword(false);
        // setMixedContentMode only exists from API 21 (LOLLIPOP), so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            lenovoDigTreasuresWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The client is attached before loadUrl, so progress from the first load reaches it.
        lenovoDigTreasuresWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // For example, 45 shows the bar at 45, and only exactly 100 hides it, so a later
                // load that reports progress makes the bar visible again.
                if (newProgress == 100) {
                    progress.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progress.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progress.setProgress(newProgress);//设置进度值
                }
            }
        });
        lenovoDigTreasuresWebView.loadUrl(WebUrls.getInfoUrl());
    }
}
