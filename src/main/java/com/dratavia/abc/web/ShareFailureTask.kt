package com.dratavia.abc.web

import util.AppLog.showToast

internal class ShareFailureTask(private val error: Throwable) {
									/**
									 * The error's message, or the generic retry text.
									 */
									suspend fun run() { showToast(error.message ?: "分享失败，请重试") }
								}
