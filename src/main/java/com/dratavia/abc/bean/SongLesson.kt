/*
 * Pairs a type string with a non-null list of Song entries.
 */
package com.dratavia.abc.bean

data class SongLesson(var type: String,
                      var song: List<Song>)
