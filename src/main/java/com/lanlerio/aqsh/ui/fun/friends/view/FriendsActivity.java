/*
 * Friends screen reached through device/friends. It starts with its list hidden and its empty
 * layout shown, holding a WebView that plays a bundled HTML page. The WebView is built in code and
 * torn down in onDestroy, and getters expose the list and the empty layout to other code.
 */
package com.lanlerio.aqsh.ui.fun.friends.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.presenter.friends.FriendsPresenter;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.utils.DensityUtils;
import com.lanlerio.sekyo.R;

@Router("device/friends")
public class FriendsActivity extends BaseActivity<FriendsPresenter> {

    private WebView webView;
    ListView friendsListView;
    LinearLayout noDataLayout;

    @Override
    public FriendsPresenter getAction() {
        return new FriendsPresenter(this);
    }

    public ListView getFriendsListView() {
        return friendsListView;
    }

    public WebView getWebView() {
        return webView;
    }

    /** The friend list (FriendsPresenter fills it). */
    public ListView getRvFriends() {
        return friendsListView;
    }

    /** What shows while there is no friend: the animation page. */
    public View getTvEmpty() {
        return noDataLayout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        friendsListView = (ListView) findViewById(R.id.friends_lv);
        noDataLayout = (LinearLayout) findViewById(R.id.friends_ll_no_data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleBarTitle(R.string.touch_friends);

        // Repeats the lookups in initViews, so the fields are set here whatever order the base
        // class calls them in.
        friendsListView = (ListView) findViewById(R.id.friends_lv);
        noDataLayout = (LinearLayout) findViewById(R.id.friends_ll_no_data);

        // Built from the application context and added into noDataLayout, which it fills.
        webView = new WebView(this.getApplicationContext());
        LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(flp);
        noDataLayout.addView(webView);
        WebSettings webSetting = webView.getSettings();
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        int width = DensityUtils.getScreenWidth(this);
        // width / 1000 is integer division: a 1080-pixel screen gives 1 and scale 100, while a
        // 720-pixel one gives 0, which leaves the WebView on its default scale.
        webView.setInitialScale(100 * (width / 1000));
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("file:///android_asset/content/gif_touch_friends.html");
        // Start state: empty page visible, list gone.
        noDataLayout.setVisibility(View.VISIBLE);
        friendsListView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy(), which must not be called on a
        // view that is still attached.
        noDataLayout.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
        System.gc();
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_friends;
    }
}
