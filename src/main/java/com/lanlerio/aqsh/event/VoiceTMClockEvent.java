package com.lanlerio.aqsh.event;

/**
 * Voice alarm events: 101 asks for the voice of the VoiceTMClockInfo in data to be downloaded,
 * 102 tells that it was stored (data.local set).
 */
public class VoiceTMClockEvent extends BaseEvent {
}
