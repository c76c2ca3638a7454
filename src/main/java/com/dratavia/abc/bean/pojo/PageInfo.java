/*
 * Page display settings: a topic picture and a border flag stored as an int; toString prints both.
 */
package com.dratavia.abc.bean.pojo;

public class PageInfo {
    public String topicPic;
    public int borderShow;

    @Override
    public String toString() {
        return "PageInfo{" +
                "topicPic='" + topicPic + '\'' +
                ", borderShow=" + borderShow +
                '}';
    }
}
