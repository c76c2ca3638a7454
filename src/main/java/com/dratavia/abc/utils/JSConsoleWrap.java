/*
 * Takes console messages: log text goes to Logger at debug level, and error text goes to
 * android.util.Log under the tag JS.
 */
package com.dratavia.abc.utils;

import android.util.Log;

import com.orhanobut.logger.Logger;

/**
 * 修改描述：    JS 控制台 JAVA 辅助类
 */
public class JSConsoleWrap {
    public void log(String s) {
        Logger.d("js控制台：log \n " + s);
    }

    public void error(String s) {
        Log.e("JS","[ERROR] "+s);
    }
}
