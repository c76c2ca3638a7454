/*
 * Returns true when the previous call came at most 800 ms earlier; every call, whether true or
 * false, records its time in one static field shared by all callers.
 */
package com.dratavia.abc.utils;

/**
 * 修改描述：    防止连续点击
 */
public class DoubleClickGuard {

    private static long lastCallTime = 0L;
    public static boolean isDoubleClick(){
        long currentCallTime = System.currentTimeMillis();
        boolean result = currentCallTime - lastCallTime <= 800;
        lastCallTime = currentCallTime;
        return result;
    }
}
