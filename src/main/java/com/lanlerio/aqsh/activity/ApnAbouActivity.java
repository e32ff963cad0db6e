/*
 * Static screen reached through the "apn/about" route; it only sets its title and inflates the APN
 * explanation layout.
 */
package com.lanlerio.aqsh.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.sekyo.R;

@Router("apn/about")
public class ApnAbouActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTitle(getTitleRes());
    }

    public int getTitleRes() {
        return R.string.apn_about;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_apn_about;
    }
}
