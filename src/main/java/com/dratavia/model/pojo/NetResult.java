package com.dratavia.model.pojo;

import java.util.List;

/** The course list answer of the backend. */
public class NetResult {
  private int code;
  private String msg;
  private List<Course> courseList;

  public List<Course> getCourseList() {
    return courseList;
  }
}
