/*
 * Each resume looks up the word page config for the user's course level and sends its tab image to
 * a MusicCallbacks host; any null link skips the update.
 */
package com.dratavia.abc.nhome

import callback.MusicCallbacks
import com.dratavia.abc.web.WebFragment
import com.dratavia.module.basic.bean.MajorResources
import resource.MajorResourceHolder
import settings.AppSettings

class WordFragment : WebFragment() {
    override fun onResume() {
        super.onResume()
        val resources = MajorResourceHolder.resourcesLiveData().value as MajorResources? ?: return
        val wordPage = resources.wordPage ?: return
        val levelConfigs = wordPage.levelConfigs ?: return
        val levelConfig = levelConfigs.firstOrNull {
            // No user or course position means level 0.
            val level = AppSettings.getUser()?.course_position?.level ?: 0
            it.level == level
        } ?: return
        val tabImage = levelConfig.tabImage ?: return
        (host as? MusicCallbacks)?.setTabImage(tabImage)
    }
}
