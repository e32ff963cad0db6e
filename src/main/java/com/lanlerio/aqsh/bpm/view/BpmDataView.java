/*
 * View contract that receives a list of Bpm records together with a byte mode.
 */
package com.lanlerio.aqsh.bpm.view;

import com.lanlerio.aqsh.ui.common.core.CoreView;
import com.lanlerio.securitysdk.bean.Bpm;

import java.util.List;

public interface BpmDataView extends CoreView {

    void showBpmList(byte mode, List<Bpm> bpms);
}
