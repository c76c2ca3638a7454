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
    /** Only pictures posted after this call reach [observer] (not the one an earlier screen got). */
    @JvmStatic fun observe(bus: MutableLiveData<SelectEvent?>, owner: LifecycleOwner, observer: (SelectEvent?) -> Unit) =
        bus.value.let { old -> bus.observe(owner) { if (it !== old) observer(it) } }
}
