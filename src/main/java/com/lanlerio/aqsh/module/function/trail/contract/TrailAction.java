package com.lanlerio.aqsh.module.function.trail.contract;

import com.lanlerio.aqsh.data.bean.Record;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

import java.util.List;

/**
 * Loads a watch's trail for the trail screen.
 */
public interface TrailAction extends ActionLifecycle {

    interface RecordCallback {
        /** The points in time order; empty when there are none or the request failed. */
        void onLoaded(List<Record> records);
    }

    /**
     * Loads the device's positions in the view's time window and hands them to the callback on
     * the main thread.
     */
    void loadRecords(Device device, User user, RecordCallback callback);
}
