/*
 * Hosts web content for the router path "webView". The presenter gets a FrameLayout container to
 * put its content into. The title bar text comes from the "TITLE" extra, getTitleText returns the
 * "URL" extra, and key presses go to the presenter first.
 */
package com.lanlerio.aqsh.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.contract.WebPageView;
import com.lanlerio.aqsh.presenter.WebViewPresenter;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.sekyo.R;

@Router("webView")
public class WebViewActivity extends BaseActivity<WebViewPresenter> implements WebPageView {

    FrameLayout container;

    @Override
    public String getTitleText() {
        // Returns the "URL" extra rather than "TITLE"; the presenter receives the address through
        // this getter.
        return getIntent().getStringExtra("URL");
    }

    @Override
    public WebViewPresenter getAction() {
        return new WebViewPresenter(this);
    }


    @Override
    public FrameLayout getContentFrame() {
        return this.container;
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.container = (FrameLayout) findViewById(R.id.container);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("TITLE");
        // Without a "TITLE" extra, the title bar keeps whatever the base activity set.
        if (title != null) {
            setTitleBarTitle(title);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the presenter consumes the key, the activity's default handling is skipped. Otherwise
        // the key falls through to super.
        if (this.mAction.handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_webview;
    }
}
