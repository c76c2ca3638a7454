/*
 * Shows a fixed toast on the fragment when invoked, with no arguments.
 */
package com.dratavia.abc.web

import ext.toast

internal class AlbumSavedToastAction(private val fragment: WebFragment) : () -> Unit {
									override fun invoke() = fragment.toast("图片已保存至相册")
								}
