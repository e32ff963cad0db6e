/*
 * Loads the current device's health records for the past seven days and turns them into four chart
 * series: steps, calories, activity and sleep turnovers. Step and turnover counts are treated as
 * running totals. subtractPrevious first converts each record into its increase over the one
 * before, seeded with the reply's oldstep and oldturnover. Each series is a list of maps holding
 * the day under KEY_DATE and the value under KEY_DATA. The series are rebuilt on every successful
 * reply and handed to the view's charts, with the load started from onCreate.
 */
package com.lanlerio.aqsh.presenter.healthweekly;

import com.lanlerio.aqsh.data.bean.HealthData;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.fun.healthweekly.view.WeeklyHistoryActivity;
import com.lanlerio.securitysdk.response.FindHealthBySevenDayResponse;
import com.lanlerio.util.DateUtils2;

import app.api.client.ApiClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 文件描述：过去七天的健康数据逻辑
 */
public class WeeklyHealthPresenter extends BaseAction<WeeklyHistoryActivity> {

    /**
     * 步数列表
     */
    private final List<Map<String, Object>> stepList = new ArrayList<>(7);
    /**
     * 卡路里列表
     */
    private final List<Map<String, Object>> calorieList = new ArrayList<>(7);
    /**
     * 活动量列表
     */
    private final List<Map<String, Object>> activeList = new ArrayList<>(7);
    /**
     * 睡眠翻身次数列表
     */
    private final List<Map<String, Object>> turnoverList = new ArrayList<>(7);

    public WeeklyHealthPresenter(WeeklyHistoryActivity view) {
        super(view);
    }

    /**
     * 从服务器加载过去七天数据
     */
    private void loadWeeklyHealth() {
        Subscription subscription = ApiClient.findHealthBySevenDays(mView.getApp().getCurrentDevice().getDidId(), mView.getApp().getCurrentDevice().getDid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<FindHealthBySevenDayResponse>() {
                    @Override
                    public void onNext(FindHealthBySevenDayResponse response) {
                        super.onNext(response);
                        // Any status other than 1 leaves the lists and charts as they were.
                        if (response.status == 1) {
                            int oldStep = response.oldstep;
                            int oldTurnover = response.oldturnover;
                            // A null data list becomes an empty one, so the charts still receive
                            // cleared, empty series.
                            List<HealthData> data = response.data != null ? response.data : new ArrayList<HealthData>();
                            subtractPrevious(data, oldStep, oldTurnover);

                            stepList.clear();
                            calorieList.clear();
                            activeList.clear();
                            turnoverList.clear();

                            // Today is matched by day of month only, as a two-digit string such as
                            // "05", so currentday must use the same format for the current-value
                            // markers to be set.
                            String currentDay = DateUtils2.formatDate("dd", new Date());
                            for (HealthData healthData : data) {
                                Map<String, Object> step = new HashMap<>(2);
                                Map<String, Object> calorie = new HashMap<>(2);
                                Map<String, Object> active = new HashMap<>(2);
                                Map<String, Object> turnover = new HashMap<>(2);

                                // 步数
                                healthData.step = Math.max(healthData.step, 0);
                                // The step stored here has already been raised to at least 0, and
                                // the calorie and activity values below use this clamped step.
                                step.put("KEY_DATA", healthData.step);
                                step.put("KEY_DATE", healthData.currentday);
                                stepList.add(step);

                                // 卡路里
                                double calorieData = healthData.weight * healthData.step * healthData.stepover;
                                // Example: weight 60, step 1000 and stepover 70 give 4,200,000,
                                // times 0.00001 is 42, and times 1.036 is 43.512, which the int
                                // cast below truncates to 43.
                                calorieData = calorieData * 0.00001 * 1.036;
                                calorie.put("KEY_DATA", Math.max((int) calorieData, 0));
                                calorie.put("KEY_DATE", healthData.currentday);
                                calorieList.add(calorie);

                                // 活动量
                                healthData.step = Math.max(healthData.step, 0);
                                // Integer division by 100: step 1000 with stepover 70 gives 70000
                                // / 100 = 700.
                                active.put("KEY_DATA", healthData.step * healthData.stepover / 100);
                                active.put("KEY_DATE", healthData.currentday);
                                activeList.add(active);

                                // 睡眠
                                healthData.turnover = Math.max(healthData.turnover, 0);
                                turnover.put("KEY_DATA", healthData.turnover);
                                turnover.put("KEY_DATE", healthData.currentday);
                                turnoverList.add(turnover);

                                // If no record matches today, setCurrentData is not called and
                                // both charts keep their previous current value.
                                if (currentDay.equals(healthData.currentday)) {
                                    // 当天数据
                                    mView.getWalkChart().setCurrentData(healthData.step);
                                    mView.getSleepChart().setCurrentData(healthData.turnover);
                                }
                            }
                            // The charts receive the same list objects on every reply, and those
                            // lists are cleared and refilled in place on the next one.
                            mView.getWalkChart().setData(stepList);
                            mView.getCalorieChart().setData(calorieList);
                            mView.getMetersChart().setData(activeList);
                            mView.getSleepChart().setData(turnoverList);
                        }
                    }
                });
        registerSubscription("findWeeklyHealthInfo", subscription);
    }

    /**
     * 将累计值换算为与前一条记录的差值
     */
    private void subtractPrevious(List<HealthData> data, int oldStep, int oldTurnover) {
        // The records are changed in place, and null or empty data leaves nothing to convert.
        if (data == null || data.size() <= 0) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            HealthData healthData = data.get(i);
            int step = healthData.step;
            // Example: oldStep 500 and steps 800, 1200, 300 become 300, 400, 300. The last value
            // is below its predecessor, so it is kept unchanged, and a predecessor of 0 also means
            // no subtraction.
            if (oldStep != 0 && step >= oldStep) {
                healthData.step = step - oldStep;
            }
            int turnover = healthData.turnover;
            if (oldTurnover != 0 && turnover >= oldTurnover) {
                healthData.turnover = turnover - oldTurnover;
            }
            // The predecessor becomes this record's raw value, not its difference, so each record
            // is compared with the raw total before it.
            oldStep = step;
            oldTurnover = turnover;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadWeeklyHealth();
    }
}
