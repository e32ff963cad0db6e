/*
 * Screen opened through the router path device/findWatch. It sets its title and, when the find
 * button is tapped, calls showLookForWatchDialog on mAction; getAction builds a
 * LookForWatchPresenter bound to this activity.
 */
package com.lanlerio.aqsh.ui.fun.findwatch.view;

import android.os.Bundle;
import android.view.View;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.presenter.findwatch.LookForWatchPresenter;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.sekyo.R;

@Router("device/findWatch")
public class LookForWatchActivity extends BaseActivity<LookForWatchPresenter> {
    @Override
    public LookForWatchPresenter getAction() {
        // A new presenter is built on every call, each holding this activity.
        return new LookForWatchPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleBarTitle(R.string.find_device);
        findViewById(R.id.btn_look_for_watch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAction.showLookForWatchDialog();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_look_for_watch;
    }
}
