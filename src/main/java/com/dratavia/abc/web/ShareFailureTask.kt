package com.dratavia.abc.web

import common.toErrorMessageOr
import ext.showToast

internal class ShareFailureTask(private val error: Throwable) {
									/**
									 * toErrorMessageOr gets the generic retry text as its fallback
									 * message.
									 */
									suspend fun run() { showToast(error.toErrorMessageOr("分享失败，请重试")) }
								}
