package com.lanlerio.aqsh.data.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A named value kept for a watch (language, time zone, profile mode, table ids ...), one per did
 * and key.
 */
@Table(name = "t_device_config")
public class DeviceConfig extends Model {

    @Column(name = "did")
    public String did;

    @Column(name = "config_key")
    public String key;

    @Column(name = "config_value")
    public String value;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
