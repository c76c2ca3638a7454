package com.dratavia.main_course;

import com.dratavia.abc.Marker;

import d.Metadata;

/**
 * View contract for CoursePresenter. It declares nothing beyond Marker.
 */
@Metadata
public interface CourseView extends Marker {
}
