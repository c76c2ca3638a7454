/*
 * One scene of a lesson, with its timeline, result, page info, student video links and star
 * counts.
 */
package com.dratavia.abc.bean.pojo;

import java.util.List;

public class Scene {

    public String sceneIndex;


    public Float pageCost;
    public String m3u8Url;
    public int currentStarCount;
    public int starSubjectCount;
    public List<String> studentVideo;


    public String type;
    public Timeline timeline;
    public ResultInfo resultInfo;

    public PageInfo pageInfo;

    /**
     * isFinished (int) and isfinished (boolean) are separate fields; setting one does not change
     * the other.
     */
    public int isFinished;

    @Override
    public String toString() {
        // Prints only the index, for example "Scene3" for index "3".
        return "Scene" + sceneIndex;
    }

    public boolean isfinished;
}
