/*
 * Subclasses X5WebActivity with no added members, giving it a distinct activity class.
 */
package com.dratavia.abc.web

class X5WebForCourseActivity : X5WebActivity()
