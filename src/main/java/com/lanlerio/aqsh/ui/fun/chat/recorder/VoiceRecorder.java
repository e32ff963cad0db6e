/*
 * Records short AMR-NB voice clips from the microphone while a popup shows a volume level or a
 * cancel hint. startRecording stores the output file, shows the popup, builds a fresh
 * MediaRecorder limited to 15 seconds and starts a 200 ms ticker that maps peak amplitude to one
 * of seven images. setCancelled swaps the popup between its recording and cancel views.
 * stopRecording ends the clip and reports it through RecordListener unless it was cancelled or too
 * short, and reset tears everything down. The ticker, the error listener and both stop paths read
 * or clear the shared recording flag.
 */
package com.lanlerio.aqsh.ui.fun.chat.recorder;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;

import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.utils.AppUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VoiceRecorder {

    private Activity activity;
    private PopupWindow popupWindow;
    private RecordListener listener;
    private MediaRecorder recorder;
    private ImageView volumeView;
    private View recordingView;
    private View cancelView;
    /**
     * Set through setCancelled. When it is true, stopRecording deletes the file instead of
     * reporting it.
     */
    private boolean cancelled;
    /**
     * Turns true only after recorder.start() succeeds and false on stop, error or reset. The
     * volume ticker ends itself once it is false.
     */
    private boolean recording;
    /**
     * Taken just after start succeeds. stopRecording rejects clips shorter than 1000 ms measured
     * from it.
     */
    private long startTime;
    private File outputFile;
    private Subscription amplitudeSubscription;

    /**
     * Volume images indexed by the ticker, with index 0 used for the lowest levels.
     */
    private final int[] volumeAnimRes = {
            R.drawable.record_anim_01,
            R.drawable.record_anim_02,
            R.drawable.record_anim_03,
            R.drawable.record_anim_04,
            R.drawable.record_anim_05,
            R.drawable.record_anim_06,
            R.drawable.record_anim_07};

    /**
     * 获取Voice Recorder.
     */
    public static VoiceRecorder create(Activity activity, RecordListener listener) {
        return new VoiceRecorder(activity, listener);
    }

    /**
     * The popup is built once and reused by every recording. Its content holds the recording view
     * with the volume image and a separate cancel view.
     */
    private VoiceRecorder(Activity activity, RecordListener listener) {
        this.activity = activity;
        this.listener = listener;

        popupWindow = new PopupWindow(this.activity);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Activity.getDrawable needs API 21, so older releases use the deprecated
        // Resources.getDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setBackgroundDrawable(this.activity.getDrawable(R.drawable.shape_chat_recording_background));
        } else {
            popupWindow.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.shape_chat_recording_background));
        }

        View contentView = LayoutInflater.from(this.activity)
                .inflate(R.layout.view_recording, null);
        popupWindow.setContentView(contentView);
        recordingView = contentView.findViewById(R.id.view_chat_recording);
        volumeView = (AppCompatImageView) recordingView.findViewById(R.id.view_recording_volumn);
        cancelView = contentView.findViewById(R.id.view_chat_cancer);
    }

    private void startVolumeMonitor() {
        LogHelper.printLog("------------开始更新音量--------------");
        // Any earlier ticker is unsubscribed first, so only one ticker updates the volume image at
        // a time.
        if (amplitudeSubscription != null && !amplitudeSubscription.isUnsubscribed()) {
            amplitudeSubscription.unsubscribe();
        }
        // Ticks every 200 ms and delivers each tick on the main thread, where the recorder and the
        // views are touched.
        amplitudeSubscription = Observable
                .interval(200L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        super.onNext(aLong);
                        if (recording && recorder != null) {
                            LogHelper.printLog("------------更新音量--------------");
                            int maxAmp = recorder.getMaxAmplitude();
                            int db = 0;
                            if (maxAmp > 0) {
                                // Converts peak amplitude to decibels as 20 * log10. For example,
                                // 10000 gives 80, and a reading of 0 stays 0.
                                db = (int) (20 * Math.log10(maxAmp));
                            }
                            // With seven images the step is 42 / 7 = 6, and levels count from 49
                            // dB, so 80 dB maps to (80 - 49) / 6 = 5. The result is clamped to
                            // 0..6.
                            int step = (int) Math.ceil(42 / volumeAnimRes.length);
                            int pos = (db - 49) / step;
                            if (pos < 0) {
                                pos = 0;
                            }
                            if (pos > step) {
                                pos = step;
                            }
                            if (volumeView != null) {
                                volumeView.setBackgroundResource(volumeAnimRes[pos]);
                            }
                        } else {
                            // The ticker stops itself once recording has ended or the recorder is
                            // gone.
                            LogHelper.printLog("------------停止更新音量任务--------------");
                            if (amplitudeSubscription != null && !amplitudeSubscription.isUnsubscribed()) {
                                amplitudeSubscription.unsubscribe();
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    public void dismissPopup() {
        popupWindow.dismiss();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * 设置录音是否取消，取消时popWindow图标会变为取消图标。
     */
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
        if (cancel) {
            recordingView.setVisibility(View.GONE);
            cancelView.setVisibility(View.VISIBLE);
        } else {
            cancelView.setVisibility(View.GONE);
            recordingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 开始录音，并显示录音动画。
     *
     * @param outputFile 录音文件
     */
    public void startRecording(File outputFile, boolean showPopupRecordingView) throws RecordingException {
        this.outputFile = outputFile;

        // The popup is reset to the recording view and, if requested, shown before any file
        // checks, so it is already up when a RecordingException is thrown.
        cancelView.setVisibility(View.GONE);
        recordingView.setVisibility(View.VISIBLE);

        if (showPopupRecordingView) {
            popupWindow.showAtLocation(activity.getWindow().getDecorView().getRootView(), Gravity.CENTER, 0, 0);
        }

        AppUtils.prepareForRecording(activity);

        // A missing parent path is the only case that throws. A parent that cannot be created and
        // recorder setup failures are only logged.
        if (outputFile.getParentFile() == null) {
            LogHelper.printLog("--------文件路径不可用----------");
            throw new RecordingException(1002);
        }

        //check directory
        if ((outputFile.getParentFile().exists() && outputFile.getParentFile().isDirectory())
                || outputFile.getParentFile().mkdirs()) {
            // A recorder left from an earlier attempt is released before a new one is built.
            // Release errors are logged and ignored.
            if (recorder != null) {
                try {
                    recorder.release();
                } catch (Exception ex) {
                    LogHelper.printLog("-----------释放录音失败-----------" + ex);
                }
                recorder = null;
            }
            try {
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                // The 15000 ms limit matches the cap the chat adapter applies when showing voice
                // lengths.
                recorder.setMaxDuration(15000);
                recorder.setAudioEncodingBitRate(16);
                recorder.setOutputFile(outputFile.getAbsolutePath());

                // 监听异常
                recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                    @Override
                    public void onError(MediaRecorder mr, int what, int extra) {
                        LogHelper.printLog("----------录音错误------------错误码： " + what);
                        mr.reset();
                        mr.release();
                        // The fields are cleared only if mr is still the current recorder, so an
                        // error from a replaced recorder leaves a newer one alone.
                        if (recorder == mr) {
                            recorder = null;
                            recording = false;
                        }
                    }
                });
                // 监听超过最大录音时间
                recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                    @Override
                    public void onInfo(MediaRecorder mr, int what, int extra) {
                        // Reaching the 15 s limit stops and reports the clip through
                        // stopRecording. A stop failure there is reported as an abort.
                        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                            LogHelper.printLog("----------录音最长时间------------");
                            try {
                                VoiceRecorder.this.stopRecording();
                            } catch (RecordingException e) {
                                e.printStackTrace();
                                listener.onRecordAborted();
                            }
                        }

                    }
                });
                // MediaRecorder requires prepare after all set calls and before start. recording
                // turns true only after start succeeds, which the ticker relies on.
                recorder.prepare();
                recorder.start();
                recording = true;
                LogHelper.printLog("-------------启动录音音量检测-------------");
                startVolumeMonitor();
                startTime = System.currentTimeMillis();
            } catch (Exception ex) {
                LogHelper.printLog(ex);
                LogHelper.printLog("-----------录音设备不可用-------------");
            }
        } else {
            LogHelper.printLog("--------创建文件夹失败----------");
        }
    }


    /**
     * 停止录音。
     */
    public void stopRecording() throws RecordingException {
        LogHelper.printLog("--------结束录音--------");
        // When nothing is recording (never started, setup failed or already stopped), the call
        // falls through to dismissing the popup and onRecordAborted.
        if (recorder == null || !recording || outputFile == null) {
            recording = false;
            LogHelper.printLog("-----------当前未在录音中------------");
        } else {
            recording = false;
            try {
                recorder.stop();
                recorder.reset();
                recorder.release();

                // Clips under one second throw here, after the recorder was already stopped and
                // released. The generic catch below rethrows this as a new
                // RecordingException(1001), and the file stays on disk.
                if ((System.currentTimeMillis() - startTime) < 1000) {
                    LogHelper.printLog("-------------录音时间太短---------------");
                    throw new RecordingException(1001);
                }
                // A finished clip goes to onRecordFinished and returns early, which skips the
                // popup dismissal below. A cancelled clip has its file deleted and both flags
                // cleared, then falls through to dismissal and onRecordAborted.
                if (!cancelled) {//正常录音
                    listener.onRecordFinished(outputFile);
                    return;
                } else {//取消录音
                    LogHelper.printLog("-------------删除录音--------------");
                    try {
                        if (outputFile.exists() && outputFile.delete()) {
                            LogHelper.printLog("-------------删除录音成功--------------");
                        }
                    } catch (Exception ex) {
                        LogHelper.printLog(ex);
                    }
                    recording = false;
                    cancelled = false;
                }
            } catch (NullPointerException ex) {
                LogHelper.printLog("-----------停止录音异常------------" + ex);
                throw new RecordingException(1003);
            } catch (Exception ex) {
                LogHelper.printLog(ex);
                LogHelper.printLog("-----------停止录音异常------------" + ex);
                throw new RecordingException(1001);
            }
        }

        dismissPopup();
        listener.onRecordAborted();
    }

    /**
     * Back to idle after a recording ended, failed or was aborted: a recorder still running is
     * stopped and its file dropped, the volume ticker ends and the popup closes.
     */
    public void reset() {
        if (amplitudeSubscription != null && !amplitudeSubscription.isUnsubscribed()) {
            amplitudeSubscription.unsubscribe();
        }
        if (recorder != null) {
            try {
                // stop is called only while recording, since MediaRecorder.stop outside the
                // recording state throws. The partial file is deleted because nothing reports it.
                if (recording) {
                    recorder.stop();
                    if (outputFile != null && outputFile.exists()) {
                        outputFile.delete();
                    }
                }
                recorder.release();
            } catch (Exception ex) {
                LogHelper.printLog("-----------释放录音失败-----------" + ex);
            }
            recorder = null;
        }
        // The flags are cleared even when stopping or releasing failed, so the next startRecording
        // begins from idle.
        recording = false;
        cancelled = false;
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * onRecordFinished receives an uncancelled clip of at least one second. onRecordAborted covers
     * cancelled clips, stops while idle and stop failures at the 15 s limit.
     */
    public interface RecordListener {

        void onRecordFinished(File voiceFile);

        void onRecordAborted();
    }
}
