/*
 * Callback for scan results; WifiAddPresenter passes null when the scan fails or finds nothing.
 */
package com.lanlerio.aqsh.ui.fun.wifi.b;

import com.lanlerio.aqsh.data.entity.WifiEntry;
import com.lanlerio.aqsh.ui.common.core.CoreView;

import java.util.List;

public interface WifiSearchView extends CoreView {

    /**
     * 展示搜索结果
     */
    void showSearchResult(List<WifiEntry> result);
}
