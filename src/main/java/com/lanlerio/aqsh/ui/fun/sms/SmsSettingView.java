package com.lanlerio.aqsh.ui.fun.sms;

import com.lanlerio.aqsh.data.entity.Setting;
import com.lanlerio.aqsh.ui.common.core.BaseView;

/**
 * Shows a loaded setting (null: nothing known yet) and hears of load errors.
 */
public interface SmsSettingView extends BaseView {

    void showSetting(Setting setting);

    void onError(Throwable e);
}
