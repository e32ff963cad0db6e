/*
 * Remote-record screen reached through the router path "remote/record". It is built on
 * BaseCommonRefreshActivity and gives its OK view to a RemoteRecordAction presenter. It overrides
 * setRefreshing to drive the no-data view instead of a refresh indicator.
 */
package com.lanlerio.aqsh.activity;

import android.view.View;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.contract.RemoteRecordView;
import com.lanlerio.aqsh.presenter.RemoteRecordAction;
import com.lanlerio.aqsh.ui.common.core.BaseCommonRefreshActivity;
import com.lanlerio.sekyo.R;

@Router("remote/record")
public class RemoterecordAqshActivity extends BaseCommonRefreshActivity<RemoteRecordAction> implements RemoteRecordView {
    View okView;
    View noDataView;

    @Override
    public RemoteRecordAction getAction() {
        return new RemoteRecordAction(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.okView = findViewById(R.id.ok);
        this.noDataView = findViewById(R.id.no_data);
        // The title is set here in initViews; this class has no onCreate of its own.
        setTitleBarTitle(getTitleRes());
    }

    @Override
    public View getOkView() {
        return this.okView;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // The no-data view follows the flag directly: true makes it visible, false removes it from
        // the layout.
        if (refreshing) {
            this.noDataView.setVisibility(View.VISIBLE);
        } else {
            this.noDataView.setVisibility(View.GONE);
        }
    }

    public int getTitleRes() {
        return R.string.remote_record;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_remote_record;
    }
}
