/*
 * Describes one song: its id, level and unit, title and author, duration in seconds, audio, cover
 * and lyric addresses, and two mutable flags.
 */
package com.dratavia.abc.module.music.bean

/**
 * Only isCollected and isPlaying are var. Because this is a data class, changing them changes
 * equals and hashCode. isPlaying defaults to false when omitted.
 */
data class Song (
    /**
     * 歌曲id
     */
    val songId: String,

    /**
     * 歌曲等级
     */
    val level: Int,

    /**
     * 分单元歌曲 第几单元
     */
    val unit: Int,
    /**
     * 歌名
     */
    val title: String,

    /**
     * 作者
     */
    val author: String?,

    /**
     * 秒
     */
    val duration: Int,

    /**
     * mp3音频
     */
    val audioUrl: String,

    /**
     * 歌曲封面图
     */
    val coverImgUrl: String,

    /**
     * 歌词地址
     */
    val lrcUrl: String,

    /**
     * 歌曲是否在“我喜欢的歌曲”里
     */
    var isCollected: Boolean,

    /**
     * 是否正在播放
     */
    var isPlaying: Boolean = false
)
