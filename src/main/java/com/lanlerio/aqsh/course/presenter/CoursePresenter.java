/*
 * Keeps a five-day, eight-period timetable for the app's current device. Each course is addressed
 * by an id from 0 to 39 equal to day + period * 5. So id % 5 picks the day label, and id / 5 picks
 * one of eight period ranges shared in timeSlots. onStart loads the saved schedule, filling
 * timeSlots and scheduleId and showing each course. saveCourses validates the ranges and builds a
 * time string and a names string. It sends both to the device as a command, then stores them on
 * the server and reloads.
 */
package com.lanlerio.aqsh.course.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanlerio.aqsh.course.CourseView;
import com.lanlerio.aqsh.data.entity.Course;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.device.format.MacFormatter;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.rx.CmdResponseFunc;
import com.lanlerio.aqsh.rx.ResponseStatusFunc;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.securitysdk.response.FindScheduleInfoResponse;
import com.lanlerio.util.DateUtils2;
import com.lanlerio.util.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

import app.api.client.ApiClient;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CoursePresenter extends BaseAction<CourseView> implements CourseAction {
    /**
     * One range per period, indexed by id / 5. The value "00:00-00:00" marks an unset period and
     * passes both the validity check and the ordering check.
     */
    private final String[] timeSlots = new String[] {
            "00:00-00:00",
            "00:00-00:00",
            "00:00-00:00",
            "00:00-00:00",
            "00:00-00:00",
            "00:00-00:00",
            "00:00-00:00",
            "00:00-00:00",
    };
    /**
     * Holds -1 until a schedule loads with status 1. It decides whether saveSchedule is called
     * with an existing id or without one.
     */
    private long scheduleId = -1;
    /**
     * Display names of the eight periods. formatCourseName writes these into the names string in
     * place of periodLabels.
     */
    private final int[] courseNameResIds = new int[]{
            R.string.course_index_01,
            R.string.course_index_02,
            R.string.course_index_03,
            R.string.course_index_04,
            R.string.course_index_05,
            R.string.course_index_06,
            R.string.course_index_07,
            R.string.course_index_08,
    };
    /**
     * Labels indexed by id % 5 and by id / 5. courseIdOf maps labels back to those indexes.
     */
    private String[] dayLabels = new String[]{"1", "2", "3", "4", "5"};
    private String[] periodLabels = new String[]{"1", "2", "3", "4", "5", "6", "7", "8"};

    public CoursePresenter(CourseView view) {
        super(view);
    }

    /**
     * Only the first schedule in the response is used. Its classtime and id overwrite timeSlots
     * and scheduleId during the map step, before any course reaches the view. A status other than
     * 1 yields null, so nothing is shown and the earlier values remain.
     */
    private void loadCourses() {
        final Device device = mView.getApp().getCurrentDevice();

        registerSubscription("KEY_FIND_COURSE", ApiClient.queryScheduleInfo(device.getDidId(), device.getDid())
                .map(new Func1<FindScheduleInfoResponse, List<Course>>() {
                    @Override
                    public List<Course> call(FindScheduleInfoResponse scheduleResponse) {
                        List<Course> list = null;
                        if (scheduleResponse.status == 1) {
                            FindScheduleInfoResponse.Schedule schedule = scheduleResponse.data.get(0);
                            parseClassTime(schedule.classtime);
                            scheduleId = schedule.id;

                            list = parseSchedule(schedule.schedule);
                        }


                        return list;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<Course>>() {
                    @Override
                    public void onNext(List<Course> courses) {
                        super.onNext(courses);
                        if (courses != null) {
                            for (Course course : courses) {
                                mView.showCourse(course);
                            }
                        }
                    }
                }));
    }

    /**
     * Compares the end of the first range (characters 6 to 11) with the start of the second
     * (characters 0 to 5). Touching ranges such as "08:00-08:45" and "08:45-09:30" give a diff of
     * 0 and count as ordered. A string that makes substring or diffMillis throw yields false.
     */
    private boolean isSlotOrdered(String firstSlot, String secondSlot) {
        try {
            // 04:00-05:00_06:00-07:00
            boolean result;
            if ("00:00-00:00".equals(firstSlot) || "00:00-00:00".equals(secondSlot)) {
                result = true;
            } else {
                String firstEndTime = firstSlot.substring(6, 11);
                String secondStartTime = secondSlot.substring(0, 5);

                long diff = DateUtils2.diffMillis("HH:mm", firstEndTime, secondStartTime);

                result = diff <= 0;
            }

            return result;
        } catch (Exception e) {
            // ignored
        }

        return false;
    }

    /**
     * Example: id 12 gives day label "3" (12 % 5 = 2), the text of course_index_03 (12 / 5 = 2)
     * and then the course name, all joined by underscores.
     */
    private String formatCourseName(Course course) {
        return dayLabels[course.id % 5] + "_" + mView.getContext().getString(courseNameResIds[course.id / 5]) + "_" + course.course;
    }

    @NonNull
    private String buildCourseNames(List<Course> lists, Course modifyCourse) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < lists.size(); i++) {
            Course c = lists.get(i);
            if (modifyCourse == null) {
                if (TextUtils.isEmpty(c.course)) {
                } else {
                    stringBuilder.append(formatCourseName(c));
                    stringBuilder.append("-");
                }
            } else {
                if (c.id == modifyCourse.id) {
                    if (!TextUtils.isEmpty(modifyCourse.course)) {
                        stringBuilder.append(formatCourseName(modifyCourse));
                        stringBuilder.append("-");
                    }
                } else {
                    if (TextUtils.isEmpty(c.course)) {
                    } else {
                        stringBuilder.append(formatCourseName(c));
                        stringBuilder.append("-");
                    }
                }
            }
        }

        // Drops the trailing dash. The result is empty when no course has a name.
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }

        return stringBuilder.toString();
    }

    /**
     * Walks the list in steps of five, one step per period. For the period holding modifyCourse it
     * uses the new timeSlot; otherwise it uses the stored range of that period's first entry. The
     * list must be non-empty, or deleteCharAt(-1) throws, and its index must match course ids.
     */
    private String buildTimeSlotString(List<Course> lists, Course modifyCourse, final String timeSlot) {
        StringBuilder classtime = new StringBuilder();
        for (int i = 0; i < lists.size(); i+=5) {
            String c;

            if (modifyCourse.id < i + 5 && modifyCourse.id >= i) {
                c = timeSlot;
            } else {
                c = getTimeSlotOf(lists.get(i));
            }

            // Removes the colons and the middle dash: "08:00-08:45" becomes "08000845", and the
            // periods are then joined with "-".
            classtime.append(c.substring(0, 2)).append(c.substring(3, 5)).append(c.substring(6, 8)).append(c.substring(9, 11)).append("-");
        }

        classtime.deleteCharAt(classtime.length()-1);

        return classtime.toString();
    }

    /**
     * Each returned string overwrites the slot with the same index. Slots past the returned length
     * keep their previous value, and a null result changes nothing.
     */
    private void parseClassTime(String classtime) {
        String[] s = MacFormatter.formatMacs(classtime, 8);
        if (s != null) {
            for (int i = 0;i < s.length; i++) {
                timeSlots[i] = s[i];
            }
        }
    }

    /**
     * An unmatched label falls back to index 0. Example: day "3" and period "2" give 2 + 1 * 5 =
     * 7.
     */
    private int courseIdOf(String dayLabel, String periodLabel) {
        int day = 0;
        int period = 0;

        for (int i = 0; i < dayLabels.length; i++) {
            if (dayLabels[i].equals(dayLabel)) {
                day = i;
                break;
            }
        }

        for (int i = 0; i < periodLabels.length; i++) {
            if (periodLabels[i].equals(periodLabel)) {
                period = i;
                break;
            }
        }

        return day + period * 5;
    }

    /**
     * Each dash-separated piece must split into at least three underscore parts; otherwise sc[2]
     * throws inside the map step and the error goes to the subscriber. An empty or null schedule
     * gives an empty list.
     */
    private List<Course> parseSchedule(String schedule) {
        List<Course> list = new ArrayList<>();

        if (!TextUtils.isEmpty(schedule)) {
            String[] s = schedule.split("-");
            if (s.length > 0) {
                for (int i = 0; i < s.length; i++) {
                    String[] sc = s[i].split("_");
                    Course course = new Course();
                    course.id = courseIdOf(sc[0], sc[1]);
                    course.course = sc[2];

                    list.add(course);
                }
            }
        }

        return list;
    }

    /**
     * Returns the internal array itself, so edits made through it are what saveCourses checks.
     */
    @Override
    public String[] getTimeSlots() {
        return timeSlots;
    }

    @Override
    public long getId() {
        return scheduleId;
    }

    /**
     * pos must be 0 to 7.
     */
    @Override
    public String getTimeSlot(int pos) {
        return timeSlots[pos];
    }

    /**
     * Characters 0 to 5 are the start and 6 to 11 the end, despite the variable names.
     * "08:00-08:45" is valid, while "09:00-09:00" gives a diff of 0 and is rejected.
     */
    @Override
    public boolean isTimeRangeValid(String timeRange) {
        boolean b = true;
        try {
            String firstEndTime = timeRange.substring(0, 5);
            String secondStartTime = timeRange.substring(6, 11);

            // The all-zero placeholder is accepted as an unset period.
            if ("00:00".equals(firstEndTime) && "00:00".equals(secondStartTime)) {
            } else {
                long diff = DateUtils2.diffMillis("HH:mm", firstEndTime, secondStartTime);
                b =  diff < 0;
            }
        } catch (Exception e) {
            // Ignored.
        }

        return b;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * The schedule is reloaded on every start, so edits saved elsewhere appear when the screen
     * returns.
     */
    @Override
    public void onStart() {
        super.onStart();

        loadCourses();
    }

    /**
     * Course ids 0 to 39 map to periods 0 to 7.
     */
    @Override
    public String getTimeSlotOf(Course course) {
        return timeSlots[course.id/5];
    }

    /**
     * Validation covers timeSlots, not the timeSlot argument. Each range must have its start
     * before its end, and each adjacent pair must be ordered. The first failure shows a toast and
     * sends nothing.
     */
    @Override
    public void saveCourses(final List<Course> lists, final Course modifyCourse, final String timeSlot) {
        for (int i = 0;i < timeSlots.length;i ++) {
            if (!isTimeRangeValid(timeSlots[i])) {
                mView.showShortToast(R.string.begin_time_cannot_large_than_end_time);
                return;
            } else {
                if (i < timeSlots.length-1) {
                    if (!isSlotOrdered(timeSlots[i], timeSlots[i+1])) {
                        mView.showShortToast(R.string.time_slot_error);
                        return;
                    }
                }
            }
        }

        // Both strings are built from lists with modifyCourse and timeSlot applied, before any
        // network call.
        final String classtime = buildTimeSlotString(lists, modifyCourse, timeSlot);
        final String schedule = buildCourseNames(lists, modifyCourse);

        LogHelper.logWithTag("CourseActionImpl", "时间段： " + classtime);
        LogHelper.logWithTag("CourseActionImpl", "课程表： " + schedule);

        final String did = mView.getApp().getCurrentDevice().getDid();
        String chineseName = StringUtils.encode(schedule);
        final String com = "D79";

        final Device device = mView.getApp().getCurrentDevice();
        // The device command goes first. The server save in flatMap runs only after
        // CmdResponseFunc accepts the command response, and the server gets the names string
        // before encoding.
        registerSubscription("updateCourse", ApiClient.sendCommand("test?dev_id=" + did + "&com=" + com + "&param1=" + classtime + "&param2=" + chineseName)
                .map(new CmdResponseFunc<BaseCmdResponse>())
                .flatMap(new Func1<BaseCmdResponse, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> call(BaseCmdResponse baseCmdResponse) {
                        Observable<BaseResponse> observable = null;
                        try {
                            // A loaded schedule id makes the save target that schedule; -1 saves
                            // without an id.
                            if (scheduleId != -1) {
                                observable = ApiClient.saveSchedule(device.getDidId(), device.getDid(), classtime, schedule, String.valueOf(scheduleId));
                            } else {
                                observable = ApiClient.saveSchedule(device.getDidId(), device.getDid(), classtime, schedule);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Rethrowing turns any failure to build the request into an error for
                            // the subscriber.
                            throw new RuntimeException();
                        }

                        return observable;
                    }
                })
                .map(new ResponseStatusFunc<BaseResponse>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {
                    @Override
                    public void onNext(BaseResponse s) {
                        super.onNext(s);

                        if (s.status == 1) {
                            // The caller's list is changed in place, which relies on list index
                            // equal to course id.
                            lists.set(modifyCourse.id, modifyCourse);
                            mView.showCourseUpdated(s.message, lists, modifyCourse);

                            // Reloading refreshes timeSlots, scheduleId and the shown courses from
                            // the server.
                            loadCourses();
                        } else {
                            mView.showUpdateError(s.message);
                        }
                    }
                }));
    }

    @Override
    public String getCourseNames(List<Course> courses) {
        return buildCourseNames(courses, null);
    }
}
