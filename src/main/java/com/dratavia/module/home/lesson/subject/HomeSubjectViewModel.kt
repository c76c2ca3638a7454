/*
 * Fetches the subject card list from the home API and publishes it through LiveData, either
 * through launchRequest or through a coroutine launched from a View. Both paths branch on the
 * response code in the same way. Code 200 posts the cards. Code 499 clears
 * AppSettings.isRefreshNeeded and posts 0 to MajorResourceHolder's status LiveData. Any other code
 * throws ServerException with the response message or a fixed fallback text.
 */
package com.dratavia.module.home.lesson.subject

import com.dratavia.abc.api.ApiClient
import com.dratavia.module.home.homeApi
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.dratavia.module.basic.BaseViewModel
import com.dratavia.module.basic.extension.launchSafely
import com.dratavia.module.home.bean.LessonSubjectCard
import util.AppLog
import request.ServerException
import request.errorMessage
import request.launchRequest
import resource.MajorResourceHolder
import settings.AppSettings

class HomeSubjectViewModel : BaseViewModel() {
    /**
     * Set with postValue, so it can be written from the request coroutine rather than only the
     * main thread.
     */
    val cards = MutableLiveData<List<LessonSubjectCard>>()
    /**
     * Only getCardData writes this: 0 after cards are posted, and 1 from its error handler.
     */
    val status = MutableLiveData<Int>()

    fun getCardData() {
        launchRequest({
            // Error callback passed to launchRequest; it logs and posts 1 to status.
            AppLog.show(it)
            status.postValue(1)
        }) {
            val result = ApiClient.homeApi().fetchCards()
            when (result.code) {
                200 -> {
                    // A null list posts nothing, so cards and status keep their previous values.
                    val cardList = result.data as List<LessonSubjectCard>?
                    if (cardList != null) {
                        cards.postValue(cardList)
                        status.postValue(0)
                    }
                }
                499 -> {
                    // The flag check means the 0 is posted only once, until something sets the
                    // flag to true again.
                    if (AppSettings.isRefreshNeeded) {
                        AppSettings.isRefreshNeeded = false
                        MajorResourceHolder.statusLiveData().postValue(0)
                    }
                }
                else -> {
                    throw ServerException(result.msg ?: "服务器异常")
                }
            }

        }
    }

    fun loadCardsOnClick(view: View?) {
        // Nothing runs when view is null.
        view?.launchSafely({
            AppLog.show(it.errorMessage())
        }) {
            val result = ApiClient.homeApi().fetchCards()

            when (result.code) {
                200 -> {
                    // Unlike getCardData, a null list becomes an empty list here, so observers are
                    // cleared rather than left unchanged.
                    cards.postValue(result.data as List<LessonSubjectCard>? ?: emptyList())
                }

                499 -> {
                    if (AppSettings.isRefreshNeeded) {
                        AppSettings.isRefreshNeeded = false
                        MajorResourceHolder.statusLiveData().postValue(0)
                    }
                }
                else -> {
                    throw ServerException(result.msg ?: "服务器异常")
                }
            }
        }
    }

}
