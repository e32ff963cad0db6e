package com.lanlerio.aqsh.ui.fun.collectsms;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.data.entity.CollectSmsListDataEntry;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.fun.collectsms.presenter.CollectSmsPresenter;
import com.lanlerio.aqsh.ui.fun.collectsms.view.CollectSmsView;
import com.lanlerio.sekyo.R;

import java.util.List;

/**
 * Start screen. Its route name is the one CollectSmsListActivity opens after collecting is
 * switched off.
 */
@Router("collect_sms_home")
public class CollectSmsHomeActivity extends BaseActivity<CollectSmsPresenter> implements CollectSmsView, View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.act_collect_sms;
    }

    @Override
    public CollectSmsPresenter getAction() {
        return new CollectSmsPresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTitle(R.string.collect_sms_home_title);
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.collect_start).setOnClickListener(this);
    }

    /**
     * Left empty because this screen shows no messages.
     */
    @Override
    public void showMessages(List<CollectSmsListDataEntry> entryList) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collect_start:
                // Passing 1 switches collecting on. On success, onSetSuccess routes to the list
                // screen.
                mAction.updateDidMessageSetting(1);
                break;
        }
    }

    @Override
    public void onSetSuccess() {
        // 开启成功跳转到列表
        open("SecurityGuard://collect_sms_list");
    }

}
