/*
 * Presenter operations for a weekly timetable. Eight period time ranges take the form
 * "HH:mm-HH:mm". Course names are joined into one dash-separated string. An edited course is saved
 * together with its period's time range.
 */
package com.lanlerio.aqsh.course.presenter;

import com.lanlerio.aqsh.data.entity.Course;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

import java.util.List;

public interface CourseAction extends ActionLifecycle{

    /**
     * @return 课程时间，8个时间段["00:00-00:00", ...]
     */
    String[] getTimeSlots();

    /**
     * @return 获取某条特定课程的时间段
     */
    String getTimeSlotOf(Course course);

    /**
     * 获取课程表的id，未获取到时为-1
     */
    long getId();

    /**
     * @return 课程表字符串，各课程以"-"分隔
     */
    String getCourseNames(List<Course> courses);

    /**
     * 获取某个时间段
     * @param index 时间段正序排列。
     */
    String getTimeSlot(int index);

    /**
     * 开始时间是否早于结束时间（00:00-00:00 视为有效）
     */
    boolean isTimeRangeValid(String timeRange);

    /**
     * timeSlot becomes the range of the period that oldCourse belongs to.
     */
    void saveCourses(List<Course> newCourses, Course oldCourse, String timeSlot);
}
