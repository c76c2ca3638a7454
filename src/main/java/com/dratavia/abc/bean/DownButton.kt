/*
 * Pairs a Pos with a Size; both fields are mutable and non-null.
 */
package com.dratavia.abc.bean

import com.dratavia.abc.bean.pojo.Pos
import com.dratavia.abc.bean.pojo.Size

data class DownButton(
    var pos: Pos,
    var size: Size
)
