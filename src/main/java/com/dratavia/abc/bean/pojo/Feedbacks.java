/*
 * Groups the optional feedback for each outcome of an action: hit, miss, countdown, midway,
 * success, failure and timeout.
 */
package com.dratavia.abc.bean.pojo;

public class Feedbacks {
    public Hit hit;
    public Nohit nohit;
    public Countdown countdown;
    public Midway midway;
    public Succ succ;
    public Fail fail;
    public Timeout timeout;
}
