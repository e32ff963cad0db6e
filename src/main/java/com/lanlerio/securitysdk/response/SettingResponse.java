/*
 * Response holding the device settings list as the server sends it, plus parseSetting, which turns
 * one entry into the app's own Setting entity. It turns byte switches into booleans and derives
 * the three older dnd flags from their time texts.
 */
package com.lanlerio.securitysdk.response;

import java.util.List;

public class SettingResponse extends BaseResponse {

    public List<Setting> data;

    public class Setting {
        public long id;
        public String centernumber;
        public String listennumber;

        public String dnd1;
        public String dnd2;
        public String dnd3;
        public int upinterval;

        public byte lbsopen;
        public byte pushopen;

        public byte sosopen;
        public byte removeopen;
        public byte batteryopen;
        public byte gpsworktime;
        public String sosnumber1;
        public String sosnumber2;
        public String sosnumber3;
        public String gpsdaypart1;
        public String gpsdaypart2;
        public String gpsdaypart3;
        public String gpsdaypart4;
        public String gpsdaypart5;
        public String gpsdaypart6;

        public String new_dnd1;
        public String new_dnd2;
        public String new_dnd3;
        public String new_dnd4;

        public int new_dnd1_open;
        public int new_dnd2_open;
        public int new_dnd3_open;
        public int new_dnd4_open;
    }

    /**
     * Builds a new entity field by field; fields not assigned here, such as listennumber,
     * gpsworktime and the gpsdaypart texts, keep the entity's defaults.
     */
    public static com.lanlerio.aqsh.data.entity.Setting parseSetting(Setting netSetting) {
        com.lanlerio.aqsh.data.entity.Setting setting = new com.lanlerio.aqsh.data.entity.Setting();
        setting.settingId = netSetting.id;
        // Only the value 2 becomes true; 1, 0 or any other byte gives false. The same rule holds
        // for the lbs, push, remove and sos switches below.
        setting.batteryOpen = (netSetting.batteryopen == 2);
        setting.centerNumber = netSetting.centernumber;

        setting.dnd1 = netSetting.dnd1;
        setting.dnd2 = netSetting.dnd2;
        setting.dnd3 = netSetting.dnd3;

        // Reads the already copied setting.dnd1, so the copy above must come first. A dnd text
        // counts as on unless it is exactly "00:00-00:00"; a null text also counts as on, since
        // equals(null) is false.
        setting.dnd1open = !"00:00-00:00".equals(setting.dnd1);
        setting.dnd2open = !"00:00-00:00".equals(setting.dnd2);
        setting.dnd3open = !"00:00-00:00".equals(setting.dnd3);

        setting.lbsOpen = (netSetting.lbsopen == 2);
        setting.pushOpen = netSetting.pushopen == 2;
        setting.removeOpen = (netSetting.removeopen == 2);

        setting.sosNumber1 = netSetting.sosnumber1;
        setting.sosNumber2 = netSetting.sosnumber2;
        setting.sosNumber3 = netSetting.sosnumber3;

        setting.sosOpen = (netSetting.sosopen == 2);
        setting.upinterval = netSetting.upinterval;

        setting.new_dnd1= netSetting.new_dnd1;
        setting.new_dnd2= netSetting.new_dnd2;
        setting.new_dnd3= netSetting.new_dnd3;
        setting.new_dnd4= netSetting.new_dnd4;


        // The new dnd switches are kept as ints, not turned into booleans.
        setting.new_dnd1_open=netSetting.new_dnd1_open;
        setting.new_dnd2_open=netSetting.new_dnd2_open;
        setting.new_dnd3_open=netSetting.new_dnd3_open;
        setting.new_dnd4_open=netSetting.new_dnd4_open;
        return setting;
    }

    public List<Setting> getData() {
        return data;
    }

    public void setData(List<Setting> data) {
        this.data = data;
    }
}
