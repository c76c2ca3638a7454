/*
 * Holds one video entry's video URL, picture URL, title and name; Serializable, so it can be
 * Java-serialized.
 */
package com.dratavia.abc.bean

import java.io.Serializable

data class CompanyActivity(
        var videoURL: String,
        var picURL: String,
        var title: String,
        var videoName: String
) : Serializable
