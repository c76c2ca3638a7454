package com.dratavia.abc.engine

import com.dratavia.abc.AppConfig
import com.dratavia.abc.bean.pojo.Scene
import org.json.JSONArray
import org.json.JSONObject

/**
 * 回放记录: collects the replay events of the current scene (what the games and the recorder did,
 * with their time from the scene start) and hands the scene back as JSON with them, for the
 * scene report that the replay plays back. Callbacks get the result and the cost in ms.
 */
class ReplayJSEngine private constructor() {
    private var scene: Scene? = null
    private var events = JSONArray()
    private var startTime = System.currentTimeMillis()
    private var running = true

    fun setScene(scene: Scene) = synchronized(this) {
        this.scene = scene
        events = JSONArray()
        markStart()
    }

    fun markStart() {
        startTime = System.currentTimeMillis()
        running = true
    }

    fun stop() {
        running = false
    }

    fun add(key: String, subjectType: String, detail: String, start: Double, finish: ((String, Long) -> Unit)?) {
        val begin = System.currentTimeMillis()
        val index = synchronized(this) {
            if (running) events.put(JSONObject().put("key", key).put("subjectType", subjectType).put("detail", detail)
                    .put("start", start).put("time", begin - startTime))
            events.length()
        }
        finish?.invoke(index.toString(), System.currentTimeMillis() - begin)
    }

    fun commit(jsonPath: String, key: String, subjectType: String, finish: ((String, Long) -> Unit)?) {
        add(key, subjectType, JSONObject().put("path", jsonPath).toString(), 0.0, finish)
    }

    fun addBatch(tag: String, keys: List<String>, data: List<String>, start: Double, actionPath: String, type: String, finish: (String, Long) -> Unit) {
        val begin = System.currentTimeMillis()
        keys.forEachIndexed { i, k ->
            add(k, type, JSONObject().put("tag", tag).put("path", actionPath).put("data", data.getOrNull(i) ?: "").toString(), start, null)
        }
        finish(synchronized(this) { events.length() }.toString(), System.currentTimeMillis() - begin)
    }

    /** The scene with its events as JSON, or null before a scene is set. */
    fun fetchScene(callback: (String?, Long) -> Unit) {
        val begin = System.currentTimeMillis()
        val json = synchronized(this) {
            scene?.let { JSONObject(AppConfig.gson.toJson(it)).put("events", events).toString() }
        }
        callback(json, System.currentTimeMillis() - begin)
    }

    companion object {
        private val instance by lazy { ReplayJSEngine() }

        @JvmStatic
        fun getInstanceLazy(): ReplayJSEngine = instance
    }
}
