/*
 * Hit feedback, which carries only an audio entry.
 */
package com.dratavia.abc.bean.pojo;

public class Hit {
    public Audio audio;
}
