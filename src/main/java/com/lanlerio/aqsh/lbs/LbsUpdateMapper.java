/*
 * Passes a save response through unchanged. When its status is 1, it also writes the requested
 * lbsOpen into the device's setting in SettingDao and in HomeSettingCache, so later loads see the
 * new state.
 */
package com.lanlerio.aqsh.lbs;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.Setting;
import com.lanlerio.aqsh.main.home.HomeSettingCache;
import com.lanlerio.aqsh.cache.db.dao.SettingDao;
import com.lanlerio.securitysdk.response.BaseResponse;

import rx.functions.Func1;

public final class LbsUpdateMapper implements Func1 {
    public final Device device;
    public final boolean lbsOpen;

    public LbsUpdateMapper(Device device, boolean lbsOpen) {
        this.device = device;
        this.lbsOpen = lbsOpen;
    }

    @Override
    public final Object call(Object obj) {
        Device device = this.device;
        boolean lbsOpen = this.lbsOpen;
        BaseResponse response = (BaseResponse) obj;
        // Store the new LBS state locally once the server accepted it
        if (response.status == 1) {
            SettingDao dao = new SettingDao();
            Setting setting = dao.findByDid(device.getDid());
            // If the database has no setting for this did, nothing is written and the cache is
            // left as it was.
            if (setting != null) {
                setting.lbsOpen = lbsOpen;
                dao.update(setting);
                HomeSettingCache.getInstance().putSetting(device.getDid(), setting);
            }
        }
        return response;
    }
}
