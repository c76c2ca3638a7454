/*
 * Fetches the level-selection list from the home API and publishes it through levelData. The
 * request runs inside launchSafely on the given view, and its error handler logs the failure. A
 * 499 reply instead sends a level-change signal, but only when the refresh flag is set.
 */
package com.dratavia.module.home.lesson.level

import com.dratavia.abc.api.ApiClient
import com.dratavia.module.home.homeApi
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.dratavia.module.basic.BaseViewModel
import com.dratavia.module.basic.extension.launchSafely
import com.dratavia.module.home.bean.LevelSelect
import settings.AppSettings
import util.AppLog
import resource.MajorResourceHolder
import request.ApiException
import request.errorMessage as errorResult

class PathLevelSelectViewModel : BaseViewModel() {
    val levelData = MutableLiveData<List<LevelSelect>>()
    fun requestLevelData(view: View?) {
        // Without a view, no request is launched and levelData keeps its previous value.
        view ?: return
        view.launchSafely({ AppLog.error(it.errorResult()) }) {
            val handler = ApiClient.homeApi()
            val response = handler.fetchLevelSelect()
            when (response.code) {
                200 -> {
                    val data = response.data as List<LevelSelect>
                    // postValue lets the result be published from whatever thread the launched
                    // block runs on.
                    levelData.postValue(data)
                }
                499 -> {
                    if (AppSettings.hasRefreshFlag()) {
                        // The flag is cleared before posting, so repeated 499 replies emit at most
                        // one level-change event until the flag is set again.
                        AppSettings.setRefreshFlag(false)
                        MajorResourceHolder.levelChange().postValue(0)
                    }
                }
                else -> throw ApiException(response.msg ?: "服务器异常")
            }
        }

    }
}
