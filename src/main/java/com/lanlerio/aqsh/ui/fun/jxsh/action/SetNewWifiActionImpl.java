package com.lanlerio.aqsh.ui.fun.jxsh.action;

import com.lanlerio.aqsh.ui.fun.jxsh.contract.SetNewWifiAction;
import com.lanlerio.aqsh.ui.fun.jxsh.contract.WifiListView;

/**
 * The add screen's action: the search presenter under the add screen's contract.
 */
public class SetNewWifiActionImpl extends JxshSearchPresenter implements SetNewWifiAction {

    public SetNewWifiActionImpl(WifiListView view) {
        super(view);
    }
}
