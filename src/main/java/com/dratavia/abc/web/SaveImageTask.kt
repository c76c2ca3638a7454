/*
 * Downloads the image through the fragment and saves the file to the album only when the download
 * succeeds.
 */
package com.dratavia.abc.web

import ext.saveImageToAlbum
import java.io.File

internal class SaveImageTask(
private val fragment: WebFragment, private val image: String, private val file: File) {
					suspend fun run() {
							if (fragment.shareImageDownload(image)) {
								fragment.context?.let { it.saveImageToAlbum(file, AlbumSavedToastAction(fragment)) }
							}
						}
				}
