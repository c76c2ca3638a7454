/*
 * Midway feedback given by a type, an int time value and info text.
 */
package com.dratavia.abc.bean.pojo;

public class Midway {
    public String type;
    public int time;
    public String info;
}
