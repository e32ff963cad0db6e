// Stand-in for the JC SDK's JCMediaDevice (com.zenrimex.cloud), which drives the camera, speaker and
// video rendering through native code. No device is opened here: the settings and the camera/speaker
// switches are kept, and each video started gets a canvas with its own view (stopped ones are
// released).
package com.zenrimex.cloud;

import java.util.ArrayList;
import java.util.List;

public class JCMediaDevice {

    /** Whether calls start with the loudspeaker on. */
    public boolean defaultSpeakerOn;

    private final JCClient client;
    private final List<JCMediaDeviceVideoCanvas> canvases = new ArrayList<>();
    private int cameraWidth = 640;
    private int cameraHeight = 360;
    private int cameraFramerate = 30;
    private int screenWidth;
    private int screenHeight;
    private int screenFramerate;
    private int videoAngle;
    private boolean frontCamera = true;
    private boolean speakerOn;

    private JCMediaDevice(JCClient client) {
        this.client = client;
    }

    public static JCMediaDevice create(JCClient client) {
        return new JCMediaDevice(client);
    }

    public void setCameraProperty(int width, int height, int framerate) {
        cameraWidth = width;
        cameraHeight = height;
        cameraFramerate = framerate;
    }

    public void setScreenCaptureProperty(int width, int height, int framerate) {
        screenWidth = width;
        screenHeight = height;
        screenFramerate = framerate;
    }

    public void setVideoAngle(int angle) {
        videoAngle = angle;
    }

    /** Switches between the front and the back camera. */
    public boolean switchCamera() {
        frontCamera = !frontCamera;
        return true;
    }

    public boolean enableSpeaker(boolean enable) {
        speakerOn = enable;
        return true;
    }

    /** A canvas drawing videoSource ("camera" for this phone's camera, else a peer's stream). */
    JCMediaDeviceVideoCanvas startVideo(String videoSource, int renderType) {
        JCMediaDeviceVideoCanvas canvas = new JCMediaDeviceVideoCanvas(client.context, videoSource, renderType);
        canvases.add(canvas);
        return canvas;
    }

    void stopVideo(JCMediaDeviceVideoCanvas canvas) {
        canvases.remove(canvas);
    }
}
