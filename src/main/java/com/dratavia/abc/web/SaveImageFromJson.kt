/*
 * Reads an image URL from JSON arguments and saves that image to the album, using the cached file
 * if present or else downloading it.
 */
package com.dratavia.abc.web

import com.dratavia.abc.extensions.getImageFile
import utils.launchWithLoading
import ext.saveImageToAlbum
import ext.toast
import org.json.JSONObject

internal class SaveImageFromJson(
private val json: String, private val fragment: WebFragment) : () -> Unit {
			override fun invoke() {
					// Prefers the imageUrl key and falls back to imgUrl; optString yields an empty
					// string when both are absent.
					val arg = JSONObject(json); val imgUrl = arg.optString("imageUrl", arg.optString("imgUrl")); if (imgUrl.isNullOrEmpty()) { fragment.toast("图片不存在"); return }
					val destFile = getImageFile(imgUrl)
					if (destFile.exists()) fragment.context?.let { it.saveImageToAlbum(destFile, ImageSavedToastAction(fragment)) } else fragment.activity?.let { activity -> activity.launchWithLoading("正在保存图片...") { SaveImageTask(fragment, imgUrl, destFile).run() } }
				}
		}
