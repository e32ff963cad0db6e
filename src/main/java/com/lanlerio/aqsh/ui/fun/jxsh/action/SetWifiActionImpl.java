package com.lanlerio.aqsh.ui.fun.jxsh.action;

import com.lanlerio.aqsh.ui.fun.jxsh.contract.SetWifiAction;
import com.lanlerio.aqsh.ui.fun.jxsh.contract.SetWifiView;

/**
 * The saved-list screen's action: the manage presenter under the list screen's contract.
 */
public class SetWifiActionImpl extends JxshManagePresenter implements SetWifiAction {

    public SetWifiActionImpl(SetWifiView view) {
        super(view);
    }
}
