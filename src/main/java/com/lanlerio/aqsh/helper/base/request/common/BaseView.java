package com.lanlerio.aqsh.helper.base.request.common;

import com.lanlerio.aqsh.data.entity.Setting;

/**
 * A setting screen that shows the watch's settings record (SetInfo): it hears the record loaded
 * from the local store or the server, and the error of a failed load.
 */
public interface BaseView extends com.lanlerio.aqsh.ui.common.core.BaseView {

    /** The stored or fetched settings of the watch; null when none is known. */
    void onSettingLoaded(Setting setting);

    void onError(Throwable e);
}
