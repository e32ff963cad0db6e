package com.lanlerio.aqsh.action.old;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.lanlerio.aqsh.cache.db.VoiceTMClockDao;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.VoiceTMClockInfo;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.fun.chat.recorder.RecordingException;
import com.lanlerio.aqsh.ui.fun.chat.recorder.VoiceRecorder;
import com.lanlerio.aqsh.utils.FileUtils;
import com.lanlerio.aqsh.view.extra.VoiceClockView;
import com.lanlerio.sekyo.R;
import com.lanlerio.securitysdk.response.AddTelBookXInfoResponse;
import com.lanlerio.util.log.LogHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.api.client.ApiClient;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Edits one voice reminder of the current watch: time from the wheels, a text of at most 15
 * characters, an optional recording (record, play, delete) and once / daily. OK adds the reminder
 * (v2_addVoiceTMClockInfo) or changes the one given (v2_modVoiceTMClockInfo), stores it on the
 * phone and closes the screen with it as result (KEY_DATA).
 */
public class TMClockInfoPresenter extends BaseAction<VoiceClockView> implements VoiceRecorder.RecordListener {
    /** Reminder types the server knows: 1 once, 2 every day. */
    private static final int TYPE_ONCE = 1;
    private static final int TYPE_DAILY = 2;
    /** A changed reminder stays switched on (2 on, 1 off). */
    private static final int SWITCH_ON = 2;
    private static final int MAX_CONTENT_LENGTH = 15;

    private int type = TYPE_ONCE;
    /** A recording made on this screen, not yet uploaded. */
    private File recordedFile;
    /** True once the reminder's earlier recording was deleted here. */
    private boolean voiceDeleted;
    private VoiceRecorder recorder;
    private MediaPlayer player;

