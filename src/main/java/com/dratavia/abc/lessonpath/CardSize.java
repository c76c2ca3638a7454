/*
 * Reports a card's pixel size and placement offsets; both path card views implement it.
 */
package com.dratavia.abc.lessonpath;

public interface CardSize {
    int getWidthPx();
    int getHeightPx();
    int getOffsetX();
    int getOffsetY();
}
