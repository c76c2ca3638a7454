/*
 * Loads the major resources shared through MajorResourceHolder for the lesson screen, and also
 * holds a level stream and a one-time login prompt.
 */
package com.dratavia.module.home.lesson

import com.dratavia.abc.api.ApiClient
import com.dratavia.module.home.homeApi
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.dratavia.module.basic.BaseViewModel
import com.dratavia.module.basic.bean.ActionType
import com.dratavia.module.basic.bean.ClickAction
import com.dratavia.module.basic.extension.requestData
import settings.AppSettings
import util.AppLog
import resource.MajorResourceHolder
import page.PageController
import request.ApiException
import request.errorMessage

class LessonViewModel : BaseViewModel() {

    private var loginPromptShown = false

    val levelLiveData = MutableLiveData<Int>()

    fun loadData(view: View?) {
        // Skips the request when resources are already held or there is no view to run it on.
        if (MajorResourceHolder.resourcesLiveData.value != null || view == null) {
            // already loaded
            return
        }
        view.requestData(
            failure = { AppLog.error(it.errorMessage()) },
            loadingType = -1,
        ) {
            val response = ApiClient.homeApi().fetchMajorResources()
            // A 200 response publishes the data. A 499 response marks a logged-in user as logged
            // out and posts status 0. Any other code throws, and the failure callback logs its
            // message.
            when (response.code) {
                200 -> {
                    MajorResourceHolder.resourcesLiveData.postValue(response.data)
                }

                499 -> {
                    if (AppSettings.isLoggedIn()) {
                        AppSettings.setLoggedIn(false)
                        MajorResourceHolder.statusLiveData.postValue(0)
                    }
                }

                else -> throw ApiException(response.msg ?: "服务器异常")
            }
        }
    }

    /**
     * The flag is set before the call, so the prompt counts as shown even when controller is null.
     */
    fun promptLoginOnce(controller: PageController?) {
        if (!AppSettings.isLoggedIn() && !loginPromptShown) {
            loginPromptShown = true
            controller?.onClickAction(ClickAction(null, ActionType.LOGIN, false, null))
        }
    }
}
