package com.lanlerio.aqsh.data.bean;

/**
 * A point of a watch's track, as the server lists it: datatype 1 GPS (lat/lng), otherwise a
 * network fix (lat_co/lng_co); stillTime is how long the watch stayed there.
 */
public class Record {
    public long id;
    public int datatype;
    public double lat;
    public double lng;
    public double lat_co;
    public double lng_co;
    public String positiondate;
    public String stillTime;
}
