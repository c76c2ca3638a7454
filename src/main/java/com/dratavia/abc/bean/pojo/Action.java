/*
 * Plain data holder for one lesson step: its type, target object id, detail payload, knowledge
 * tags and completion state, all in public fields.
 */
package com.dratavia.abc.bean.pojo;

import com.dratavia.abc.bean.OtherInfo;

import java.util.List;

public class Action {

    public String actionID;
    public String objectID;

    public String actionType;

    public String comment;
    public ActionDetail detail;

    public boolean isFinished;

    public OtherInfo otherInfo;

    public int starSubject;

    public int retryTimes;
    public String subActionType;

    public List<Knowledge> knowledge;

    public float offsetTime;
    public String jsonPath;
    @Override
    public String toString() {
        return "Action{" +
                "actionID='" + actionID + '\'' +
                ", objectID='" + objectID + '\'' +
                ", actionType='" + actionType + '\'' +
                ", comment='" + comment + '\'' +
                ", detail=" + detail +
                ", isFinished=" + isFinished +
                ", otherInfo=" + otherInfo +
                ", starSubject=" + starSubject +
                ", retryTimes=" + retryTimes +
                ", knowledge=" + knowledge +
                '}';
    }
}
