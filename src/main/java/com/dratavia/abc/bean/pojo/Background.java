/*
 * Describes a lesson background by resource id or url, with its size and display size.
 */
package com.dratavia.abc.bean.pojo;

public class Background {

    public String resourceID;
    public Size size;

    public String url;
    public ShowSize showsize;
}
