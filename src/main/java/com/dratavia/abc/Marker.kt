package com.dratavia.abc

/** The view side of a presenter: the screens' view contracts (HomeView, CourseView, ...) extend it. */
interface Marker
