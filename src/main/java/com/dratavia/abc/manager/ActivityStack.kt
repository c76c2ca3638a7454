package com.dratavia.abc.manager

import android.app.Activity

/** The screens opened on top of the old H5 page, which SimpleWebActivity closes (clear) as it goes. */
class ActivityStack {
    private val activities = ArrayList<Activity>()

    fun clear() {
        activities.forEach { it.finish() }
        activities.clear()
    }

    companion object {
        val instance: ActivityStack by lazy { ActivityStack() }
    }
}
