package com.lanlerio.im.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;

import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.util.log.LogHelper;

/**
 * The sounds of the call screens: the ringtone of an incoming call (the phone's ringtone, looped),
 * the ring-back tone while dialling and the short tone at hang-up. One sound plays at a time;
 * stopAll stops whatever plays.
 */
public class MediaUtils {

    public static final int SOUND_NONE = 0;
    public static final int SOUND_RINGTONE = 1;
    public static final int SOUND_CALL = 2;
    public static final int SOUND_FINISH = 3;

    private static final int FINISH_TONE_MS = 1000;

    private MediaPlayer ringtonePlayer;
    private ToneGenerator toneGenerator;
    private int playing = SOUND_NONE;

    private MediaUtils() {
    }

    private static class Holder {
        private static final MediaUtils instance = new MediaUtils();
    }

    public static MediaUtils getInstance() {
        return Holder.instance;
    }

    /** What plays now: SOUND_NONE, SOUND_RINGTONE, SOUND_CALL or SOUND_FINISH. */
    public synchronized int getPlaying() {
        return playing;
    }

    /** Incoming call: the phone's ringtone, looped until stopped. */
    public synchronized void playingRingtones() {
        stopAll();
        Context context = AQSHApplication.getInstance();
        if (context == null) {
            return;
        }
        playing = SOUND_RINGTONE;
        try {
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
            if (uri == null) {
                uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
            MediaPlayer player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            ringtonePlayer = player;
            player.setDataSource(context, uri);
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (Exception e) {
            // No ringtone to play (none set, or no audio output): the call still rings silently.
            LogHelper.info("ringtone failed: " + e);
        }
    }

    public synchronized void stopPlayingRingtones() {
        if (ringtonePlayer != null) {
            try {
                if (ringtonePlayer.isPlaying()) {
                    ringtonePlayer.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
        if (playing == SOUND_RINGTONE) {
            playing = SOUND_NONE;
        }
    }

    /** Dialling: the ring-back tone, repeated until stopped. */
    public synchronized void playCallSound() {
        stopAll();
        playing = SOUND_CALL;
        startTone(ToneGenerator.TONE_SUP_RINGTONE, -1);
    }

    /** Hang-up: one short tone. */
    public synchronized void playingFinishSound() {
        stopAll();
        playing = SOUND_FINISH;
        startTone(ToneGenerator.TONE_SUP_BUSY, FINISH_TONE_MS);
    }

    public synchronized void stopAll() {
        stopPlayingRingtones();
        if (toneGenerator != null) {
            toneGenerator.stopTone();
            toneGenerator.release();
            toneGenerator = null;
        }
        playing = SOUND_NONE;
    }

    private void startTone(int tone, int durationMs) {
        try {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME * 8 / 10);
            toneGenerator.startTone(tone, durationMs);
        } catch (RuntimeException | LinkageError e) {
            // No audio output for tones here: the call goes on without the sound.
            LogHelper.info("tone failed: " + e);
            toneGenerator = null;
        }
    }
}
