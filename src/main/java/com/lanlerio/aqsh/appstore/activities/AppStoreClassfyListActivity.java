/*
 * Lists the apps of one category. The router passes the category title as a string and the
 * category id as an int; the action from getAction reads the id and the list through the getters.
 */
package com.lanlerio.aqsh.appstore.activities;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.store.detail.AppStoreClassfyListPresenter;
import com.lanlerio.aqsh.store.contract.AppStoreClassfyListView;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.sekyo.R;

/**
 * Router maps PARAM to the screen title as a string and PARAM2 to the category id as an int extra.
 */
@Router(value = "appstore_classfylist", stringParams = "PARAM", intParams = "PARAM2")
public class AppStoreClassfyListActivity extends BaseActivity<AppStoreClassfyListPresenter> implements AppStoreClassfyListView {

    private int categoryId;

    private RecyclerView appListView;

    @Override
    protected void initViews() {
        super.initViews();
        // A missing PARAM2 gives category id 0.
        categoryId = getIntent().getIntExtra("PARAM2", 0);
        appListView = (RecyclerView) findViewById(R.id.act_app_store_rv_app_list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_appstore_classfy_list;
    }

    @Override
    public String getTitleString() {
        return getIntent().getStringExtra("PARAM");
    }

    @Override
    public AppStoreClassfyListPresenter getAction() {
        return new AppStoreClassfyListPresenter(this);
    }

    @Override
    public RecyclerView getAppList() {
        return appListView;
    }

    @Override
    public int getCategoryId() {
        return categoryId;
    }

}
