/*
 * Adds a LessonPopUp extension that reports an action with its ad id and url.
 */
package com.dratavia.module.home.bean

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import tracker.TrackerUtils
import util.AppLog

fun LessonPopUp.pbTrace(lifecycle: LifecycleOwner, action: String) {
    // Nothing is tracked unless AppLog.isNotEmpty accepts adId.
    if (AppLog.isNotEmpty(this.adId)) {
        // The launch runs in the owner's lifecycleScope, so it is cancelled when that lifecycle is
        // destroyed.
        lifecycle.lifecycleScope.launch {
            TrackerUtils.track(
                action,
                adId ?: "",
                url
            )
        }
    }
}
