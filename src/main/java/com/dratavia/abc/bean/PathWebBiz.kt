/*
 * Describes one banner entry: type, page URL, landscape flag and voice-auth flag.
 */
package com.dratavia.abc.bean

data class PathWebBiz(var type:String,var pageURL:String,var landscape:Boolean,var voiceAuth:Boolean)
