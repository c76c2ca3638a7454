/*
 * Static helpers that multiply an int by a fixed fraction (1/3, 7/12, 5/12, 1/2, 3/8 or 1/24) in
 * double and cast the result back, truncating toward zero. Several differently named methods
 * compute identical results.
 */
package com.dratavia.abc.utils;

/**
 * 修改描述：    缩放
 */
public class ScaleUtils {
    public static int scaleToThird(int value) {
        // Value 10 gives 3.33, truncated to 3; -10 gives -3, because the cast truncates toward
        // zero.
        return (int) ((double) value * 0.3333333333333333D);
    }

    public static int scaleToSevenTwelfths(int value) {
        // Value 10 gives 5.83, truncated to 5.
        return (int) ((double) value * 0.5833333333333334D);
    }

    public static int scaleToFiveTwelfths(int value) {
        return (int) ((double) value * 0.4166666666666667D);
    }

    public static int scaleToHalf(int value) {
        // Odd values lose the half: 7 gives 3.
        return (int) ((double) value * 0.5);
    }

    /**
     * Same multiplier as scaleToThird, so it returns identical results.
     */
    public static int scaleToThirdB(int value) {
        return (int) ((double) value * 0.3333333333333333D);
    }

    public static int scaleToSevenTwelfthsB(int value) {
        return (int) ((double) value * 0.5833333333333334D);
    }

    public static int scaleToThreeEighths(int value) {
        // 0.375 is exact in double: 8 gives 3, and 10 gives 3.75, truncated to 3.
        return (int) ((double) value * 0.375D);
    }

    public static int scaleToHalfB(int value) {
        return (int) ((double) value * 0.5);
    }

    public static int scaleToThirdC(int value) {
        return (int) ((double) value * 0.3333333333333333D);
    }

    public static int scaleToSevenTwelfthsC(int value) {
        return (int) ((double) value * 0.5833333333333334D);
    }

    public static int scaleToThreeEighthsB(int value) {
        return (int) ((double) value * 0.375D);
    }

    public static int scaleToHalfC(int value) {
        return (int) ((double) value * 0.5);
    }

    public static int scaleToTwentyFourth(int value) {
        // Value 100 gives 4.17, truncated to 4; small magnitudes such as 23 or -23 give 0.
        return (int) ((double) value * 0.041666666666666664);
    }




}
