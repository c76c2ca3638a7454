/*
 * An x, y point held in boxed floats, so either can be null; the no-arg constructor leaves both
 * null.
 */
package com.dratavia.abc.bean.pojo;

public class Pos {
    public Float x;
    public Float y;

    public Pos(Float x,Float y){
        this.x = x;
        this.y = y;
    }
    public Pos(){
    }
}
