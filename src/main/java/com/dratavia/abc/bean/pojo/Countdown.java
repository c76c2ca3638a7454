/*
 * Countdown feedback: a resource, a time value, its position and its audio.
 */
package com.dratavia.abc.bean.pojo;

public class Countdown {

    public String resourceID;
    public int time;
    public Pos pos;

    public Audio audio;
}
