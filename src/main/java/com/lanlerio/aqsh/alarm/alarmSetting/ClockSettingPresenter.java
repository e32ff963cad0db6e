/*
 * Saves a clock to the device in the background and reports back to the screen. saveClock first
 * rejects a clock that AccountHelper finds repeated among the others. It then sends the clock
 * through ClockCommands.setClock when Clock.type is 0, or ClockCommands.updateClock otherwise,
 * working on an io thread and delivering results on the main thread. On status 1 the view's
 * onClockSaved is called. On the setClock path, a once-only clock also has its time cached in
 * preferences under a per-slot key.
 */
package com.lanlerio.aqsh.alarm.alarmSetting;

import com.lanlerio.aqsh.data.entity.Clock;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.aqsh.utils.ParseUtils;
import com.lanlerio.aqsh.utils.devicerequest.ClockCommands;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.net.api.subscriber.ErrorHandler;
import app.common.net.subscriber.ResponseSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClockSettingPresenter extends BaseAction<ClockSettingView> implements ClockSettingAction {

    ClockSettingPresenter(ClockSettingView view) {
        super(view);
    }

    /**
     * Returns 0 unless the token is exactly two characters; otherwise returns its parsed value, or
     * 0 if it does not parse.
     */
    private int parseTokens(String arg){
        int i= 0;
        if (2 == arg.length()){
            if (arg.startsWith("0")){
                arg.replaceFirst("0","");
            }
            i = ParseUtils.parseIntOrZero(arg);
        }
        return i ;
    }
    /**
     * Only once-only clocks (clock_type 1) are cached; the stored value is now, or today at 23:59
     * when the alarm time of day has already passed.
     */
    private void cacheAlarmTime(Clock clock, int slot){
        if (clock.clock_type == 1){
            LogHelper.info("一次闹钟缓存时间");
            PreferenceHelper preferences = PreferenceHelper.getDefault(mView.getContext());
            long clockTime = System.currentTimeMillis();
            String clockTimeStr[] = clock.clock_time.split(":");
            // A clock_time without exactly one colon leaves nothing stored.
            if (clockTimeStr.length == 2) {

                int hour, minute;
                hour =parseTokens(clockTimeStr[0]);
                minute = parseTokens(clockTimeStr[1]);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());

                // Minutes since midnight despite the name; e.g. 07:30 gives 450 and 09:00 now
                // gives 540, so 450 < 540 stores today at 23:59.
                int milliTime = hour * 60 + minute;
                int currentMillTime = (calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE);

                if (milliTime < currentMillTime) {
                    // Seconds and milliseconds keep their current values.
                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                    calendar.set(Calendar.MINUTE, 59);

                    Date date = calendar.getTime();

                    clockTime = date.getTime();
                }
                // Slots 2 and 3 have their own keys; every other slot, including 1, shares clock1.
                switch (slot){
                    case 2:
                        preferences.putLong2("clock2",clockTime);
                        break;
                    case 3:
                        preferences.putLong2("clock3",clockTime);
                        break;
                    default:
                        preferences.putLong2("clock1",clockTime);
                        break;
                }
            }
        }
    }

    @Override
    public void saveClock(final Clock clock, final int clock_slot, List<Clock> others, long mClockIndex) {
        // A repeated clock only triggers a toast; nothing is sent and onClockSaved is not called.
        if (AccountHelper.isClockRepeated(clock_slot, clock, others)) {
            mView.showShortToast(R.string.clock_can_not_repeat);
            return;
        }

        // Clock.type comes from the screen's noticeType; 0 is the only path that caches the alarm
        // time.
        if(clock.type == 0) {
            registerSubscription("updateClock",
                    ClockCommands.setClock(mView.getApp().getCurrentDevice(), clock, clock_slot,mClockIndex)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResponseSubscriber<BaseResponse>() {

                                @Override
                                public void accept(BaseResponse baseResponse) {
                                    // The response message is shown whatever the status; only
                                    // status 1 counts as saved.
                                    mView.showShortToast(baseResponse.message);
                                    if (baseResponse.status == 1) {
                                        // onClockSaved runs before the cache is written.
                                        mView.onClockSaved(clock,clock_slot);
                                        cacheAlarmTime(clock,clock_slot);
                                    }
                                }
                            }, new ErrorHandler(mView)));
        } else {
            // Same flow as the setClock branch under a separate subscription name, without
            // caching.
            registerSubscription("updateTakePills",
                    ClockCommands.updateClock(mView.getApp().getCurrentDevice(), clock, clock_slot,mClockIndex)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResponseSubscriber<BaseResponse>() {

                                @Override
                                public void accept(BaseResponse baseResponse) {
                                    mView.showShortToast(baseResponse.message);
                                    if (baseResponse.status == 1) {
                                        mView.onClockSaved(clock,clock_slot);
                                    }
                                }
                            }, new ErrorHandler(mView)));

        }
    }
}
