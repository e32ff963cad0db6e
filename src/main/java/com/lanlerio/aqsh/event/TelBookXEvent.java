package com.lanlerio.aqsh.event;

/**
 * Phone book photo events: 101 asks for the photo of the TelBookX in data of the device to be
 * downloaded, 102 tells that it was stored (data.local set).
 */
public class TelBookXEvent extends BaseEvent {
}
