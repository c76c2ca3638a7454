/*
 * Names an audio resource and gives its length as an int.
 */
package com.dratavia.abc.bean.pojo;

public class Audio {

    public String resourceID;
    public int length;

}
