/*
 * Mutable holder of a lesson's score and completion flag, which starts false.
 */
package com.dratavia.abc.lessonpath;

public class LessonProgress2 {
    public int score;
    public boolean completed = false;
}
