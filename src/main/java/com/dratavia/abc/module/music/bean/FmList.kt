/*
 * Bundles a song list with its level, member flag, landscape flag and membership purchase address.
 */
package com.dratavia.abc.module.music.bean

data class FmList (
    val list: List<Song>,
    val level: Int,
    val isExpandMember: Boolean, //是否开通会员
    val landscape: Boolean,
    val buyUrl: String // 会员购买地址
)
