/*
 * A managed view that displays a list of blood pressure readings under a title.
 */
package com.lanlerio.aqsh.view.extra;

import com.lanlerio.aqsh.data.entity.BpmBloodPressure;
import com.lanlerio.aqsh.ui.common.core.ManagerView;

import java.util.List;

public interface BloodPressureView extends ManagerView {

    void showBloodPressures(List<BpmBloodPressure> bpmBloodPressures, String title);
}
