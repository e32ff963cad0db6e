package com.lanlerio.aqsh.data.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A watch's health counters for one day (currentday: the day of the month, "dd"): step count,
 * turnover (sleep turns), the wearer's weight (kg) and stepover (step length, cm).
 */
@Table(name = "t_health")
public class HealthData extends Model {

    @Column(name = "did")
    public String did;

    @Column(name = "currentday")
    public String currentday;

    @Column(name = "step")
    public int step;

    @Column(name = "turnover")
    public int turnover;

    @Column(name = "weight")
    public float weight;

    @Column(name = "stepover")
    public int stepover;
}
