/*
 * A mutable width and height pair, both floats.
 */
package com.dratavia.abc.bean.pojo;

public class Size {
    public float width;
    public float height;
}
