/*
 * Shows an advertisement page in a WebView created in code. The page title replaces the title bar
 * text once it arrives. onCreate reads the Advertise2 extra, sets up the WebView and loads the URL
 * from buildAdUrl. The first finished page load is reported once through AdvertiseUtils. The back
 * key steps back through the web history, and onDestroy detaches and destroys the WebView.
 */
package com.lanlerio.aqsh.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanlerio.aqsh.data.entity.Advertise2;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.utils.AdvertiseUtils;
import com.lanlerio.aqsh.utils.AppUtils;
import com.lanlerio.aqsh.utils.alipay.AdvertiseWebViewClient;
import com.lanlerio.aqsh.utils.alipay.WebSettingsHelper;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

public class AdvertisementWebViewActivity extends BaseActivity {

    private WebView webView;

    private Advertise2 advertise;

    private TextView titleText;

    /**
     * Starts true and is cleared after the first report, so redirects and later navigations never
     * report the ad again.
     */
    private boolean firstLoad = true;

    /**
     * Only ad types 2 and 3 with m_flag 1 get tracking parameters; every other ad loads ad_url
     * unchanged.
     */
    public String buildAdUrl() {
        String adUrl;
        if ((advertise.ad_type == 2 || advertise.ad_type == 3)
                && advertise.m_flag == 1) {
            adUrl = advertise.ad_url;
            // Picks the separator from the existing URL: "page?id=5" becomes
            // "page?id=5&uid=…&imei=…", while "page" becomes "page?uid=…&imei=…".
            adUrl += (advertise.ad_url.contains("?") ? "&" : "?");
            adUrl += "uid=" + getApp().getCurrentUser().uniqueid;
            adUrl += "&imei=" + AppUtils.getImei(this);
            return adUrl;
        }
        return advertise.ad_url;
    }

    FrameLayout container;

    public FrameLayout getContainer() {
        return container;
    }

    @Override
    protected void initViews() {
        super.initViews();
        container = (FrameLayout) findViewById(R.id.container);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry an Advertise2 under "PARAM", because the next line reads
        // its title straight away.
        advertise = getIntent().getParcelableExtra("PARAM");
        setTitleBarTitle(advertise.title);
        titleText = (TextView)findViewById(R.id.title_bar_title);
        // The WebView is built here and placed in the container so that onDestroy can remove it
        // from its parent before destroying it.
        webView = new WebView(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        // Passing true also clears the disk cache, so the ad is always fetched fresh.
        webView.clearCache(true);
        getContainer().addView(webView);

        WebSettings webSettings = webView.getSettings();

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new AdvertiseWebViewClient(this) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogHelper.info("------------广告页面加载完成--------------");
                if (firstLoad) {
                    AdvertiseUtils.reportLoaded(advertise);
                    firstLoad = false;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are ignored, so the ad's own title stays in the bar until the page
                // supplies one.
                if(!TextUtils.isEmpty(title)){
                    titleText.setText(title);
                }
            }
        });
        WebSettingsHelper.configure(webSettings);
        webView.loadUrl(buildAdUrl());
    }

    @Override
    public void onDestroy() {
        webView.getSettings().setBuiltInZoomControls(true);
        // The WebView is removed from the container and stripped of its children before destroy()
        // is called on it.
        getContainer().removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        // Clearing the decor view can throw; the error is logged so that super.onDestroy still
        // runs.
        try {
            ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        } catch (Exception e) {
            LogHelper.printLog(e);
        }
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous web page while there is one, and closes the screen only when
        // the history is exhausted.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_webview;
    }
}