    public TMClockInfoPresenter(VoiceClockView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        showRepeat();
        showVoiceLength();

        mView.getRepeatLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = type == TYPE_ONCE ? TYPE_DAILY : TYPE_ONCE;
                showRepeat();
            }
        });
        mView.getRecordButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRecording();
            }
        });
        mView.getDeleteButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteVoice();
            }
        });
        mView.getPlayCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) play();
                else stopPlaying();
            }
        });
        mView.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void showRepeat() {
        mView.getRepeatText().setText(type == TYPE_DAILY ? R.string.daily : R.string.once);
    }

    /** The voice to play or send: a new recording, else the reminder's downloaded one. */
    private File currentVoice() {
        if (recordedFile != null && recordedFile.exists()) return recordedFile;
        VoiceTMClockInfo info = mView.getClockInfo();
        if (!voiceDeleted && info != null && !TextUtils.isEmpty(info.local) && new File(info.local).exists()) {
            return new File(info.local);
        }
        return null;
    }

    private boolean hasVoice() {
        VoiceTMClockInfo info = mView.getClockInfo();
        return currentVoice() != null || (!voiceDeleted && info != null && !TextUtils.isEmpty(info.voice_path));
    }

    private void showVoiceLength() {
        File voice = currentVoice();
        int seconds = 0;
        if (voice != null) {
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(voice.getAbsolutePath());
                mp.prepare();
                seconds = Math.round(mp.getDuration() / 1000f);
            } catch (Exception e) {
                LogHelper.info("voice length unknown: " + e);
            } finally {
                mp.release();
            }
        }
        mView.getTimeText().setText(hasVoice() ? seconds + "\"" : "");
        mView.getDeleteButton().setEnabled(hasVoice());
        mView.getPlayCheckBox().setEnabled(currentVoice() != null);
    }

    private void toggleRecording() {
        if (recorder != null && recorder.isRecording()) {
            try {
                recorder.stopRecording();
            } catch (RecordingException e) {
                recorder.dismissPopup();
                mView.showShortToast(R.string.record_time_too_short);
            }
            return;
        }
        stopPlaying();
        if (recorder == null) {
            recorder = VoiceRecorder.create(mView.getActivity(), this);
        }
        File file = new File(FileUtils.getDirPath(mView.getContext(), "VOICETMCLOCK_DIR_KEY"), System.currentTimeMillis() + ".amr");
        try {
            recorder.startRecording(file, true);
        } catch (RecordingException e) {
            recorder.dismissPopup();
            mView.showShortToast(R.string.chat_no_record_permission);
        }
    }

    @Override
    public void onRecordFinished(File voiceFile) {
        recorder.dismissPopup();
        if (recordedFile != null && !recordedFile.equals(voiceFile)) {
            recordedFile.delete();
        }
        recordedFile = voiceFile;
        mView.getVoiceCheckBox().setChecked(true);
        showVoiceLength();
    }

    @Override
    public void onRecordAborted() {
        showVoiceLength();
    }

    private void deleteVoice() {
        stopPlaying();
        if (recordedFile != null) {
            recordedFile.delete();
            recordedFile = null;
        }
        voiceDeleted = true;
        showVoiceLength();
    }

    private void play() {
        File voice = currentVoice();
        if (voice == null) {
            mView.getPlayCheckBox().setChecked(false);
            return;
        }
        stopPlaying();
        player = new MediaPlayer();
        try {
            player.setDataSource(voice.getAbsolutePath());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mView.getPlayCheckBox().setChecked(false);
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            LogHelper.info("cannot play " + voice + ": " + e);
            mView.getPlayCheckBox().setChecked(false);
        }
    }

    private void stopPlaying() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // not started
            }
            player.release();
            player = null;
        }
    }

    private void save() {
        final VoiceTMClockInfo old = mView.getClockInfo();
        final String time = String.format(Locale.US, "%02d:%02d",
                mView.getHourWheel().getCurrentItem(), mView.getMinWheel().getCurrentItem());
        final String content = mView.getContentText().getText().toString();
        if (TextUtils.isEmpty(content) || content.length() > MAX_CONTENT_LENGTH) {
            mView.showShortToast(R.string.remind_content);
            return;
        }
        final boolean withVoice = mView.getVoiceCheckBox().isChecked();
        // A new recording is sent; a kept earlier one stays on the server.
        final File file = withVoice && recordedFile != null && recordedFile.exists() ? recordedFile : null;
        if (withVoice && !hasVoice()) {
            mView.showShortToast(R.string.record_time_too_short);
            return;
        }
        String weekDays = type == TYPE_DAILY ? "1111111" : "0000000";
        String uploadTime = file == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        Device device = mView.getApp().getCurrentDevice();

        Observable<AddTelBookXInfoResponse> request = old == null
                ? ApiClient.uploadScheduleFile(device.didId, device.did, time, type, weekDays, content, file, uploadTime)
                : ApiClient.uploadTelBookSwitch(device.didId, device.did, time, type, weekDays, content, file, uploadTime,
                (int) old.id, SWITCH_ON);

        final String did = device.did;
        stopPlaying();
        mView.showLoadingDialog();
        registerSubscription("saveVoiceClock", request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        mView.closeDialog();
                    }
                })
                .subscribe(new BaseNetWorkSubscriber<AddTelBookXInfoResponse>(mView) {
                    @Override
                    public void onNext(AddTelBookXInfoResponse response) {
                        super.onNext(response);
                        mView.showShortToast(response.message);
                        if (response.status != 1) {
                            return;
                        }
                        VoiceTMClockInfo info = new VoiceTMClockInfo();
                        info.id = old != null ? old.id : response.snum;
                        info.did = did;
                        info.time = time;
                        info.content = content;
                        if (withVoice) {
                            info.local = file != null ? file.getAbsolutePath() : (old != null ? old.local : null);
                            info.voice_path = file != null ? null : (old != null ? old.voice_path : null);
                        }
                        new VoiceTMClockDao().save(info);

                        Activity activity = mView.getActivity();
                        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("KEY_DATA", info));
                        activity.finish();
                    }
                }));
    }

    @Override
    public void onDestroy() {
        stopPlaying();
        if (recorder != null) {
            recorder.reset();
        }
        super.onDestroy();
    }
}
