/*
 * Upload response holding a status code, a message and the returned image URL.
 */
package com.dratavia.abc.bean

data class UploadResult(var code: Int, var msg: String, var imageUrl: String)
