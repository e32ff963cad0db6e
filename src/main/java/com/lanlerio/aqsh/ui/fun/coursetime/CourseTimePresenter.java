/*
 * Validates the class time slots of CourseTimeActivity and saves them. When the save button is
 * tapped, saveClassTime checks each slot with isValidSlot and then against the next non-empty slot
 * with isNoOverlap. It stops at the first failure with an error toast. Valid slots are packed by
 * joinSlots into one string and sent as a D79 device command, and saveSchedule then stores them
 * with the schedule; the result message ends in a toast. 00:00-00:00 marks an unset slot
 * throughout and passes both checks.
 */
package com.lanlerio.aqsh.ui.fun.coursetime;

import android.view.View;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.CmdResponseFunc;
import com.lanlerio.aqsh.rx.ResponseStatusFunc;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.securitysdk.response.BaseResponse;

import app.api.client.ApiClient;
import com.lanlerio.util.DateUtils2;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CourseTimePresenter extends BaseAction<CourseTimeActivity> {

    public CourseTimePresenter(CourseTimeActivity view) {
        super(view);
    }

    /**
     * Compares the end of time (characters 6 to 11) with the start of nextTime (characters 0 to
     * 5). For 08:00-08:45 followed by 09:00-09:45 it compares 08:45 with 09:00, and the pair
     * passes when diffMillis returns zero or less. If either string is the unset marker the pair
     * passes, and any exception leaves the result false.
     */
    private boolean isNoOverlap(String time, String nextTime) {
        boolean validTime = false;
        try {
            String timeSlot = time;
            String nextTimeSlot = nextTime;

            if("00:00-00:00".equals(time) || "00:00-00:00".equals(nextTime)) {
                //没有重叠的部分，则为有效时间，即可设置
                validTime = true;
            } else {
                String startTime = timeSlot.substring(6, 11);
                String endTime = nextTimeSlot.substring(0, 5);

                long diff = DateUtils2.diffMillis("HH:mm", startTime, endTime);
                //没有重叠的部分，则为有效时间，即可设置
                if (diff <= 0) {
                    validTime = true;
                }
            }
            return validTime;
        } catch (Exception e) {
            return validTime;
        }
    }

    /**
     * Returns the first entry after index that is not 00:00-00:00, recursing past unset entries.
     * For [a, 00:00-00:00, c] at index 0 it returns c, and it returns null when only unset
     * entries, or none at all, remain.
     */
    private String findNextSlot(String[] array, int index) {
        if(array == null || array.length <= index+1) return null;

        if("00:00-00:00".equals(array[index + 1])) {
            return findNextSlot(array, index+1);
        }else {
            return array[index + 1];
        }
    }

    /**
     * Keeps only the four digit pairs of each HH:mm-HH:mm slot and joins slots with -, so
     * 08:00-08:45 and 09:00-09:45 give 08000845-09000945. A non-negative index puts value in place
     * of that slot; -1 uses times unchanged.
     */
    private String joinSlots(String[] times, int index, String value) {
        StringBuilder sb = new StringBuilder();

        String slot;
        for (int i = 0; i < times.length; i++) {
            if (i == index) {
                slot = value;
            } else {
                slot = times[i];
            }
            sb.append(slot.substring(0, 2)); //开始小时
            sb.append(slot.substring(3, 5)); //开始分钟

            sb.append(slot.substring(6, 8)); //结束小时
            sb.append(slot.substring(9, 11)); //结束分钟
            sb.append("-");
        }

        // Drops the separator appended after the last slot.
        sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }

    /**
     * The unset marker is valid. Any other slot is rejected when diffMillis of its begin and end
     * is zero or more. A string too short to slice, or any exception from the parse, falls through
     * to true.
     */
    private boolean isValidSlot(String time) {
        try {
            String beginTime = time.substring(0, 5);
            String endTime = time.substring(6, 11);
            if ("00:00".equals(beginTime) && "00:00".equals(endTime)) {
                return true;
            }

            long startMillis = DateUtils2.diffMillis("HH:mm", beginTime, endTime);

            if (startMillis >= 0) {
                return false;
            }
        } catch (Exception ignore) {}

        return true;
    }

    public void saveClassTime(String[] classTimes, String schedule, long scheduleId) {

        if (classTimes != null) {

            //先检查时间段的有效性

            //1.开始时间必须小于结束时间
            for (int i = 0; i < classTimes.length; i++) {
                final String time = classTimes[i];

                if (!isValidSlot(time)) {
                    mView.showBeginAfterEndError(i);
                    return;
                }

                // Only a slot that is not last, and that has a later non-empty slot, is checked
                // for overlap.
                if (i < classTimes.length - 1) {
                    String nextTime = findNextSlot(classTimes, i);

                    if(nextTime != null && !"00:00-00:00".equals(nextTime)) {
                        boolean validTime = isNoOverlap(time, nextTime);
                        if (!validTime) {
                            mView.showTimeSlotError(i);
                            return;
                        }
                    }
                }
            }

            String classTime = joinSlots(classTimes, -1, null);

            final String deviceId = mView.getApp().getCurrentDevice().getDid();

            final String date = StringUtils.encode(schedule);

            final Device device = mView.getApp().getCurrentDevice();

            mView.showLoadingDialog();

            // saveSchedule is subscribed only from flatMap, after the command's response has
            // passed CmdResponseFunc. The whole chain is registered under modifyClassTime.
            registerSubscription("modifyClassTime", ApiClient
                    .queryBaseCmd("test?dev_id=" + deviceId + "&com=D79&param1=" + classTime + "&param2=" + date)
                    .map(new CmdResponseFunc<>())
                    .flatMap(new Func1<BaseCmdResponse, Observable<BaseResponse>>() {
                        @Override
                        public Observable<BaseResponse> call(BaseCmdResponse response) {
                            try {
                                // A scheduleId other than -1 is passed on as a string; -1 uses the
                                // overload without an id.
                                if(scheduleId != -1) {
                                    return ApiClient
                                            .saveSchedule(device.getDidId(), device.getDid(), classTime, schedule,String.valueOf(scheduleId));
                                } else {
                                    return ApiClient
                                            .saveSchedule(device.getDidId(), device.getDid(), classTime, schedule);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Throwing inside flatMap turns the failure into an error on the
                                // stream, which goes to the subscriber's onError.
                                throw new RuntimeException();
                            }
                        }
                    })
                    .map(new ResponseStatusFunc<>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {
                        @Override
                        public void onNext(BaseResponse response) {
                            super.onNext(response);
                            // Both branches end in a short toast of the server message, since
                            // showMessage calls showShortToast.
                            if(response.status == 1){
                                mView.showShortToast(response.message);
                            }else{
                                mView.showMessage(response.message);
                            }
                        }
                    }));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Reads the activity's values when the button is clicked, not when the listener is
        // registered, so slot edits made after onCreate are included in the save.
        registerOnClickListener(mView.getSaveButton(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveClassTime(mView.getClassTimes(), mView.getSchedule(), mView.getScheduleId());
            }
        });
    }
}
