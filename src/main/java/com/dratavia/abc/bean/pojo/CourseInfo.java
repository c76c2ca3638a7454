/*
 * Identifies a course by id, unit, level and lesson, all as strings, plus two prefixes.
 */
package com.dratavia.abc.bean.pojo;

public class CourseInfo {
    public String courseID;
    public String Unit;
    public String Level;
    public String Lesson;
    public String sayNamePrefix;
    public String webPrefix;
}
