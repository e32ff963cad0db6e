package com.lanlerio.aqsh.data.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Body temperature alarm setting of a watch: alarm below lowbt or above highbt (degrees Celsius),
 * open 1 on, 0 off, and the number tel to call. One row per did.
 */
@Table(name = "t_bt_exception_alarm")
public class BTExceptionAlarmEntry extends Model {

    @Column(name = "did", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String did;

    @Column(name = "lowbt")
    public double lowbt;

    @Column(name = "highbt")
    public double highbt;

    @Column(name = "open")
    public int open;

    @Column(name = "type")
    public int type;

    @Column(name = "tel")
    public String tel;
}
