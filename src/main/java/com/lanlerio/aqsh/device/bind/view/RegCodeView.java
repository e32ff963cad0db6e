/*
 * View callback that receives a registration code, or null, plus a flag.
 */
package com.lanlerio.aqsh.device.bind.view;

import com.lanlerio.aqsh.ui.common.core.CoreView;

public interface RegCodeView extends CoreView {
    void onRegCodeLoaded(String regCode, boolean greenUser);
}
