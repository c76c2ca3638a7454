/*
 * Mutable holder of a single star count, set at construction and changeable through its setter.
 */
package com.dratavia.rx;

public class ClassroomStarEvent {
    private int starNum;

    public ClassroomStarEvent(int starNum) {
        this.starNum = starNum;
    }

    public int getStarNum() {
        return starNum;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }
}
