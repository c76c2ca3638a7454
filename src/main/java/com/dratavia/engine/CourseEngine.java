package com.dratavia.engine;

import com.eclipsesource.v8.V8;
import com.dratavia.runner.LessonRunner;

/** A lesson engine: the script runtime of the course and the runner that plays its scenes. */
public interface CourseEngine extends Engine {
  V8 getRuntime();

  LessonRunner getRunner();
}
