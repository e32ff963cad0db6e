package com.lanlerio.aqsh.utils.alipay;

import android.webkit.WebSettings;

/**
 * The settings the app's web pages (ads, agreements, payment pages) need: scripts and web
 * storage on, pages fitted to the screen, no file access from the page.
 */
public class WebSettingsHelper {

    private WebSettingsHelper() {
    }

    public static void configure(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setAllowFileAccess(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    public static void applySettings(WebSettings settings) {
        configure(settings);
    }
}
