/*
 * Mutable value object carrying two flags, favor and play, and three strings, type, picUrl and
 * songName. The constructor fills all five at once, and every field has a plain getter and setter,
 * so whoever holds an instance can change any part of it after creation. Nothing is validated, so
 * null strings pass through unchanged.
 */
package com.dratavia.rx;

public class LockScreenStateEvent {

    private boolean favor;
    private boolean play;
    private String type;
    private String picUrl;
    private String songName;

    public LockScreenStateEvent(boolean favor, boolean play, String type, String picUrl, String songName) {
        this.favor = favor;
        this.play = play;
        this.type = type;
        this.picUrl = picUrl;
        this.songName = songName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getSongName() {
        return songName;
    }

    public String getType() {
        return type;
    }

    public boolean isFavor() {
        return favor;
    }

    public boolean isPlay() {
        return play;
    }

    public void setFavor(boolean favor) {
        this.favor = favor;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setType(String type) {
        this.type = type;
    }
}
