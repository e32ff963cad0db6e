/*
 * Lists cached commands for the user. initViews sets the title and binds a RecyclerView whose
 * CacheCmdAdapter starts on an empty list. CacheCmdPresenter delivers the data later through
 * showCacheCmds, which hands the new list to the adapter.
 */
package com.lanlerio.aqsh.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.presenter.CacheCmdPresenter;
import com.lanlerio.aqsh.adapter.CacheCmdAdapter;
import com.lanlerio.aqsh.data.entity.CacheCmdEntry;
import com.lanlerio.aqsh.view.CacheCmdView;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.sekyo.R;

import java.util.ArrayList;
import java.util.List;

@Router("cachecmd")
public class CacheCmdActivity extends BaseActivity<CacheCmdPresenter> implements CacheCmdView {

    private RecyclerView list;

    private CacheCmdAdapter adapter;

    private List<CacheCmdEntry> entries = new ArrayList<>();

    @Override
    public CacheCmdPresenter getAction() {
        // A new presenter is built on every call.
        return new CacheCmdPresenter(this);
    }

    @Override
    public void showCacheCmds(List<CacheCmdEntry> cacheCmdEntries) {
        // The field is replaced along with the adapter's data, so both refer to the list last
        // delivered by the presenter.
        entries = cacheCmdEntries;
        adapter.setData(cacheCmdEntries);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleBarTitle(getString(R.string.cache_cmd));
        list = (RecyclerView)findViewById(R.id.rv_cache_cmd);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CacheCmdAdapter(this, entries);
        list.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_cache_cmd;
    }
}
