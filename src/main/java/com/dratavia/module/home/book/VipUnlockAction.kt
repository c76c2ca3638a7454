/*
 * Opens the VIP unlock web page in the app's current orientation using the fragment's context, and
 * does nothing when the fragment has no context.
 */
package com.dratavia.module.home.book

import settings.AppSettings
import utils.ActivityUtils

class VipUnlockAction(private val fragment: HomeBookFragment): () -> Unit  {
    override fun invoke() {
        fragment.context?.apply{
            ActivityUtils.openWebPage(
                    this,
                    "https://www.readingclub.example/onlinepages/library/vip_unlock",
            AppSettings.isLandscape())

        }
    }


}
