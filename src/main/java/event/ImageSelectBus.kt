package event

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

/** A chosen picture: [type] "image" and its file [path]. */
data class SelectEvent(val type: String, val path: String?)

/** Hands the picture chosen or cropped on one screen to the screen that waits for it. */
object ImageSelectBus {
    private val bus = MutableLiveData<SelectEvent?>()

    @JvmStatic fun instance(): MutableLiveData<SelectEvent?> = bus
    @JvmStatic fun post(bus: MutableLiveData<SelectEvent?>, event: SelectEvent) = bus.postValue(event)
    @JvmStatic fun observe(bus: MutableLiveData<SelectEvent?>, owner: LifecycleOwner, observer: (SelectEvent?) -> Unit) =
        bus.observe(owner) { observer(it) }
}
