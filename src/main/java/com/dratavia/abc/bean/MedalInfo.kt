/*
 * Holds one medal's medalId, medalName and gainFlg as mutable fields.
 */
package com.dratavia.abc.bean

data class MedalInfo(var medalId: Int,
                    var medalName: String,
                    var gainFlg: Int)
