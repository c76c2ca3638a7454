package com.dratavia.engine;

/** What the classroom fragments are handed by their screen: the presenter that runs the lesson. */
public interface Engine {
}
