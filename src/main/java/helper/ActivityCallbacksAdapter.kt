/*
 * Implements every callback of Application.ActivityLifecycleCallbacks as an empty method. A
 * subclass registered with registerActivityLifecycleCallbacks then overrides only the events it
 * uses. The class is open, so each of these methods can be overridden.
 */
package helper

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Application.ActivityLifecycleCallbacks with empty methods, to override only the ones needed. */
open class ActivityCallbacksAdapter : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
