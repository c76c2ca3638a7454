/*
 * Feedback for a miss, made of a type string and an audio entry.
 */
package com.dratavia.abc.bean.pojo;

public class Nohit {
    public String type;

    public Audio audio;
}
