/*
 * Position and size of the area that DstObjs holds as its match range.
 */
package com.dratavia.abc.bean.pojo;

public class MatchRange {
    public Pos pos;
    public Size size;
}
