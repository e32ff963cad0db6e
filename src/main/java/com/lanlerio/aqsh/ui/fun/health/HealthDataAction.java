/*
 * Health presenter contract that also loads one device's data for a given day.
 */
package com.lanlerio.aqsh.ui.fun.health;

import com.lanlerio.aqsh.data.entity.Device;

import java.util.Date;

public interface HealthDataAction extends HealthAction {

    void loadDataByDate(Device device, Date date);
}
