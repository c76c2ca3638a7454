package event

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.gson.JsonObject
import java.util.concurrent.CopyOnWriteArrayList

/** An event for the screens that wait on outside results: [module] "wechat", [action] "bind", "pay_success" ... */
data class WebEvent(val module: String, val action: String, val data: JsonObject? = null)

/** The bus of [WebEvent]s: each event goes to the handlers registered at the time it is posted (none is kept). */
object WEB_EVENT {
    internal val handlers = CopyOnWriteArrayList<(WebEvent) -> Unit>()
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic fun post(event: WebEvent) {
        main.post { handlers.forEach { it(event) } }
    }
}

/** Hands each posted event to [handler] until [owner] is destroyed. */
fun WEB_EVENT.register(owner: LifecycleOwner, handler: (WebEvent) -> Unit) {
    handlers += handler
    owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) { handlers -= handler }
    })
}
