/*
 * Declares an activity inheriting SimpleVideoActivity's behavior without any changes.
 */
package com.dratavia.abc.singleactivity

class VideoNoAnimActivity : SimpleVideoActivity()
