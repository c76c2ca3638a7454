/*
 * Wraps one KetLevelDetail with a level number and a selected value stored as Int.
 */
package com.dratavia.module.home.bean

data class KetLevelInfo(val level: Int, val selected: Int, val levelInfo: KetLevelDetail)
