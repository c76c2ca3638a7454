/*
 * Pairs a default level with a list of levels that callers can still change in place.
 */
package com.dratavia.module.home.bean

data class Level(val defaultLevel: String,
                 val levelList: MutableList<String>)
