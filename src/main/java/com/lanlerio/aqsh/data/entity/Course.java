package com.lanlerio.aqsh.data.entity;

/**
 * One cell of the class schedule: id is the cell index (day = id % 5, lesson = id / 5) and course
 * the subject name, empty for a free lesson.
 */
public class Course {
    public int id;
    public String course;
}
