package com.lanlerio.aqsh.module.setting.switches.model;

/**
 * One feature switch of the watch as the switch screens list it: the type sent and matched
 * against DeviceSwitch.type ("type-status," pairs), its icon and label, the state shown, and an
 * optional tip (0 for none).
 */
public class SwitchItem {
    public final int type;
    public final int iconRes;
    public final int labelRes;
    public boolean checked;
    public final int tipRes;

    public SwitchItem(int type, int iconRes, int labelRes, boolean checked, int tipRes) {
        this.type = type;
        this.iconRes = iconRes;
        this.labelRes = labelRes;
        this.checked = checked;
        this.tipRes = tipRes;
    }
}
