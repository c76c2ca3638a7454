/*
 * A show effect type and its duration, both kept as strings.
 */
package com.dratavia.abc.bean.pojo;

public class ShowEffects {
    public String showEffectsType;
    public String duration;
}
