/*
 * One letter slot with position, size and image, mask and points ids; isSuccess is mutable state
 * kept beside the layout.
 */
package com.dratavia.abc.bean.pojo;

public class Letters {
    public Pos pos;
    public Size size;
    public String imageID;
    public String maskViewID;
    public String pointsID;
    public boolean isSuccess;//是否已被匹配
    
}
