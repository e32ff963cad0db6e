// Stand-in for the Juphoon media framework's ZmfAudio (com.justalk.cloud.zmf), which drives the
// device's audio output through native code. No audio is played here: the stand-in keeps which
// outputs are started, so stopping all and starting again behave as on a device.
package com.justalk.cloud.zmf;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ZmfAudio {

    private static final Set<String> sOutputs = new CopyOnWriteArraySet<>();

    /** Starts the output for a stream type (e.g. "STREAM_VOICE_CALL"). */
    public static void outputStart(String outputId, int sampleRate, int channels) {
        if (outputId != null) {
            sOutputs.add(outputId);
        }
    }

    public static void outputStopAll() {
        sOutputs.clear();
    }
}
