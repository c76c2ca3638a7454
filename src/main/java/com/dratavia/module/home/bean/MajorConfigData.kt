/*
 * Wraps a single non-null MajorConfig in the bizData field.
 */
package com.dratavia.module.home.bean

data class MajorConfigData(
        val bizData: MajorConfig

)
