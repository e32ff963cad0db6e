/*
 * Shows a web page inside the frame view. onCreate creates a WebView, adds it to the content
 * frame, enables zoom and JavaScript with no-cache loading, and loads the address returned by
 * mView.getTitleText(). Link navigation stays inside the same WebView, handleKeyDown turns the
 * back key into page-history navigation, and onDestroy detaches and destroys the WebView.
 */
package com.lanlerio.aqsh.presenter;

import android.os.Build;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lanlerio.aqsh.view.FrameView;
import com.lanlerio.aqsh.ui.common.core.BaseAction;

public class WebViewPresenter extends BaseAction<FrameView> {

    private WebView webView;

    public WebViewPresenter(FrameView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        webView = new WebView(mView.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        // clearCache(true) also removes the disk cache, and together with LOAD_NO_CACHE below each
        // page is fetched from the network.
        webView.clearCache(true);
        mView.getContentFrame().addView(webView);

        WebSettings webSettings = webView.getSettings();
        // 设置WebView属性，能够执行Javascript脚本
        // 设置为true只是让网页适应了WebView的宽度,控制页面上的元素不会太拥挤
        webSettings.setUseWideViewPort(true);
        //设置了此选项除了能使网页适应WebView的宽度外,还能够使页面上的元素大小(字号),保持和在PC上浏览一致,在PC上你得多大字就是多大字
        webSettings.setLoadWithOverviewMode(true);
        //是否可以支持缩放 false的话按钮隐藏 不影响手势缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 设置浏览器userAgent
        webSettings.setUserAgentString("User-Agent");

        // 设置webViewClient监听网页状态
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Depending on the WebView version, either this overload or the String one
                    // below is called; both load the URL in this view and return true, so
                    // navigation stays inside the app.
                    view.loadUrl(request.getUrl().toString());
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
        });
        // The view's title text is used as the address to load.
        webView.loadUrl(mView.getTitleText());
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its parent before destroy is called on it, and
        // super.onDestroy runs only after that.
        mView.getContentFrame().removeView(webView);
        // 1.移除WebView的子视图
        webView.removeAllViews();
        // 2.销毁WebView
        webView.destroy();
        super.onDestroy();
        System.gc();
    }

    /**
     * 处理返回键
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // 网页可后退时拦截返回键并后退
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
            // Back goes to the previous page while history exists; otherwise false is returned so
            // the caller handles the key as usual.
            this.webView.goBack();
            return true;
        }
        return false;
    }
}
