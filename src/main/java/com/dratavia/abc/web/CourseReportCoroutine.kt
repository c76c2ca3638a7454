/*
 * Fetches lesson info for the id held in idRef and routes the reply. Code 466 shows the server
 * message, and a lesson without a resource URL shows a tip. Cocos courseware opens after a memory
 * check, and any other lesson is serialized to JSON and launched in RoomActivity. Failures other
 * than cancellation end as a toast.
 */
package com.dratavia.abc.web

import android.content.Intent
import api.ApiManager
import com.dratavia.abc.AppConfig
import com.dratavia.abc.utils.SystemMonitor
import com.dratavia.abc.R
import com.dratavia.abc.nroom.RoomActivity
import com.dratavia.abc.extensions.showNormalDialog
import ktx.showTipDialog
import request.errorMessage as toErrorMessage
import util.AppLog.showToast
import com.dratavia.abc.extensions.launchIntentForResult
import ext.toast
import com.dratavia.abc.extensions.showToast as toastText
import kotlin.jvm.internal.Ref
import kotlin.coroutines.cancellation.CancellationException

internal class CourseReportCoroutine(
	private val idRef: Ref.ObjectRef<String>,
	private val fragment: WebFragment,
	private val paramRef: Ref.ObjectRef<String>,
	private val flagRef: Ref.BooleanRef,
	private val replay: Boolean,
) {
	suspend fun run() {
		try {
			val lessonResult = ApiManager.get().getLessonInfo(idRef.element)
			// A reply with neither a lesson nor a message is no lesson data.
			if (lessonResult.lesson != null || lessonResult.code == 466) {
				// Code 466 wins even when a lesson is present; a msgType other than popup or toast
				// shows nothing.
				if (lessonResult.code == 466) {
					if (lessonResult.msgType == "popup") {
						val act = fragment.activity
						if (act != null) act.showNormalDialog(lessonResult.msg ?: "", "知道了")
					} else if (lessonResult.msgType == "toast") {
						// The return inside let is non-local, so with no context the whole run
						// ends here.
						lessonResult.msg?.let { (fragment.context ?: return).toastText(it) }
					}
				} else {
					val resourceUrl = lessonResult.lesson?.resourceUrl
					if (resourceUrl.isNullOrEmpty()) {
						fragment.activity?.let { it.showTipDialog("学习内容资源不存在!") }
					} else if (lessonResult.lesson?.coursewareType == "cocos") {
						val gameStatus = SystemMonitor.readMemInfo()
						// A second value that is not a Number throws here and ends in the catch
						// toast.
						val preloadState = gameStatus.second as Number
						// Free memory (MB) from 1 to 599 needs confirmation first; 0 or 600 and
						// above opens directly.
						if (preloadState.toFloat() in 1.0f..599.0f) {
							val act = fragment.activity ?: return
							act.let { it.showNormalDialog(fragment.getString(R.string.msg_close_other), "去学习", "提示", onConfirm = CourseLessonOpener(fragment, lessonResult, idRef, paramRef, flagRef)) }
						} else {
							// The !! holds because a non-empty resourceUrl could only come from a
							// non-null lesson.
							fragment.openCourseActivity(lessonResult.lesson!!, idRef.element, paramRef.element, flagRef.element)
						}
					} else {
						val gs = AppConfig.gson.toJson(lessonResult.lesson)
						val act = fragment.requireActivity()
						val intent = Intent(fragment.requireActivity(), RoomActivity::class.java)
						intent.putExtra("course", gs)
						intent.putExtra("replay", replay)
						// One callback handles the result and the other runs on cancel; both share
						// the same refs and fragment.
						act.launchIntentForResult(intent, null, null, EvaluateIfTextAndFlag(paramRef, flagRef, fragment)).cancel(EvaluateIfTextAndNotFlag(paramRef, flagRef, fragment))
					}
				}
			} else {
				fragment.toast("没有找到该学习内容的回放数据")
			}
		} catch (th: Throwable) {
			// Rethrown so coroutine cancellation propagates instead of being shown as an error
			// toast.
			if (th is CancellationException) throw th
			showToast(th.toErrorMessage())
		}
	}
}
