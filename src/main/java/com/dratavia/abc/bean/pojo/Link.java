/*
 * A mutable holder of source, target and delay strings, plus a finished flag.
 */
package com.dratavia.abc.bean.pojo;

public class Link {
    public String source;
    public String target;
    public String delay;
    public boolean isFinished;
}
