/*
 * Marker type for the course screen's view, passed to CoursePresenter.
 */
package com.dratavia.main_course;

import com.dratavia.abc.Marker;


public interface CourseView extends Marker {
}
