/*
 * Plain holder, not persisted, for one timestamped record with three integer readings.
 */
package com.lanlerio.aqsh.data.entity;

import java.util.Date;

public class BpmBloodPressure {
    public long id;
    public Date createtime;
    public int pcp;
    public int pdp;
    public int pm;
}
