package com.dratavia.module.home.special

import android.view.View
import androidx.lifecycle.MutableLiveData
import com.dratavia.abc.api.ApiClient
import com.dratavia.module.basic.BaseViewModel
import com.dratavia.module.basic.extension.launchSafely
import com.dratavia.module.home.bean.KetLevel
import com.dratavia.module.home.homeApi
import settings.AppSettings
import resource.MajorResourceHolder
import request.ApiException
import request.errorMessage as errorResult
import util.AppLog

class KetLevelViewModel : BaseViewModel() {
    val ketLevel = MutableLiveData<KetLevel>()

    /** Loads the KET levels while [view] is shown; a null view skips the request. */
    fun loadKetLevel(view: View?) {
        view ?: return
        view.launchSafely({ AppLog.error(it.errorResult()) }) {
            val response = ApiClient.homeApi().fetchKetLevel()
            when (response.code) {
                200 -> response.data?.let { ketLevel.postValue(it) }
                499 -> if (AppSettings.hasRefreshFlag()) {
                    AppSettings.setRefreshFlag(false)
                    MajorResourceHolder.levelChange().postValue(0)
                }
                else -> throw ApiException(response.msg ?: "服务器异常")
            }
        }
    }
}
