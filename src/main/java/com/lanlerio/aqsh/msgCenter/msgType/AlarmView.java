package com.lanlerio.aqsh.msgCenter.msgType;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.ui.common.core.ManagerView;

/**
 * View contract for AlarmPresenter. An empty getAlarmDeviceId() makes the presenter use the app's
 * current device.
 */
public interface AlarmView extends ManagerView {
    Device findDeviceById(String str);

    int getAlarmFilterType();

    int getAlarmIconRes(int i);

    FragmentManager getDialogFragmentManager();

    // Not getDeviceId: Context has an int getDeviceId() since API 34, which an Activity view would clash with.
    String getAlarmDeviceId();

    RecyclerView getRecyclerView();
}
