/*
 * One banner entry: type, page and picture links, plus two boolean flags.
 */
package com.dratavia.module.home.bean

data class PathBannerBean(
        val type: String,
        val pageUrl: String,
        val picUrl: String,
        val landscape: Boolean,
        val voiceAuth: Boolean
)
