/*
 * Groups a list of MedalInfo entries with an Int integrals value.
 */
package com.dratavia.abc.bean

data class MedalInfos(var medalInfos: List<MedalInfo>,
                     var integrals: Int)
