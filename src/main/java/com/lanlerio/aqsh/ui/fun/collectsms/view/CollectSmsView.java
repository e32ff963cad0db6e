package com.lanlerio.aqsh.ui.fun.collectsms.view;

import com.lanlerio.aqsh.data.entity.CollectSmsListDataEntry;
import com.lanlerio.aqsh.ui.common.core.ActivityNavigator;

import java.util.List;

public interface CollectSmsView extends ActivityNavigator {

    /**
     * Called only when the query returns status 1.
     */
    void showMessages(List<CollectSmsListDataEntry> data);

    void onSetSuccess();
}
