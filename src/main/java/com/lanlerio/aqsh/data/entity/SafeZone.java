package com.lanlerio.aqsh.data.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A safe zone (geofence) of a watch, as the server lists it: a circle of radii metres around
 * lat/lng, slot number on the watch, status 1 on. northsouth "N"/"S" and eastwest "E"/"W" give
 * the hemispheres. userName is the account that stored it.
 */
@Table(name = "t_safe_zone")
public class SafeZone extends Model {

    @Column(name = "zone_id")
    public long id;

    @Column(name = "did")
    public String did;

    @Column(name = "number")
    public int number;

    @Column(name = "name")
    public String name;

    @Column(name = "status")
    public int status;

    @Column(name = "lat")
    public double lat;

    @Column(name = "lng")
    public double lng;

    @Column(name = "radii")
    public int radii;

    @Column(name = "northsouth")
    public String northsouth;

    @Column(name = "eastwest")
    public String eastwest;

    @Column(name = "user_name")
    public String userName;
}
