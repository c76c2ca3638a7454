/*
 * Value object bundling a show flag, a countdown, a display text and two action objects, one a
 * DriveAction and one the abc pojo Action. The constructor sets all five. Only the flag, countdown
 * and text have setters, so the two action references stay fixed for the life of the instance.
 */
package com.dratavia.rx;

import com.dratavia.drive.DriveAction;

public class MicroEvent {

    private boolean showMicro;
    private int countdown;
    private String showText;
    private DriveAction driveAction;
    private com.dratavia.abc.bean.pojo.Action action;

    public MicroEvent(boolean showMicro, int countdown, String showText, DriveAction driveAction, com.dratavia.abc.bean.pojo.Action action) {
        this.showMicro = showMicro;
        this.countdown = countdown;
        this.showText = showText;
        this.driveAction = driveAction;
        this.action = action;
    }

    public com.dratavia.abc.bean.pojo.Action getAction() {
        return action;
    }

    public int getCountdown() {
        return countdown;
    }

    public DriveAction getDriveAction() {
        return driveAction;
    }

    public String getShowText() {
        return showText;
    }

    public boolean isShowMicro() {
        return showMicro;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public void setShowMicro(boolean showMicro) {
        this.showMicro = showMicro;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }
}
