/*
 * Success feedback given as a type string and an info string.
 */
package com.dratavia.abc.bean.pojo;

public class Succ {
    public String type;
    public String info;
}
