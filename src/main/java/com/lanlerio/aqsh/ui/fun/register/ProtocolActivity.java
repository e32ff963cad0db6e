/*
 * Shows an HTML page bundled in the app assets in a WebView that is built in code and added to the
 * layout's container, then detached and destroyed in onDestroy. Links clicked inside the page load
 * in the same WebView.
 */
package com.lanlerio.aqsh.ui.fun.register;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.utils.alipay.AdvertiseWebViewClient;
import com.lanlerio.aqsh.utils.alipay.WebSettingsHelper;
import com.lanlerio.sekyo.R;

@Router("protocol")
public class ProtocolActivity extends BaseActivity {

    private FrameLayout container;
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleBarTitle(R.string.install_protocol);

        container = findViewById(R.id.container);

        // Built with the application context rather than this activity, so the WebView itself
        // holds no reference to the activity.
        webView = new WebView(getContext().getApplicationContext());

        webView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.clearCache(true);
        container.addView(webView);

        final WebSettings settings = webView.getSettings();

        webView.setWebViewClient(new AdvertiseWebViewClient(this) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true marks the navigation as handled, so
                // every link stays inside this WebView instead of going to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {});
        WebSettingsHelper.applySettings(settings);
        webView.loadUrl("file:///android_asset/content/memberYS.html");
    }

    @Override
    public void onDestroy() {
        // WebView退出后清理
        container.removeView(webView);
        // The view is removed from its parent before destroy so the layout never keeps a destroyed
        // WebView.
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();

        System.gc();
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_webview;
    }
}
