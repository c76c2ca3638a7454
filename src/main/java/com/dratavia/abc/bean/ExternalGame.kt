/*
 * Mutable data record holding three URL strings, a scene string and two flags.
 */
package com.dratavia.abc.bean

data class ExternalGame(
    var sceneIndexAfter: String,
    var pad_url: String,
    var phone_url: String,
    var hasShow: Boolean,
    var url: String,
    var isReady: Boolean
)
