/*
 * Runs named functions of one JavaScript file in a V8 runtime confined to a single looper thread.
 * The constructor queues the init message first, so the script is loaded before any call posted
 * afterwards, and every later V8 use happens in handleMessage on that same thread.
 * executeWithResult pairs each request with its callback through a FIFO queue, while executeVoid
 * only posts and logs failures.
 */
package com.dratavia.abc.engine

import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.orhanobut.logger.Logger
import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object
import com.dratavia.abc.extensions.logError
import com.dratavia.abc.utils.JSConsoleWrap
import java.io.File
import java.util.LinkedList

private const val MSG_JS_INIT = 0
private const val MSG_JS_EXECUTE_METHOD_WITH_RESULT = 1
private const val MSG_JS_DIE = 2
private const val MSG_JS_EXECUTE_METHOD_NO_RESULT = 3

class JsRunner(private val path: String) : Handler.Callback {
    private var thread: HandlerThread? = HandlerThread("com.putaoabc.js")
    private var v8: V8? = null
    private var handler: Handler? = null
    /**
     * Held by executeWithResult while it queues and posts, and by the handler for a whole result
     * call, so a caller on another thread waits until a running method returns.
     */
    private val lock = Object()

    private var finishCallback: ((String?, Long) -> Unit)? = null
    /**
     * Kept in the same order as the posted result messages; null callbacks are queued too, so each
     * message still polls its own entry.
     */
    private val pendingCallbacks = LinkedList<((String?, Long) -> Unit)?>()

    init {
        thread?.start()
        handler = Handler(thread?.looper, this)
        handler?.sendEmptyMessage(MSG_JS_INIT)
    }

    override fun handleMessage(msg: Message?): Boolean {

        when (msg?.what) {
            MSG_JS_INIT -> {
                try {
                    v8 = V8.createV8Runtime()
                    val consoleObject = V8Object(v8)
                    val console = JSConsoleWrap()
                    consoleObject.registerJavaMethod(console, "log", "log", arrayOf<Class<*>>(String::class.java))
                    consoleObject.registerJavaMethod(console, "error", "error", arrayOf<Class<*>>(String::class.java))
                    v8?.add("console", consoleObject)
                    val file = File(path)
                    // A failure here is only logged; later calls still reach the handler and run
                    // against whatever runtime state exists.
                    v8?.executeScript(file.readText())
                } catch (e: Throwable) {
                    e.printStackTrace()
                    "主课JS加载失败：${e.localizedMessage}".logError("COURSE")
                }
            }
            MSG_JS_DIE -> {
                try {
                    v8?.release(false)
                    // Only pending result messages are removed here; calls that then see the null
                    // handler post nothing, and quit drops any messages still queued.
                    handler?.removeMessages(MSG_JS_EXECUTE_METHOD_WITH_RESULT)
                    handler = null
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
                thread?.quit()
            }
            MSG_JS_EXECUTE_METHOD_WITH_RESULT -> {
                synchronized(lock) {
                    // pendingCallbacks has its own lock because release clears it without taking
                    // lock.
                    finishCallback = synchronized(pendingCallbacks) { pendingCallbacks.poll() }
                    var result: String? = null
                    val startTime = System.currentTimeMillis()
                    try {
                        try {
                            val params = msg.obj as Array<*>
                            val array = V8Array(v8)
                            for (param in params) {
                                array.push(param)
                            }
                            val method = msg.data.getString("method")
                            Logger.d("js请求方法:$method js请求参数：${params.toList()}")
                            // The argument array is a native handle, so it is released even when
                            // the call throws.
                            result = try { v8?.executeStringFunction(method, array) } finally { array.release() }
                            Logger.d("js请求参数：${params.toList()} \n返回结果：$result \n 耗时：${System.currentTimeMillis() - startTime} \n 是否还能finish:${finishCallback != null}")
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            "主课JS 有返回值的方法请求失败：${e.localizedMessage}".logError("COURSE")
                        }
                    } finally {
                        // Runs even when the call threw, then with a null result; the time passed
                        // counts from when this message began, so a call taking 40 ms reports 40.
                        finishCallback?.invoke(result, System.currentTimeMillis() - startTime)
                        finishCallback = null
                    }
                }
            }

            MSG_JS_EXECUTE_METHOD_NO_RESULT -> {
                try {

                    // params arrives as the vararg array from executeVoid, and failures are only
                    // logged, never reported to the caller.
                    val params = msg.obj as Array<*>
                    val array = V8Array(v8)
                    for (param in params) {
                        array.push(param)
                    }
                    val method = msg.data.getString("method")
                    Logger.d("js请求方法:$method js请求参数：${params.toList()}")
                    try { v8?.executeVoidFunction(method, array) } finally { array.release() }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    "主课JS 无返回值的方法请求失败：${e.localizedMessage}".logError("COURSE")
                }
            }
        }

        return true
    }

    /**
     * Callbacks are queued in call order, and each request that finishes delivers to the callback
     * that was passed with it.
     */
    fun executeWithResult(method: String, params: Array<Any?>, callback: ((String?, Long) -> Unit)?) {
        synchronized(lock) {
            // Adding and posting under one lock keeps queue order equal to message order when
            // several threads call at once.
            synchronized(pendingCallbacks) { pendingCallbacks.add(callback) }
            val msg = handler?.obtainMessage()
            val bundle = Bundle()
            bundle.putString("method", method)
            msg?.obj = params
            msg?.data = bundle
            msg?.what = MSG_JS_EXECUTE_METHOD_WITH_RESULT
            handler?.sendMessage(msg)
        }

    }

    /**
     * Unlike executeWithResult it queues no callback and takes no lock; messages from both still
     * run one at a time in posting order.
     */
    fun executeVoid(method: String, vararg params: Any?) {
        val msg = handler?.obtainMessage()
        val bundle = Bundle()
        bundle.putString("method", method)
        msg?.obj = params
        msg?.data = bundle
        msg?.what = MSG_JS_EXECUTE_METHOD_NO_RESULT
        this.handler?.sendMessage(msg)
    }

    fun release() {
        // These are cleared first so that a request still running or queued delivers nothing. DIE
        // is queued behind any pending messages, so those still run before the runtime is released.
        this.finishCallback = null
        synchronized(pendingCallbacks) { pendingCallbacks.clear() }
        this.thread?.interrupt()
        this.handler?.sendEmptyMessage(MSG_JS_DIE)
    }
}
