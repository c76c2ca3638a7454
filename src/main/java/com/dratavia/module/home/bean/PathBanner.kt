/*
 * Holds banner entries; the list is nullable, so callers must handle null.
 */
package com.dratavia.module.home.bean

data class PathBanner(
        val banners: List<PathBannerBean>?
)
