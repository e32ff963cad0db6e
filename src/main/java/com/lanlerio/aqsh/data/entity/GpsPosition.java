package com.lanlerio.aqsh.data.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The last GPS fix of a device (one row per did). Later non-GPS positions only update its battery,
 * so the last GPS point stays at hand with the current battery.
 */
@Table(name = "t_gps_position")
public class GpsPosition extends Model {

    @Column(name = "did", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String did;
    @Column(name = "lat")
    public double lat;
    @Column(name = "lng")
    public double lng;
    @Column(name = "lat_co")
    public double lat_co;
    @Column(name = "lng_co")
    public double lng_co;
    @Column(name = "battery")
    public int battery;
    @Column(name = "position_date")
    public String positiondate;
    @Column(name = "data_type")
    public int datatype;
    @Column(name = "devicePosition")
    public String devicePosition;
    @Column(name = "direction")
    public float direction;
    @Column(name = "speed")
    public float speed;

    public static GpsPosition parseFromDevicePosition(DevicePosition position) {
        GpsPosition gps = new GpsPosition();
        gps.did = position.did;
        gps.lat = position.lat;
        gps.lng = position.lng;
        gps.lat_co = position.lat_co;
        gps.lng_co = position.lng_co;
        gps.battery = position.battery;
        gps.positiondate = position.positiondate;
        gps.datatype = position.datatype;
        gps.devicePosition = position.devicePosition;
        gps.direction = position.direction;
        gps.speed = position.speed;
        return gps;
    }
}
