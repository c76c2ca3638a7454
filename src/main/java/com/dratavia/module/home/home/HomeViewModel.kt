/*
 * Fetches the home portal data and the lesson list from the home API and publishes them to
 * observers through two LiveData fields. Every request handles its response code the same way: 200
 * posts the data, 499 clears the login-expired flag and signals a login state change, and any
 * other code throws a ServerException with the server message or a fixed fallback. homeAndIcon and
 * clearResources run both requests in sequence, home first, so an exception on home skips the
 * lesson request. icon and netHome each run one request and log errors.
 */
package com.dratavia.module.home.home

import com.dratavia.abc.api.ApiClient
import com.dratavia.module.home.homeApi
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.dratavia.module.basic.BaseViewModel
import com.dratavia.module.basic.extension.withLoading
import com.dratavia.module.home.bean.BaseLesson
import com.dratavia.module.home.bean.HomeEntity
import settings.AppSettings
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import util.AppLog
import resource.MajorResourceHolder
import request.ServerException
import request.launch

class HomeViewModel : BaseViewModel() {
    /**
     * Written only with postValue from request coroutines, so observers receive values on the main
     * thread, and a second post made before delivery replaces the first.
     */
    val homeData = MutableLiveData<HomeEntity>()
    val lessonData = MutableLiveData<BaseLesson>()

    override fun clearResources() {
        // Refetches only when home data was loaded before; if no value was ever posted, the call
        // does nothing.
        if (homeData.value != null) {
            launch {
                //依次执行home和icon接口
                val homeJob = coroutineScope {
                    async {
                        val homeRes = ApiClient.homeApi().fetchHome()
                        when (homeRes.code) {
                            200 -> {
                                homeData.postValue(homeRes.data); true
                            }
                            499 -> {
                                //登录过期
                                if (AppSettings.isLoginExpired()) {
                                    AppSettings.setLoginExpired(false)
                                    //发送登录状态更新
                                    MajorResourceHolder.loginState().postValue(0)
                                }
                                false
                            }
                            else -> throw ServerException(homeRes.msg ?: "服务器异常")
                        }
                    }
                }
                homeJob.await()

                // 执行 icon 请求
                val courseJob = coroutineScope {
                    async {
                        val Courseres = ApiClient.homeApi().fetchLesson()
                        when (Courseres.code) {
                            200 -> {
                                lessonData.postValue(Courseres.data); true
                            }
                            499 -> {
                                //登录过期
                                if (AppSettings.isLoginExpired()) {
                                    AppSettings.setLoginExpired(false)
                                    //发送登录状态更新
                                    MajorResourceHolder.loginState().postValue(0)
                                }
                                false
                            }
                            else -> throw ServerException(Courseres.msg ?: "服务器异常")
                        }
                    }
                }
                courseJob.await()
            }
        }
    }

    fun homeAndIcon(view: View?) {
        // With a null view nothing is fetched; otherwise both requests run inside withLoading, one
        // after the other.
        view?.withLoading {
            // 执行 home 请求
            val homeRes = ApiClient.homeApi().fetchHome()
            when (homeRes.code) {
                200 -> {
                    homeData.postValue(homeRes.data)
                }
                // A 499 here still lets the lesson request below run; only the exception from the
                // else branch stops it.
                499 -> {
                    //登录过期
                    if (AppSettings.isLoginExpired()) {
                        AppSettings.setLoginExpired(false)
                        //发送登录状态更新
                        MajorResourceHolder.loginState().postValue(0)
                    }

                }
                else -> throw ServerException(homeRes.msg ?: "服务器异常")
            }

            // 执行 icon 请求
            val iconRes = ApiClient.homeApi().fetchLesson()
            when (iconRes.code) {
                200 -> {
                    lessonData.postValue(iconRes.data)
                }
                499 -> {
                    //登录过期
                    if (AppSettings.isLoginExpired()) {
                        AppSettings.setLoginExpired(false)
                        //发送登录状态更新
                        MajorResourceHolder.loginState().postValue(0)
                    }

                }
                else -> throw ServerException(iconRes.msg ?: "服务器异常")
            }
        }

    }

    //获取课程
    fun icon() {
        // The onError lambda logs whatever error it receives, such as the ServerException thrown
        // below for unexpected codes.
        launch(
            onError = { AppLog.log(it) },
        ) {
            val iconRes = ApiClient.homeApi().fetchLesson()
            when (iconRes.code) {
                200 -> {
                    lessonData.postValue(iconRes.data)
                }
                499 -> {
                    //登录过期
                    if (AppSettings.isLoginExpired()) {
                        AppSettings.setLoginExpired(false)
                        //发送登录状态更新
                        resource.MajorResourceHolder.loginState().postValue(0)
                    }
                }
                else -> throw request.ServerException(iconRes.msg ?: "服务器异常")
            }
        }
    }

    //首页，门户接口
    fun netHome() {
        // Same code handling as icon, but for the home endpoint, so only homeData changes and
        // lessonData keeps its last value.
        launch(
            onError = { AppLog.log(it) },
        ) {
            val homeRes = ApiClient.homeApi().fetchHome()
            when (homeRes.code) {
                200 -> {
                    homeData.postValue(homeRes.data)
                }
                499 -> {
                    //登录过期
                    if (AppSettings.isLoginExpired()) {
                        AppSettings.setLoginExpired(false)
                        //发送登录状态更新
                        resource.MajorResourceHolder.loginState().postValue(0)
                    }
                }
                else -> throw request.ServerException(homeRes.msg ?: "服务器异常")
            }
        }
    }
}
