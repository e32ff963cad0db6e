package com.lanlerio.aqsh.event;

import com.lanlerio.securitysdk.bean.Bpm;
import com.lanlerio.securitysdk.response.FindBpxyInfoResponse;

import java.util.Date;

/**
 * Health readings over RxBus. Requests: 103 heart rate of a day, 109 blood pressure of a day
 * (dateText "yyyy-MM-dd"), 110 blood pressure history from {@link #date}. Answers: 101 heart rate
 * (bmpData), 108 blood pressure (bpxyData), 111 history (data: list of PcpPdp).
 */
public class BpmEvent extends BaseEvent {
    public String dateText;
    public Date date;
    public Bpm bmpData;
    public Bpm bpm;
    public FindBpxyInfoResponse.PcpPdp bpxyData;
    public FindBpxyInfoResponse.PcpPdp pressure;
    public FindBpxyInfoResponse.PcpPdp pdp;
}
