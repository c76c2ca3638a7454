/*
 * Loads gift levels from the API, flattens their units into one list ordered by level and then by
 * unit, and publishes it through `units`. When a lesson is completed it is marked finished in
 * memory and its unit is saved locally under a "level_unit" key. Once every lesson in a unit is
 * finished, the server is told. `initUnitFinish` later restores lesson progress from that saved
 * copy into the unit already held in `units`, so `units` must be filled first.
 */
package com.dratavia.module.gift

import android.view.View
import androidx.lifecycle.MutableLiveData
import giftapi.ApiProvider
import com.dratavia.libdownload.DownloadManager
import com.dratavia.module.basic.BaseViewModel
import com.dratavia.module.basic.bean.Result
import com.dratavia.module.basic.extension.launchWithLoading
import com.dratavia.module.gift.bean.GiftUnit
import settings.AppSettings
import resource.MajorResourceHolder
import tracker.TrackerUtils
import request.ApiException
import request.launch
import request.serialize as toJson

class GiftViewModel : BaseViewModel() {

    val units = MutableLiveData<List<GiftUnit>>()

    fun initData(rootView: View?) {
        rootView?.launchWithLoading(showLoading = true) {
            val result = ApiProvider.instance.fetchGift()
            if (result.code == 200) {
                val data = mutableListOf<GiftUnit>()
                // Levels are sorted before their units are appended, so levels 2 and 1 give all of
                // level 1's units first. Each lesson takes its unit's finish flag, even when that
                // flag is false.
                result.gift?.sortedBy { it.level }?.forEach { gift ->
                    gift.units.forEach { unit ->
                        unit.lessons.forEach {
                            it.finish = unit.finish
                        }
                    }

                    data.addAll(gift.units.sortedBy { it.unit })
                }
                units.postValue(data)
            } else {
                val response = Result(result.code, result.msg, "")
                when (response.code) {
                    200 -> response.data
                    // A 499 response signs the user out only if they are still marked logged in.
                    // Any other non-200 code throws with the server message or a fallback text.
                    499 -> if (AppSettings.isLoggedIn()) {
                        AppSettings.setLoggedIn(false)
                        MajorResourceHolder.loginState().postValue(0)
                    }
                    else -> throw ApiException(response.msg ?: "服务器异常")
                }
            }
        }
    }

    fun changeLessonSuccess(imageId: Int?, currentItem: Int, cross: () -> Unit) {
        // currentItem must be a valid index. Only a missing list returns early.
        val unit = units.value?.get(currentItem) ?: return
        // A null imageId matches no lesson, but the all-finished check below still runs.
        val lesson = unit.lessons.firstOrNull { imageId != null && it.imageId == imageId }
        lesson?.let {
            it.finish = true
            launch {
                // For level 2, unit 3 the key is "2_3", the same key that `initUnitFinish`
                // queries.
                DownloadManager.getInstance()?.save("gift", unit.toJson(), "${unit.level}_${unit.unit}")
            }
        }
        // Report the unit once every lesson in it is finished
        if (unit.lessons.all { it.finish }) {
            TrackerUtils.execute {
                val result = ApiProvider.instance.finishUnit(unit.level, unit.unit)
                when (result.code) {
                    200 -> {
                        result.data
                        true
                    }
                    499 -> {
                        if (AppSettings.isLoggedIn()) {
                            AppSettings.setLoggedIn(false)
                            MajorResourceHolder.loginState().postValue(0)
                        }
                        false
                    }
                    else -> throw ApiException(result.msg ?: "服务器异常")
                }
            }
            // This runs on every call where the unit is complete, including repeat calls.
            cross()
        }
    }

    fun initUnitFinish(unit: GiftUnit, done: () -> Unit) {
        if (unit.finish) done() else launch {
            // Restore lesson progress from the locally saved copy of the unit
            DownloadManager.getInstance()?.query("gift", "${unit.level}_${unit.unit}")?.value
                ?.let { AppSettings.gson().fromJson(it, GiftUnit::class.java).lessons }
                ?.let { lessons ->
                    units.value?.firstOrNull { it.level == unit.level && it.unit == unit.unit }?.lessons
                        ?.forEach { local ->
                            val lesson = lessons.firstOrNull { local.imageId == it.imageId }
                            // Lessons absent from the saved copy are reset to unfinished.
                            local.finish = lesson != null && lesson.finish
                        }
                }
            done()
        }
    }
}
