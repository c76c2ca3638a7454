/*
 * Scoring result with score, fluency, accuracy and completion as floats; smileNum is boxed, so it
 * is null when unset.
 */
package com.dratavia.abc.bean.pojo;

import com.dratavia.abc.bean.OtherInfo;

public class ResultInfo {
    public float score;
    public float fluency;
    public float accuracy;
    public float completion;
    public OtherInfo otherInfo;
    public Integer smileNum;
}
