// Stand-in for the JC SDK's JCMediaChannelParticipant (com.zenrimex.cloud): a member of a media channel
// (this phone or another party) with its video state; its video is a canvas of the media device
// stand-in.
package com.zenrimex.cloud;

public class JCMediaChannelParticipant {

    final String userId;
    final String displayName;
    boolean video;
    private final JCMediaDevice mediaDevice;
    private JCMediaDeviceVideoCanvas canvas;

    JCMediaChannelParticipant(String userId, String displayName, boolean video, JCMediaDevice mediaDevice) {
        this.userId = userId;
        this.displayName = displayName;
        this.video = video;
        this.mediaDevice = mediaDevice;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isVideo() {
        return video;
    }

    /** This member's video canvas (the same one until stopVideo). */
    public JCMediaDeviceVideoCanvas startVideo(int renderType, int pictureSize) {
        if (canvas == null) {
            canvas = mediaDevice.startVideo(userId, renderType);
        }
        return canvas;
    }

    public void stopVideo() {
        if (canvas != null) {
            mediaDevice.stopVideo(canvas);
            canvas = null;
        }
    }
}
