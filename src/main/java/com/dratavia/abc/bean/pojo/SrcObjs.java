/*
 * A source object with id, type, position, size, audio and info, plus a large image with its size
 * and two more string resources.
 */
package com.dratavia.abc.bean.pojo;

public class SrcObjs {
    public String id;
    public String type;
    public Pos pos;
    public Size size;
    public String audio;
    public String info;

    public String bigImage;
    public String playBottom;
    public String headPhone;


    public BigImageSize bigImageSize;
}
