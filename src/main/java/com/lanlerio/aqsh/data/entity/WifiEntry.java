/*
 * Stores Wi-Fi entries per device in t_wifi, with @SerializedName mapping the JSON wifi_* keys
 * onto these fields. The table's own key column is named wifi_id, separate from the id column
 * declared here.
 */
package com.lanlerio.aqsh.data.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

@Table(name = "t_wifi", id = "wifi_id")
public class WifiEntry extends Model {

    public static final int WIFI_STATUS_CONNECTED = 1;

    @Column(name = "did")
    public String did;

    @Column(name = "id")
    public int id;

    @Column(name = "name")
    @SerializedName("wifi_nick_name")
    public String name;

    /**
     * JSON wifi_ssid fills bssid, and wifi_name fills ssid.
     */
    @Column(name = "bssid")
    @SerializedName("wifi_ssid")
    public String bssid;

    @Column(name = "ssid")
    @SerializedName("wifi_name")
    public String ssid;

    @Column(name = "password")
    @SerializedName("wifi_password")
    public String password;

    //连接状态
    @Column(name = "status")
    public int status;

}
