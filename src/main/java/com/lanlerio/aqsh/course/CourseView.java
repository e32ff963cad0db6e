/*
 * Callbacks for the course-timetable screen. They show single courses, report a saved change with
 * the updated list, show an error message and end pull-to-refresh.
 */
package com.lanlerio.aqsh.course;

import com.lanlerio.aqsh.data.entity.Course;
import com.lanlerio.aqsh.ui.common.core.CoreView;

import java.util.List;

public interface CourseView extends CoreView {
    void showCourseUpdated(String message, List<Course> originCourses, Course newCours);

    void showUpdateError(String message);

    void showCourse(Course course);

    /** Ends the pull-to-refresh gesture. */
    void stopRefreshing();
}
