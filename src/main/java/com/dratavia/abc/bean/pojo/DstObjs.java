/*
 * A drop target with position, size and match range; dstX and dstY are boxed, so they are null
 * when unset.
 */
package com.dratavia.abc.bean.pojo;

public class DstObjs {
    public String id;
    public Pos pos;
    public Size size;
    public MatchRange matchRange;

    public Float dstX;
    public Float dstY;

}
