/*
 * Mutable holder of a star count and an x and y distance. ClassroomActivity's bus subscriber
 * receives it and reads all three values, and each field also has a setter, so an instance can
 * still be altered after it is built.
 */
package com.dratavia.rx;

public class StarClassroomEvent {
    private int starNum;
    private int distanceX;
    private int distanceY;

    public StarClassroomEvent(int starNum, int distanceX, int distanceY) {
        this.starNum = starNum;
        this.distanceX = distanceX;
        this.distanceY = distanceY;
    }

    public int getDistanceX() {
        return distanceX;
    }

    public int getDistanceY() {
        return distanceY;
    }

    public int getStarNum() {
        return starNum;
    }

    public void setDistanceX(int distanceX) {
        this.distanceX = distanceX;
    }

    public void setDistanceY(int distanceY) {
        this.distanceY = distanceY;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }
}
