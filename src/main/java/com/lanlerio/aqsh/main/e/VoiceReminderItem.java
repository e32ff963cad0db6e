package com.lanlerio.aqsh.main.e;

import android.content.Context;
import android.content.Intent;

import com.lanlerio.aqsh.activity.old.TMClockInfoSettingActivity;
import com.lanlerio.aqsh.data.entity.VoiceTMClockInfo;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.utils.devicerequest.ClockCommands;
import com.lanlerio.securitysdk.response.FindVoiceTMClockInfoResponse;
import com.lanlerio.sekyo.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Device menu entry for the watch's voice reminder. It reads the watch's reminders
 * (v2_findVoiceTMClockInfo) and opens the reminder editor on the first one (KEY_DATA), or on a
 * new reminder when the watch has none.
 */
public class VoiceReminderItem extends DeviceMenuItem {

    public VoiceReminderItem(Context context) {
        super(context, R.string.drag_reminder, R.drawable.ic_item_drag);
    }

    @Override
    public void open() {
        showDialog();
        addSubscription("queryVoiceClock", ClockCommands.queryVoiceClock(getDevice())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<FindVoiceTMClockInfoResponse>() {
                    @Override
                    public void onNext(FindVoiceTMClockInfoResponse response) {
                        super.onNext(response);
                        dismissLoading();
                        VoiceTMClockInfo info = response.status == 1 && response.data != null
                                && !response.data.isEmpty() ? response.data.get(0) : null;
                        Intent intent = new Intent(getContext(), TMClockInfoSettingActivity.class);
                        if (info != null) {
                            info.did = getDevice().did;
                            intent.putExtra("KEY_DATA", info);
                        }
                        if (!(getContext() instanceof android.app.Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        getContext().startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoading();
                        showShortToast(R.string.no_net_connected);
                    }
                }));
    }
}
