package com.lanlerio.im.utils;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Vibration of the call screens: a short buzz on a button (vSimple) and the repeating pattern of a
 * ringing call (vComplicated), which goes on until stop().
 */
public class VibrateHelp {

    private static Vibrator vibrator;

    private VibrateHelp() {
    }

    /** Vibrates once for millis ms. */
    public static void vSimple(Context context, long millis) {
        Vibrator v = getVibrator(context);
        if (v != null) {
            v.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    /**
     * Vibrates the pattern (off/on durations in ms, starting with a pause); repeat is the index to
     * repeat from, -1 for once.
     */
    public static void vComplicated(Context context, long[] pattern, int repeat) {
        Vibrator v = getVibrator(context);
        if (v != null) {
            v.vibrate(VibrationEffect.createWaveform(pattern, repeat));
        }
    }

    public static void stop() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    private static Vibrator getVibrator(Context context) {
        if (context != null) {
            vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        return vibrator != null && vibrator.hasVibrator() ? vibrator : null;
    }
}
