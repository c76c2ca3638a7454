/*
 * Float width and height of a source object's large image.
 */
package com.dratavia.abc.bean.pojo;

public class BigImageSize {
    /**
     *  宽度
     */
    public float width;
    /**
     *  高度
     */
    public float height;
}
