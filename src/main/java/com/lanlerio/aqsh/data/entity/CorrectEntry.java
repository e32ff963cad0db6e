package com.lanlerio.aqsh.data.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A place whose position the user corrected for a watch: num 1 home, 2 school (or park), with the
 * corrected latitude and longitude; status 0 means not corrected yet. type is the place kind the
 * device shows (1 school, 2 park).
 */
@Table(name = "t_correct")
public class CorrectEntry extends Model {

    @Column(name = "user_id")
    public long userId;

    @Column(name = "did")
    public String did;

    @Column(name = "num")
    public int num;

    @Column(name = "type")
    public int type;

    @Column(name = "name")
    public String name;

    @Column(name = "status")
    public int status;

    @Column(name = "lat_correct")
    public double lat_correct;

    @Column(name = "lng_correct")
    public double lng_correct;

    /**
     * A not yet corrected place.
     */
    public static CorrectEntry getEntry(int num, String name, Long userId, String did, int type) {
        CorrectEntry entry = new CorrectEntry();
        entry.num = num;
        entry.name = name;
        entry.userId = userId == null ? 0 : userId;
        entry.did = did;
        entry.type = type;
        entry.status = 0;
        return entry;
    }
}
