/*
 * Holds one untyped, nullable speechInfo value; any object type fits here.
 */
package com.dratavia.abc.bean

data class DrataviaASRParams(var speechInfo: Any?)
