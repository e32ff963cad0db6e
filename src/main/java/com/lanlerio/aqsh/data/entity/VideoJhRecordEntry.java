package com.lanlerio.aqsh.data.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One video-monitoring call kept on this phone: the user, the watch, when it started
 * ("yyyy-MM-dd HH:mm:ss") and how long it lasted in seconds.
 */
@Table(name = "t_video_jh_record")
public class VideoJhRecordEntry extends Model {

    @Column(name = "userid")
    public long userid;

    @Column(name = "did")
    public String did;

    @Column(name = "start_time")
    public String startTime;

    @Column(name = "record_time")
    public int recordTime;
}
