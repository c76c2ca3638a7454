/*
 * One card with front and back images, audio, size and position.
 */
package com.dratavia.abc.bean.pojo;

public class Cards {
    public String id;

    public String image;

    public String back_image;

    public Size size;
    public Pos pos;

    public String audio;

}
