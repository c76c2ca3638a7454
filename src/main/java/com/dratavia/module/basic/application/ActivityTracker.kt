/*
 * Keeps the shared set of live activity class names in step with the lifecycle: a name is added
 * when an activity is created and removed when one is destroyed.
 */
package com.dratavia.module.basic.application

import android.app.Activity
import android.os.Bundle
import helper.ActivityCallbacksAdapter

/** 在回调里维护 [BaseApplication.activityClassNames] */
class ActivityTracker : ActivityCallbacksAdapter() {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activity.componentName?.className?.let { BaseApplication.activityClassNames.add(it) }
    }

    override fun onActivityDestroyed(activity: Activity) {
        activity.componentName?.className?.let { BaseApplication.activityClassNames.remove(it) }
    }
}
