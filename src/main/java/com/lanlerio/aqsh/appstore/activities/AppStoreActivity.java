/*
 * Main store screen: it binds the app list, the recommend and classify lists with their container
 * groups, a title image and the remaining-storage text. The action from getAction reads each
 * widget through its getter. A title-bar icon opens the store settings screen.
 */
package com.lanlerio.aqsh.appstore.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.store.detail.AppStorePresenter;
import com.lanlerio.aqsh.store.contract.AppStoreAction;
import com.lanlerio.aqsh.store.contract.AppStoreView;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.sekyo.R;

/**
 * Route name that the router annotation registers for this screen.
 */
@Router("appStore")
public class AppStoreActivity extends BaseActivity<AppStoreAction> implements AppStoreView {

    private RecyclerView appListView;

    private ImageView titleImageView;

    private TextView remainingRomView;

    private RecyclerView recommendList;

    /**
     * Container around the recommend list, handed out apart from the list so the whole section can
     * be switched as one view.
     */
    private View recommendGroup;

    private RecyclerView classifyList;

    private View classifyGroup;

    @Override
    protected void initViews() {
        super.initViews();

        ImageView rightImageView = (ImageView) findViewById(R.id.title_right_iv);
        remainingRomView = (TextView) findViewById(R.id.act_app_store_tv_remaining_rom);

        // The right title icon is hidden by default in the layout, so it is made visible here
        // before its image and click handler are set.
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setImageResource(R.drawable.ic_correct_more);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URI host matches the appStoreSetting route declared on
                // AppStoreSettingActivity.
                open("SecurityGuard://appStoreSetting");
            }
        });

        NestedScrollView scrollView = findViewById(R.id.act_app_store_sv_content);
        // Starts the content at the top of the scroll view when the screen is built.
        scrollView.smoothScrollTo(0, 0);

        appListView = (RecyclerView) findViewById(R.id.act_app_store_rv_app_list);
        recommendList = findViewById(R.id.rv_appstore_recomend);
        titleImageView = (ImageView) findViewById(R.id.act_app_store_iv_title);

        recommendGroup = findViewById(R.id.group_appstore_recommend);

        classifyList = findViewById(R.id.rv_appstore_classfy);
        classifyGroup = findViewById(R.id.group_appstore_classfy);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_store;
    }

    @Override
    public String getTitleString() {
        return getString(R.string.act_app_store_title);
    }

    @Override
    public AppStoreAction getAction() {
        return new AppStorePresenter(this);
    }

    @Override
    public RecyclerView getAppList() {
        return appListView;
    }

    @Override
    public ImageView getTitleImageView() {
        return titleImageView;
    }

    @Override
    public TextView getRemainingRomView() {
        return remainingRomView;
    }

    @Override
    public View getRecommendGroup() {
        return recommendGroup;
    }

    @Override
    public View getClassifyGroup() {
        return classifyGroup;
    }


    @Override
    public RecyclerView getRecommendList() {
        return recommendList;
    }

    @Override
    public RecyclerView getClassifyList() {
        return classifyList;
    }
}
