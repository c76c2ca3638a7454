/*
 * Fetches the bound devices and publishes them through the devices LiveData. The request runs
 * inside a loading view drawn over the given container. Code 499 marks the session logged out.
 * Other non-200 codes throw ServerException inside the loading block.
 */
package com.dratavia.abc.set.device

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import app.ApiProvider
import settings.AppSettings
import com.dratavia.abc.bean.Device
import com.dratavia.module.basic.BaseViewModel
import com.dratavia.module.basic.extension.showLoadingView
import request.ServerException
import resource.MajorResourceHolder

class DeviceViewModel : BaseViewModel() {
    val devices = MutableLiveData<List<Device>>()

    fun initData(container: View?) {
        (container as? ViewGroup)?.showLoadingView(
            bacColor = Color.parseColor("#F7F8FB")
        ) {
            val response = ApiProvider.api().fetchDevices()
            if (response.code == 200) {
                // postValue lets this emit off the main thread. A missing deviceVOS posts null.
                devices.postValue(response.data?.deviceVOS)
            } else if (response.code == 499) {
                if (AppSettings.isLoggedIn()) {
                    AppSettings.setLoggedIn(false)
                    MajorResourceHolder.loginStateLiveData().postValue(0)
                }
            } else {
                throw ServerException(response.msg ?: "服务器异常")
            }
        }
    }
}
