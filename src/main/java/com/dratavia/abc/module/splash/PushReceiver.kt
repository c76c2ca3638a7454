/*
 * When a push notification is tapped, this opens SplashActivity and hands over the notification
 * extras as push_extra.
 */
package com.dratavia.abc.module.splash

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

class PushReceiver: JPushMessageReceiver() {
    override fun onNotifyMessageOpened(
        context: Context?,
        message: NotificationMessage?
    ) {
        // A null context does nothing, while a null message still starts the splash screen with a
        // null extra.
        context?.apply {
            val forceIntent = Intent().apply {
                // NEW_TASK is required because the activity is started from a non-Activity
                // context.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                component = ComponentName(context, SplashActivity::class.java)
                putExtra("push_extra", message?.notificationExtras)
            }
            startActivity(forceIntent)
        }
    }
}
