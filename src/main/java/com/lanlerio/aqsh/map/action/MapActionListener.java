/*
 * Callbacks through which map buttons report clicks and finished actions.
 */
package com.lanlerio.aqsh.map.action;

public interface MapActionListener {

    void onChangeDeviceClicked();

    void onLocateFinished();

    void onLocationEnabled();

    void onMapTypeChanged(int mapType);
}
