/*
 * Wraps a non-null list of Level values.
 */
package com.dratavia.abc.bean

data class PathLevel(var levels:List<Level>)
