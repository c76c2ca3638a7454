/*
 * Keeps the book screen's state in LiveData and fills it from the home API. initData loads the
 * level info and picks its default level. getBookList fetches the groups for one level, flattens
 * their books into bookList and posts the raw groups to popUps. clearResources fetches the list
 * again for the current selectedLevel, but only if a list was loaded before. Each request treats
 * code 200 as success and 499 as a logout when logged in; any other code throws ServerException
 * with the server message or a fallback text.
 */
package com.dratavia.module.home.book

import com.dratavia.abc.api.ApiClient
import com.dratavia.module.home.homeApi
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.dratavia.module.basic.BaseViewModel
import com.dratavia.module.basic.extension.launchWithLoading
import com.dratavia.module.home.bean.BookEntity
import com.dratavia.module.home.bean.Level
import com.dratavia.module.home.bean.PadBookEntity
import settings.AppSettings
import resource.MajorResourceHolder
import request.ServerException
import request.launch

class HomeBookViewModel : BaseViewModel() {

    /**
     * Filled by initData from fetchLevel; it stays null until the first successful response.
     */
    val level = MutableLiveData<Level?>()

    // bookList
    val bookList = MutableLiveData<List<BookEntity>?>()

    // 选中的tab的index
    val selectedIndex = MutableLiveData<Int>()

    // 选中的等级，请求bookList需要用到
    val selectedLevel = MutableLiveData<String?>()

    /**
     * The unflattened groups from the last getBookList call, each still holding its own bookList.
     */
    val popUps = MutableLiveData<List<PadBookEntity>?>()

    /**
     * Does nothing when sourceView is null, because the request runs through launchWithLoading on
     * that view; values are posted, so observers get them after the coroutine finishes.
     */
    fun initData(sourceView: View?) {
        sourceView?.launchWithLoading {
            val response = ApiClient.homeApi().fetchLevel()
            when (response.code) {
                200 -> response.data?.let {
                    level.postValue(it)
                    selectedLevel.postValue(it.defaultLevel)
                }
                // 499 时退出登录状态
                499 -> if (AppSettings.isLoggedIn()) {
                    AppSettings.setLoggedIn(false)
                    MajorResourceHolder.logoutEvent().postValue(0)
                }
                else -> throw ServerException(response.msg ?: "服务器异常")
            }
        }
    }

    /**
     * Needs both a level and a view; if either is null, no request is made and bookList stays as
     * it was.
     */
    fun getBookList(sourceView: View?, level: String?) {
        if (level == null || sourceView == null) {
            return
        }
        sourceView.launchWithLoading {
            val response = ApiClient.homeApi().fetchBookList(level)
            when (response.code) {
                200 -> {
                    val data = response.data
                    val list = ArrayList<BookEntity>()
                    // Joins each group's books in order, so groups of 3 and 2 books give a list of
                    // 5; null data posts an empty list, not null.
                    data?.forEach { entity ->
                        list.addAll(entity.bookList)
                    }
                    bookList.postValue(list)
                    popUps.postValue(data)
                }
                // 499 时退出登录状态
                499 -> if (AppSettings.isLoggedIn()) {
                    AppSettings.setLoggedIn(false)
                    MajorResourceHolder.logoutEvent().postValue(0)
                }
                else -> throw ServerException(response.msg ?: "服务器异常")
            }
        }
    }

    /**
     * Skipped when no list was ever loaded, so only a screen that has shown books fetches again;
     * popUps is not touched here.
     */
    override fun clearResources() {
        // 更新缓存的数据
        if (bookList.value != null) {
            launch {
                // Reads the level when the coroutine runs, so a level chosen after launch is used;
                // a null level ends the coroutine with no request.
                val l = selectedLevel.value ?: return@launch
                val response = ApiClient.homeApi().fetchBookList(l)
                when (response.code) {
                    200 -> {
                        val list = ArrayList<BookEntity>()
                        response.data?.forEach { entity ->
                            list.addAll(entity.bookList)
                        }
                        bookList.postValue(list)
                    }
                    // 499 时退出登录状态
                    499 -> if (AppSettings.isLoggedIn()) {
                        AppSettings.setLoggedIn(false)
                        MajorResourceHolder.logoutEvent().postValue(0)
                    }
                    else -> throw ServerException(response.msg ?: "服务器异常")
                }
            }
        }
    }
}
