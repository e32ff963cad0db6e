/*
 * Keeps device positions in t_device_position. did is unique with a replace rule, so the table
 * holds one position per did, and each save for a stored did overwrites that row. Coordinates come
 * in two pairs, lng/lat and lng_co/lat_co, next to battery, heading, speed and hemisphere strings,
 * and most fields also have getters and setters.
 */
package com.lanlerio.aqsh.data.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * 设备的经纬度实体
 */
@Table(name = "t_device_position")
public class DevicePosition extends Model implements Serializable {

    //设备did
    @Column(name = "did", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String did;

    public long id;
    // 坐标
    @Column(name = "lng")
    public double lng;// 经度
    @Column(name = "lat")
    public double lat;
    @Column(name = "battery")
    public int battery;
    /**
     * A second coordinate pair in its own columns; nothing in this class converts between it and
     * lng/lat.
     */
    @Column(name = "lng_co")
    public double lng_co;// 经度
    @Column(name = "lat_co")
    public double lat_co;
    /**
     * Kept as a String rather than a Date, so the text is stored exactly as given and no date
     * parsing happens here.
     */
    @Column(name = "position_date")
    public String positiondate;
    @Column(name = "direction")
    public float direction; // 方向
    @Column(name = "speed")
    public float speed;
    @Column(name = "data_type")
    public int datatype;
    @Column(name = "devicePosition")
    public String devicePosition;
    // 轨迹经纬度点所在的范围
    @Column(name = "gpsrang")
    public float gpsrang;
    @Column(name = "northsouth")
    public String northsouth;
    @Column(name = "eastwest")
    public String eastwest;


    public int getBattery() {
        return battery;
    }

    public int getDatatype() {
        return datatype;
    }

    public String getDid() {
        return did;
    }

    public float getDirection() {
        return direction;
    }

    public String getEastwest() {
        return eastwest;
    }

    public double getLat() {
        return lat;
    }

    public double getLat_co() {
        return lat_co;
    }

    public double getLng() {
        return lng;
    }

    public double getLng_co() {
        return lng_co;
    }

    public String getNorthsouth() {
        return northsouth;
    }

    public String getPositiondate() {
        return positiondate;
    }

    public float getSpeed() {
        return speed;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    /**
     * Takes a byte although datatype is an int, so only values from -128 to 127 can be set through
     * this method; they are widened on assignment.
     */
    public void setDatatype(byte datatype) {
        this.datatype = datatype;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setEastwest(String eastwest) {
        this.eastwest = eastwest;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLat_co(double lat_co) {
        this.lat_co = lat_co;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLng_co(double lng_co) {
        this.lng_co = lng_co;
    }

    public void setNorthsouth(String northsouth) {
        this.northsouth = northsouth;
    }

    public void setPositiondate(String positiondate) {
        this.positiondate = positiondate;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }


}
