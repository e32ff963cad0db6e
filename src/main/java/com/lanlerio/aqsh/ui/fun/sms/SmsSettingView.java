package com.lanlerio.aqsh.ui.fun.sms;

import com.lanlerio.aqsh.mvp.module.setting.base.BaseView;

/**
 * Declares nothing of its own; everything comes from BaseView.
 */
public interface SmsSettingView extends BaseView {

}
