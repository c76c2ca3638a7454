/*
 * Generic wrapper of an integer code, optional message and nullable data.
 */
package com.dratavia.module.basic.bean

data class Result<T>(val code: Int, val msg: String?, val data: T?)
