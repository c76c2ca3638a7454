/*
 * Keeps a name-keyed set of speech callbacks that subclasses register, and sends each operation to
 * every one of them: audio chunks, partial text, file evaluation, stop, and reset on release. Each
 * of these loops holds a lock on this instance, so two loops never interleave. The class also
 * holds optional result and progress listeners, plus a timeout callback whose assignment restarts
 * the timing. release2 resets and drops every engine, then clears the progress listener and the
 * timeout callback.
 */
package com.dratavia.abc.speech

import com.dratavia.abc.audio.ResultListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

abstract class BaseAsr : AsrEngine {

    private var resultListener: ResultListener? = null
    private var progressListener: ((Int) -> Unit)? = null
    /**
     * Assigning any value, including null, marks the recognizer as not running and resets
     * startTime to now. The timeout window is therefore measured from the last assignment.
     */
    var timeoutCallback: ((Long, Long, Long) -> Unit)? = null
        set(value) {
            running = false
            field = value
            startTime = System.currentTimeMillis()
        }
    open var timeoutMillis = 1000

    /**
     * Keyed by name, so registering a second engine under an existing name replaces the first one.
     */
    private val engines = HashMap<String, SpeechCallback>()

    var startTime = System.currentTimeMillis()

    protected var running = false
    protected fun registerEngine(name: String, engine: SpeechCallback) {
        engines[name] = engine
    }

    protected fun getEngineNames() = engines.keys.toList()

    fun setResultListener(listener: ResultListener?) {
        this.resultListener = listener
    }

    fun getResultListener(): ResultListener? {
        return resultListener
    }

    fun setProgressListener(listener: ((Int) -> Unit)?) {
        this.progressListener = listener
    }

    protected fun notifyProgress(progress: Int) {
        progressListener?.invoke(progress)
    }

    protected fun feedAudio(data: ByteArray?) {
        synchronized(this) {
            engines.forEach { (_, engine) ->
                engine.onAudioData(data)
            }
        }
    }

    /**
     * Each engine gets its own coroutine in scope, so the lock only covers launching.
     * onPartialResult may run after this method returns, and engines may receive the text in any
     * order.
     */
    protected fun dispatchText(text: String?, scope: CoroutineScope) {
        synchronized(this) {
            engines.forEach { (_, engine) ->
                scope.launch { engine.onPartialResult(text) }
            }
        }
    }

    protected fun finishAll() {
        synchronized(this) {
            engines.forEach { (_, engine) ->
                engine.release()
            }
        }
    }

    protected fun processFile(wavPath: String, textASR: String, self: Boolean) {
        synchronized(this) {
            engines.forEach { (_, engine) ->
                engine.evaluate(wavPath,textASR,self)
            }
        }
    }

    protected fun startAll() {
        synchronized(this) {
            engines.forEach { (_, engine) ->
                engine.stop()
            }
        }
    }

    /**
     * Engines are reset before the map is cleared, and later loops reach nothing until engines are
     * registered again. Setting timeoutCallback to null goes through its setter, so running also
     * becomes false and startTime is reset.
     */
    protected fun release2() {
        synchronized(this) {
            engines.forEach { (_, engine) ->
                engine.reset()
            }
            engines.clear()
        }
        progressListener = null
        timeoutCallback = null
    }

    private var retryCount: Int =0;

    fun getRetryCount(): Int {
        return retryCount
    }
}
