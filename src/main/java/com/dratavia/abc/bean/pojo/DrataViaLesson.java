/*
 * Root of one lesson's data: course info, sizes, background and the scene list. reportBy starts as
 * "android", and subjectCount starts null so that an unset count can be told from zero.
 */
package com.dratavia.abc.bean.pojo;

import com.dratavia.abc.bean.OtherInfo;

import java.util.List;

public class DrataViaLesson {

    public String courseTitle;
    public CourseInfo courseInfo;
    public Size course_size;
    /**
     * sceneCount is a separate field and is not derived from sceneList.
     */
    public int sceneCount;
    public Integer subjectCount = null;
    public String reportBy = "android";
    public List<Scene> sceneList;

    public Size main_size;
    public Background background;
    public int replayModel;//是否可以回访
    public OtherInfo otherInfo;
    public String courseBeginTime;
}
