/*
 * Models one node whose data-class equality and hash cover all seven fields, mutable ones
 * included.
 */
package com.dratavia.module.home.bean

data class MajorNod(val type: String,
                    val cid: String,
                    var unit: Int,
                    var realLevel: Int,
                    var detail: MajorNodDetail?,
                    var index: Int,
                    var size: Int)
