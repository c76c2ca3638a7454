/*
 * Holds a type, an integer cache value and an optional param; it is Serializable, so every field
 * must stay serializable too.
 */
package com.dratavia.abc.bean

import java.io.Serializable

data class IndexComponent(var type: String, var cache: Int, var param: String?) : Serializable
