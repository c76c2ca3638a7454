/*
 * Loads the home expand data from homeApi and publishes it through three LiveData fields. initData
 * does its fetch once, while neither pad cards nor a card URL has been loaded. It runs the work
 * tied to a view. In demo mode it fetches pad extension cards; otherwise it fetches the card URL
 * and then the expand data, one after the other. clearResources fetches the expand data again,
 * except in demo mode. Every response is handled the same way: 200 posts non-null data, 499 may
 * trigger a refresh signal, and any other code throws a ServerException.
 */
package com.dratavia.module.home.expand

import com.dratavia.abc.api.ApiClient
import com.dratavia.module.home.homeApi
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.dratavia.module.basic.BaseViewModel
import com.dratavia.module.basic.extension.launchWhenAttached
import com.dratavia.module.home.bean.CardUrl
import com.dratavia.module.home.bean.Expend
import com.dratavia.module.home.bean.PadExtensionCard
import resource.MajorResourceHolder
import request.ServerException
import request.launchRequest
import settings.AppSettings

class ExpendViewModel : BaseViewModel() {
    /**
     * Every field is set with postValue, so observers receive new values later on the main thread
     * rather than at once.
     */
    val expendLiveData = MutableLiveData<Expend>()
    val cardUrlLiveData = MutableLiveData<CardUrl>()
    val padCardsLiveData = MutableLiveData<List<PadExtensionCard>>()

    override fun clearResources() {
        // In demo mode no request is made, and expendLiveData keeps its current value.
        if (AppSettings.isDemoMode()) {
            return
        }
        launchRequest {
            val response = ApiClient.homeApi().fetchExpend()
            when (response.code) {
                200 -> {
                    // A 200 response with null data leaves the LiveData unchanged.
                    response.data?.let {
                        expendLiveData.postValue(it)
                    }
                }

                499 -> {
                    // The expired flag is cleared before posting, so further 499 responses post no
                    // new refresh until the flag is set again.
                    if (AppSettings.isTokenExpired()) {
                        AppSettings.setTokenExpired(false)
                        MajorResourceHolder.refreshState.postValue(0)
                    }
                }

                else -> {
                    // Uses the server's msg, or a fixed fallback text when msg is null.
                    throw ServerException(response.msg ?: "服务器异常")
                }
            }
        }
    }

    fun initData(v: View?) {
        // Only pad cards and the card URL are checked, not expendLiveData; after one successful
        // load of either, later calls do nothing.
        if (padCardsLiveData.value == null && cardUrlLiveData.value == null) {
            // If the view is null, nothing is fetched.
            v?.launchWhenAttached {
                if (AppSettings.isDemoMode()) {
                    val response = ApiClient.homeApi().fetchPadExtension()
                    when (response.code) {
                        200 -> {
                            response.data?.cards?.let {
                                padCardsLiveData.postValue(it)
                            }
                        }

                        499 -> {
                            if (AppSettings.isTokenExpired()) {
                                AppSettings.setTokenExpired(false)
                                MajorResourceHolder.refreshState.postValue(0)
                            }
                        }

                        else -> {
                            throw ServerException(response.msg ?: "服务器异常")
                        }
                    }
                } else {
                    // If this throws, the request below for the expand data never runs.
                    val cardUrlResponse = ApiClient.homeApi().fetchCardUrl()
                    when (cardUrlResponse.code) {
                        200 -> {
                            cardUrlResponse.data?.let {
                                cardUrlLiveData.postValue(it)
                            }
                        }

                        499 -> {
                            if (AppSettings.isTokenExpired()) {
                                AppSettings.setTokenExpired(false)
                                MajorResourceHolder.refreshState.postValue(0)
                            }
                        }

                        else -> {
                            throw ServerException(cardUrlResponse.msg ?: "服务器异常")
                        }
                    }
                    // Still runs after a 499 for the card URL, because that branch does not throw.
                    val expendResponse = ApiClient.homeApi().fetchExpend()
                    when (expendResponse.code) {
                        200 -> {
                            expendResponse.data?.let {
                                expendLiveData.postValue(it)
                            }
                        }

                        499 -> {
                            if (AppSettings.isTokenExpired()) {
                                AppSettings.setTokenExpired(false)
                                MajorResourceHolder.refreshState.postValue(0)
                            }
                        }

                        else -> {
                            throw ServerException(expendResponse.msg ?: "服务器异常")
                        }
                    }
                }
            }
        }
    }
}
