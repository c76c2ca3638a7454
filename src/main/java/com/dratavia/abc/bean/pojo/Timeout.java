/*
 * Timeout feedback: a type string and an int time value.
 */
package com.dratavia.abc.bean.pojo;

public class Timeout {
    public String type;
    public int time;

}
