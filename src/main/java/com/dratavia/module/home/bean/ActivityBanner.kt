/*
 * Immutable banner record that holds only a link target, an image, an orientation flag and a
 * title.
 */
package com.dratavia.module.home.bean

data class ActivityBanner(val toPage: Int,
                          val url: String,
                          val image: String,
                          val landscape: Boolean,
                          val title: String)
