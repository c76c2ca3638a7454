/*
 * Mutable data holder pairing an integer status code and a message with an image URL string.
 */
package com.dratavia.abc.imageselect

data class UploadResult(
    var code: Int,
    var msg: String,
    var imageUrl: String

)
