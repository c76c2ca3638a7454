package tracker

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import core.TrackerEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Event tracking (analytics stand-in: events go to the log), the app-wide event bus, the
 * agreement pages and background request runners.
 */
object TrackerUtils {
    private const val TAG = "Tracker"
    private val defaultBus = MutableLiveData<TrackerEvent?>()

    @JvmStatic fun track(event: String, vararg values: String?) { Log.i(TAG, "$event ${values.joinToString()}") }
    @JvmStatic fun track(event: String, vararg params: Pair<String, Any?>) { Log.i(TAG, "$event ${params.joinToString()}") }
    @JvmStatic fun trackEvent(event: String, vararg values: String?) = track(event, *values)
    /** The backend calls for study resources, pop-ups and events. */
    @JvmStatic fun majorApi() = courseapi.CourseApiHolder.api()
    @JvmStatic fun trackEventWithADId(event: String, adId: String?, page: String?) = track(event, adId, page)

    @JvmStatic fun getDefault(): MutableLiveData<TrackerEvent?> = defaultBus
    @JvmStatic fun post(bus: MutableLiveData<TrackerEvent?>, event: TrackerEvent) = bus.postValue(event)
    @JvmStatic fun observe(bus: MutableLiveData<TrackerEvent?>, owner: LifecycleOwner, observer: (TrackerEvent?) -> Unit) =
        bus.observe(owner) { observer(it) }

    @JvmStatic fun userAgreementUrl() = "https://www.app.example/onlinepages/course_assist/u/user_agreement.html"
    @JvmStatic fun privacyPolicyUrl() = "https://www.app.example/onlinepages/course_assist/u/privacy.html"
    @JvmStatic fun childPrivacyUrl() = "https://www.kids-privacy.example/onlinepages/course_assist/u/kids_privacy.html"

    /** Runs a request off the main thread; a failure is logged and dropped. */
    @JvmStatic fun launchRequest(block: suspend () -> Any?): Job = GlobalScope.launch(Dispatchers.IO) {
        runCatching { block() }.onFailure { Log.w(TAG, "request failed", it) }
    }
    @JvmStatic fun execute(block: suspend () -> Any?): Job = launchRequest(block)
}
