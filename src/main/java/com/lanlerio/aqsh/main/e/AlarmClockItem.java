package com.lanlerio.aqsh.main.e;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.data.entity.Clock;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.utils.devicerequest.ClockCommands;
import com.lanlerio.securitysdk.response.FindClockResponse;
import com.lanlerio.sekyo.R;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Device menu entry for the watch's alarm clocks. It reads the watch's three clock slots
 * (v2_findClockInfo), then opens the clock screen on the first free slot (slot 1 when all are
 * set, whose clock is then edited in place) with the clocks of the other slots, so a repeated
 * clock is refused, and the record id.
 */
public class AlarmClockItem extends DeviceMenuItem {

    public AlarmClockItem(Context context) {
        super(context, R.string.device_alarm, R.drawable.home_menu_alarm);
    }

    @Override
    public void open() {
        showDialog();
        addSubscription("queryClock", ClockCommands.queryClock(getDevice())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<FindClockResponse>() {
                    @Override
                    public void onNext(FindClockResponse response) {
                        super.onNext(response);
                        dismissLoading();
                        FindClockResponse.ClockInfo info = response.status == 1 && response.data != null
                                && !response.data.isEmpty() ? response.data.get(0) : null;
                        openClock(info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoading();
                        showShortToast(R.string.no_net_connected);
                    }
                }));
    }

    private void openClock(FindClockResponse.ClockInfo info) {
        Clock[] slots = new Clock[3];
        if (info != null) {
            slots[0] = toClock(info.clock1, info.clock1type, info.clock1week, info.clock1open);
            slots[1] = toClock(info.clock2, info.clock2type, info.clock2week, info.clock2open);
            slots[2] = toClock(info.clock3, info.clock3type, info.clock3week, info.clock3open);
        }
        int slot = 1;
        for (int i = 2; i >= 0; i--) {
            if (slots[i] == null) {
                slot = i + 1;
            }
        }
        ArrayList<Clock> others = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            if (slots[i] != null && i != slot - 1) {
                others.add(slots[i]);
            }
        }
        Intent intent = Routers.resolve(getContext(), "SecurityGuard://device/alarmSetting");
        if (intent == null) {
            showMessage("not found device/alarmSetting");
            return;
        }
        if (slots[slot - 1] != null) {
            intent.putExtra("PARAM", slots[slot - 1]);
        }
        intent.putExtra("PARAM2", slot);
        intent.putParcelableArrayListExtra("PARAM4", others);
        intent.putExtra("PARAM5", info == null ? 0L : info.id);
        if (!(getContext() instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    /** A slot without a time is free. Open is 2 on / 1 off. */
    private Clock toClock(String time, int type, String week, int open) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        Clock clock = new Clock();
        clock.did = getDevice().did;
        clock.clock_time = time;
        clock.clock_type = type;
        clock.clock_week = week;
        clock.clock_open = open == 2;
        return clock;
    }
}
