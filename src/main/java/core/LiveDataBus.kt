package core

import androidx.lifecycle.MutableLiveData

/** App-wide LiveData channels by key (e.g. "jiguang": the carrier sign-in SDK's state). */
class LiveDataBus private constructor() {
    private val channels = HashMap<String, MutableLiveData<Any?>>()

    @Synchronized
    fun get(key: String): MutableLiveData<Any?> = channels.getOrPut(key) { MutableLiveData() }

    companion object {
        private val instance = LiveDataBus()
        @JvmStatic fun getInstance() = instance
    }
}
