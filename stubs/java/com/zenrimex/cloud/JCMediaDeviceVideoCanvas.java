// Stand-in for the JC SDK's JCMediaDeviceVideoCanvas (com.zenrimex.cloud): one rendered video stream
// (the camera or a peer's video) and the view it is drawn in. No video is decoded here: the view is a
// plain SurfaceView the app can place and stack like the real one.
package com.zenrimex.cloud;

import android.content.Context;
import android.view.SurfaceView;

public class JCMediaDeviceVideoCanvas {

    /** Free for the app (it keeps the participant whose video this is). */
    public Object customData;

    private final String videoSource;
    private final int renderType;
    private final SurfaceView videoView;

    JCMediaDeviceVideoCanvas(Context context, String videoSource, int renderType) {
        this.videoSource = videoSource;
        this.renderType = renderType;
        this.videoView = new SurfaceView(context);
    }

    public SurfaceView getVideoView() {
        return videoView;
    }

    String getVideoSource() {
        return videoSource;
    }
}
