/*
 * Callback taking a (value, error) pair that parses a lesson reply and decides how to present it.
 * An error is printed and toasted; an empty string or a missing lesson gives a not-found toast,
 * and code 466 shows its message as a dialog or toast according to msgType. A lesson whose
 * coursewareType is "cocos" goes to the fragment's course starter, possibly after a memory
 * warning, and any other type opens RoomActivity for a result. The three Ref holders are read only
 * when those actions run, so values set after construction are used; secondRef holds a script
 * evaluated on return, and flagRef picks when it runs.
 */
package com.dratavia.abc.web

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.bean.LessonLesson
import com.dratavia.abc.extensions.showNormalDialog
import com.dratavia.abc.extensions.showToast
import com.dratavia.abc.extensions.startForResult
import com.dratavia.abc.nroom.RoomActivity
import com.dratavia.abc.utils.SystemMonitor
import kotlin.jvm.internal.Ref
import java.io.Serializable

internal class ResponseHandler(
    private val webFragment: X5WebViewFragment,
    private val firstRef: Ref.ObjectRef<String>,
    private val secondRef: Ref.ObjectRef<String>,
    private val flagRef: Ref.BooleanRef,
    private val replay: Boolean
) : (Any?, Throwable?) -> Unit {

    /**
     * Function-type entry point; it only delegates to handleResponse.
     */
    override fun invoke(p1: Any?, p2: Throwable?) {
        handleResponse(p1, p2)
    }

    fun handleResponse(any: Any?, err: Throwable?) {
        // An error does not stop processing, so a value that also arrived is still parsed below.
        err?.run {
            printStackTrace()
            webFragment.showToast("请求失败，请检查网络")
        }
        (any as? String)?.run {
            // Only String values reach here; any other type, or null, is skipped silently, and an
            // empty string ends in the not-found toast at the bottom.
            if (isNotEmpty()) {
                // Gson maps the JSON body onto LessonLesson; fields absent from the JSON stay
                // null.
                val result = AppConfig.gson.fromJson(this, LessonLesson::class.java)
                // If lesson is null and the code is not 466, a toast reports the missing lesson
                // instead of opening RoomActivity.
                val coursePrepareListTemp = result.lesson
                // code 466 carries a message to show instead of a lesson
                if (result.code == 466) {
                    // A null or unrecognised msgType shows nothing.
                    when (result.msgType) {
                        "popup" -> {
                            (webFragment.baseActivity as X5WebActivity?)?.showNormalDialog(
                                    result.msg ?: "", "知道了"
                            )
                        }
                        "toast" -> {
                            // A null msg shows no toast here, whereas the popup branch substitutes
                            // an empty message.
                            result.msg?.run {
                                webFragment.context?.showToast(this)
                            }
                        }
                    }
                } else if (coursePrepareListTemp == null) {
                    webFragment.showToast("没有找到该课程的回放数据")
                } else {
                    // Any type other than "cocos", including null, takes the RoomActivity path.
                    when (coursePrepareListTemp?.coursewareType) {
                        "cocos" -> {
                            val memInfo = SystemMonitor.readMemInfo()
                            // The memory value is cast to Number, so a non-numeric value throws
                            // ClassCastException; a reading such as 512 lands in the 1 to 599 band
                            // and shows the warning dialog, while 0 or 800 start the course
                            // directly.
                            val availMem = (memInfo.value as Number).toFloat()
                            // in this range the user is asked to close other apps before starting
                            if (availMem >= 1f && availMem <= 599f) {
                                (webFragment.baseActivity as X5WebActivity?)?.showNormalDialog(
                                        message = webFragment.getString(R.string.msg_close_other),
                                        positive = "去上课",
                                        title = "提示",
                                        listener = {
                                            X5WebViewFragment.invokeStartCourseActivity(webFragment, result.lesson!!, firstRef.element, secondRef.element, flagRef.element)
                                        }
                                )
                            } else {
                                // result.lesson was checked non-null by the branch above, so the
                                // !! here and in the dialog listener cannot throw.
                                X5WebViewFragment.invokeStartCourseActivity(webFragment, result.lesson!!, firstRef.element, secondRef.element, flagRef.element)
                            }
                        }
                        else -> {
                            // requireActivity throws IllegalStateException if the fragment is no
                            // longer attached.
                            val activity = webFragment.requireActivity()
                            val intent = Intent(webFragment.requireActivity(), RoomActivity::class.java)
                            // copy each extra into the intent according to its value type
                            for ((key, value) in arrayOf<Pair<String, Any?>>(
                                    "course" to AppConfig.gson.toJson(coursePrepareListTemp),
                                    "replay" to replay
                            )) {
                                // With these two entries, the course JSON matches the CharSequence
                                // branch before the String one, and replay matches the Boolean
                                // branch.
                                when (value) {
                                    // The cast picks the Serializable overload of putExtra for a
                                    // null value.
                                    null -> intent.putExtra(key, null as Serializable?)
                                    is Int -> intent.putExtra(key, value)
                                    is Long -> intent.putExtra(key, value)
                                    is CharSequence -> intent.putExtra(key, value)
                                    is String -> intent.putExtra(key, value)
                                    is Float -> intent.putExtra(key, value)
                                    is Double -> intent.putExtra(key, value)
                                    is Char -> intent.putExtra(key, value)
                                    is Short -> intent.putExtra(key, value)
                                    is Boolean -> intent.putExtra(key, value)
                                    is Serializable -> intent.putExtra(key, value)
                                    is Bundle -> intent.putExtra(key, value)
                                    is Parcelable -> intent.putExtra(key, value)
                                    is Array<*> -> when {
                                        value.isArrayOf<CharSequence>() -> intent.putExtra(key, value)
                                        value.isArrayOf<String>() -> intent.putExtra(key, value)
                                        value.isArrayOf<Parcelable>() -> intent.putExtra(key, value)
                                        else -> throw Exception("Intent extra $key has wrong type ${value.javaClass.name}")
                                    }
                                    is IntArray -> intent.putExtra(key, value)
                                    is LongArray -> intent.putExtra(key, value)
                                    is FloatArray -> intent.putExtra(key, value)
                                    is DoubleArray -> intent.putExtra(key, value)
                                    is CharArray -> intent.putExtra(key, value)
                                    is ShortArray -> intent.putExtra(key, value)
                                    is BooleanArray -> intent.putExtra(key, value)
                                    else -> throw Exception("Intent extra $key has wrong type ${value.javaClass.name}")
                                }
                            }
                            // startForResult takes a result lambda and a chained then block; a
                            // true flagRef runs secondRef's script in the result lambda and a
                            // false one in the then block, while an empty secondRef runs nothing
                            // in either.
                            activity.startForResult(intent, null, null) { _ ->
                                if (secondRef.element.isNotEmpty() && flagRef.element) {
                                    webFragment.evaluateScript(secondRef.element)
                                }
                            }.then {
                                if (secondRef.element.isNotEmpty() && !flagRef.element) {
                                    webFragment.evaluateScript(secondRef.element)
                                }
                            }
                        }
                    }

                }
            } else {
                // Reached when the response string is empty.
                webFragment.showToast("没有找到该课程的回放数据")
            }
        }
    }

}
