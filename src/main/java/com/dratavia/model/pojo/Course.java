package com.dratavia.model.pojo;

import com.google.gson.Gson;

/** One course of the course path; its JSON form (toString) is what the classroom screens are handed. */
public class Course {
  public String cid;
  public String title;
  public int lesson;
  private String image;
  @com.google.gson.annotations.SerializedName(value = "url", alternate = {"jsonUrl"}) // the old course map hands a LessonSource
  public String url;

  public String getTitle() {
    return title;
  }

  public String getImage() {
    return image;
  }

  @Override
  public String toString() {
    return new Gson().toJson(this);
  }
}
