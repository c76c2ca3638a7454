package com.dratavia.abc.web

/** 将字符串结果 "true" / 其他 转换为 Boolean 后回调 */
internal class ResultCallback(private val callback: (Boolean) -> Unit) : (String) -> Unit {
	/**
	 * Only the exact string "true" maps to true; "TRUE" gives false.
	 */
	fun onStringResult(it: String) {
		callback(it == "true")
	}

	override fun invoke(it: String) = onStringResult(it)
}
