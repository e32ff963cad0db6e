// Stand-in for the JC SDK's JCCallItem (com.zenrimex.cloud): one call and its state as the call module
// (the stand-in JCCall) keeps it. Its videos are canvases of the media device stand-in.
package com.zenrimex.cloud;

public class JCCallItem {

    final long callId;
    final String userId;
    final String displayName;
    final int direction;
    final boolean video;
    final String ticket;
    final String extraParam;
    final JCMediaDevice mediaDevice;
    int state = JCCall.STATE_INIT;
    boolean active;
    boolean hold;
    boolean held;
    boolean mute;
    boolean otherAudioInterrupt;
    boolean uploadVideoStreamSelf;
    boolean uploadVideoStreamOther;
    /** Seconds since the epoch when the talk began (0 before). */
    long talkingBeginTime;
    /** Set once term() has been asked for, until the item is removed. */
    boolean terminating;
    private JCMediaDeviceVideoCanvas selfCanvas;
    private JCMediaDeviceVideoCanvas otherCanvas;

    JCCallItem(long callId, String userId, String displayName, int direction, boolean video,
               String ticket, String extraParam, JCMediaDevice mediaDevice) {
        this.callId = callId;
        this.userId = userId;
        this.displayName = displayName;
        this.direction = direction;
        this.video = video;
        this.ticket = ticket;
        this.extraParam = extraParam;
        this.mediaDevice = mediaDevice;
        this.uploadVideoStreamSelf = video;
    }

    public int getState() {
        return state;
    }

    public int getDirection() {
        return direction;
    }

    public String getUserId() {
        return userId;
    }

    public String getTicket() {
        return ticket;
    }

    public boolean getVideo() {
        return video;
    }

    public boolean getActive() {
        return active;
    }

    public boolean getHold() {
        return hold;
    }

    public boolean getHeld() {
        return held;
    }

    public boolean getMute() {
        return mute;
    }

    public boolean getOtherAudioInterrupt() {
        return otherAudioInterrupt;
    }

    public long getTalkingBeginTime() {
        return talkingBeginTime;
    }

    public boolean getUploadVideoStreamSelf() {
        return uploadVideoStreamSelf;
    }

    public boolean getUploadVideoStreamOther() {
        return uploadVideoStreamOther;
    }

    /** The camera's canvas (the same one until stopSelfVideo). */
    public JCMediaDeviceVideoCanvas startSelfVideo(int renderType) {
        if (selfCanvas == null) {
            selfCanvas = mediaDevice.startVideo("camera", renderType);
        }
        return selfCanvas;
    }

    public void stopSelfVideo() {
        if (selfCanvas != null) {
            mediaDevice.stopVideo(selfCanvas);
            selfCanvas = null;
        }
    }

    /** The peer's video canvas (the same one until stopOtherVideo). */
    public JCMediaDeviceVideoCanvas startOtherVideo(int renderType) {
        if (otherCanvas == null) {
            otherCanvas = mediaDevice.startVideo(userId, renderType);
        }
        return otherCanvas;
    }

    public void stopOtherVideo() {
        if (otherCanvas != null) {
            mediaDevice.stopVideo(otherCanvas);
            otherCanvas = null;
        }
    }
}
