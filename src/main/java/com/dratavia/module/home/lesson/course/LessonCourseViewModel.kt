/*
 * Keeps the lesson-course screen's card list and notice in LiveData and loads them from the home
 * API. reloadCards either replaces the list or extends it at one end, using the first or last
 * card's number as the paging anchor. A shared map from card number to cid is filled by
 * cacheAdjacentCids around a chosen card. updateNeededCards sends that map to the server and posts
 * the returned cards. A reload of type 0 empties the map, and any 499 response may post a global
 * refresh signal once per needsRefresh flag.
 */
package com.dratavia.module.home.lesson.course

import com.dratavia.abc.api.ApiClient
import com.dratavia.module.home.homeApi
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.dratavia.module.basic.BaseViewModel
import com.dratavia.module.basic.extension.showLoadingView
import com.dratavia.module.home.bean.LessonCard
import com.dratavia.module.home.bean.LessonCardData
import com.dratavia.module.home.bean.LessonNotice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.AppLog
import request.ServerException
import request.launchRequest
import request.launchRequestWithCallback
import request.errorMessage as toMessage
import resource.MajorResourceHolder
import settings.AppSettings
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class LessonCourseViewModel : BaseViewModel() {

    init {
        // Holds the most recently constructed instance weakly, so the companion's static helpers
        // can read its card list without keeping the ViewModel alive.
        instanceRef = WeakReference(this)
    }


    val cardsLiveData = MutableLiveData<List<LessonCard>>()

    val noticeLiveData = MutableLiveData<LessonNotice>()

    val refreshStateLiveData = MutableLiveData<Int>()


    val neededCardsLiveData = MutableLiveData<List<LessonCard>>()


    /**
     * 重新加载数据
     * @param type -1 右 0 不动 1左
     */
    fun reloadCards(type: Int, dataType: Int = 0) {
        launchRequestWithCallback({
            AppLog.log(it)
        }, {
            refreshStateLiveData.value = 0
            // Each setValue is dispatched to active observers, so they see a 0 and then a 1 rather
            // than one merged value.
            refreshStateLiveData.value = 1
        }) {

            // For -1 the anchor is the first card's number and for 1 it is the last card's; type
            // 0, a missing or empty list, or a card with no number gives 0.
            val cardNo = cardsLiveData.value?.let { list ->
                if (list.isNotEmpty()) {
                    val cardView = when (type) {
                        -1 -> {
                            list.first()
                        }
                        1 -> {
                            list.last()
                        }
                        else -> {
                            null
                        }
                    }
                    cardView?.cardNO ?: 0
                } else 0
            } ?: 0

            // Only type -1 asks with direction 0; both 0 and 1 ask with direction 1.
            val dirType = if (type == -1) 0 else 1


            val lessonCardResp = ApiClient.homeApi().getCourseCards(cardNo, dirType)
            when (lessonCardResp.code) {
                200 -> {

                    lessonCardResp.data?.apply {
                        withContext(Dispatchers.IO) {
                            val value = when (type) {
                                -1 -> {
                                    val addMore = false
                                    val cards = toCardList(myCoursePageVOS, addMore)
                                    // The fetched cards go in front of the existing ones, e.g.
                                    // existing [5,6] plus fetched [3,4] gives [3,4,5,6].
                                    cardsLiveData.value?.let { cards.addAll(it) }
                                    cards
                                }
                                0 -> {
                                    val addMore = true
                                    // A fresh load replaces the whole list and starts with the
                                    // "more" placeholder.
                                    toCardList(myCoursePageVOS, addMore)
                                }
                                1 -> {
                                    val addMore = false
                                    val cards = toCardList(myCoursePageVOS, addMore)
                                    // The existing cards are kept in front and the fetched ones
                                    // follow, e.g. existing [5,6] plus fetched [7,8] gives
                                    // [5,6,7,8].
                                    cardsLiveData.value?.let { cards.addAll(0, it) }
                                    cards
                                }
                                else -> null
                            }
                            value?.let {
                                cardsLiveData.postValue(it)
                                if (type == 0) {
                                    // After a full replace, cached numbers no longer refer to the
                                    // shown list, so the shared cache is emptied.
                                    withContext(Dispatchers.Main) { clearCache() }
                                }
                            }
                        }
                    } ?: run {
                        // 首次加载无数据时清空列表
                        if (type == 0) {
                            cardsLiveData.postValue(emptyList())
                        }
                    }
                }
                499 -> {
                    // The flag is cleared before posting, so further 499 responses post nothing
                    // until the flag is set again.
                    if (AppSettings.needsRefresh()) {
                        AppSettings.setNeedsRefresh(false)
                        MajorResourceHolder.refreshState().postValue(0)

                    }
                }
                else -> throw ServerException(lessonCardResp.msg ?: "服务器异常")
            }

        }
    }

    /** 转换为 bean */
    private fun toCardList(
        list: List<LessonCardData>,
        addMore: Boolean
    ): ArrayList<LessonCard> {
        val cardList = ArrayList<LessonCard>()

        // "今天" maps to the start of the current day. headId holds seconds: parsed millis /
        // 1000.
        val todayTime = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        // A full title carries the year; the short form has none, so SimpleDateFormat leaves the
        // year at its 1970 default.
        val sdfYear = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
        val sdfShort = SimpleDateFormat("MM月dd日", Locale.CHINA)

        if (addMore) {
            // Placeholder row with "more" as its marker, -1 and -1L in two fields, and blank,
            // false, zero or null values elsewhere.
            cardList.add(
                LessonCard(
                    "", "", "", -1, "more", 0, false, false, null, null, null, false, 0, null, "",
                    null, "", null, null, null, -1L, "", null, null, 0L, 0L, null, null, "", null, "", null, null
                )
            )
        }

        // Cards are flattened in server order, and each card is tagged with its group's title.
        list.forEach { cardVo ->
            cardVo.cardVOs.forEach { card ->
                card.headId = when {
                    // For example, a parsed value of 1700000000000 ms becomes a headId of
                    // 1700000000 s. A title that matches neither format makes parse throw, and
                    // that aborts the whole conversion.
                    cardVo.dateTitle == "今天" -> todayTime
                    cardVo.dateTitle.contains("年") -> sdfYear.parse(cardVo.dateTitle).time
                    else -> sdfShort.parse(cardVo.dateTitle).time
                } / 1000
                card.dateTitle = cardVo.dateTitle
                cardList.add(card)
            }
        }

        return cardList
    }

    /** 重新请求全部数据 */
    override fun clearResources() {
        // Clearing resources triggers a full reload of the notice and the cards.
        updateAllData()
    }

    /** 首页初始化数据以及网络请求 */
    fun initNetData(loadingView: View?) {
        // Failures inside the loading view are only logged as a message; no LiveData is changed.
        loadingView?.showLoadingView({ AppLog.log(it.toMessage()) }) {

            ApiClient.homeApi().getLessonNotice()
                .apply {
                    when (code) {
                        // The notice is posted even when data is null.
                        200 -> noticeLiveData.value = data
                        499 -> {
                            if (AppSettings.needsRefresh()) {
                                AppSettings.setNeedsRefresh(false)
                                MajorResourceHolder.refreshState().postValue(0)

                            }
                        }
                        else -> throw ServerException(msg ?: "服务器异常")
                    }
                }

            // Runs after both 200 and 499; only a thrown exception skips the card load.
            reloadCards(0)

        }
    }


    /** 网络请求所有 */
    fun updateAllData() {
        launchRequest({ AppLog.log(it) }) {
            ApiClient.homeApi()
                .getLessonNotice()
                .apply {
                    when (code) {
                        // Unlike initNetData, the cards reload only when the notice request
                        // returns 200 with non-null data.
                        200 -> data?.let {
                            noticeLiveData.value = it
                            reloadCards(0)
                        }
                        499 -> {
                            if (AppSettings.needsRefresh()) {
                                AppSettings.setNeedsRefresh(false)
                                MajorResourceHolder.refreshState().postValue(0)

                            }
                        }
                        else -> throw ServerException(msg ?: "服务器异常")
                    }
                }
        }
    }


    /** 更新卡片 */
    fun updateNeededCards() {

        val cardInfo = buildCacheStrings()
        // Snapshot of the map at send time, used afterwards to tell which entries the server has
        // answered.
        val sentCache = HashMap(cardNoToCidCache)
        // An empty cache yields an empty array, so no request is made.
        if (cardInfo.isNotEmpty()) {

            launchRequest {
                // The cid string is passed first and the number string second, the reverse of the
                // order in the array.
                ApiClient.homeApi()
                    .getNeededCards(cardInfo[1], cardInfo[0])
                    .apply {
                        when (code) {
                            200 -> data?.apply {
                                neededCardsLiveData.postValue(this)
                                // An entry is removed only if its cid is unchanged, so entries
                                // cached or overwritten during the request stay for the next call.
                                sentCache.forEach { (no, cid) ->
                                    if (cardNoToCidCache[no] == cid) cardNoToCidCache.remove(no)
                                }
                            }
                            499 -> {
                                if (AppSettings.needsRefresh()) {
                                    AppSettings.setNeedsRefresh(false)
                                    MajorResourceHolder.refreshState().postValue(0)

                                }
                            }
                            else -> throw ServerException(msg ?: "服务器异常")
                        }
                    }
            }
        }
    }


    companion object {
        /**
         * Outside this class, only the init block can set it.
         */
        var instanceRef: WeakReference<LessonCourseViewModel>? = null
            private set
        /**
         * Shared across all instances and accessed without synchronization; the key is cardNO and
         * the value is cid.
         */
        val cardNoToCidCache = hashMapOf<Int, String>()


        /**
         * Does nothing if there is no live instance, no card list, or no card with this cid.
         */
        fun cacheAdjacentCids(cid: String) {
            instanceRef?.get()?.let { viewModel ->
                viewModel.cardsLiveData.value?.let { cards ->
                    cards.indexOfFirst { cid == it.cid }
                        .takeIf { it != -1 }?.let { index ->
                            // 前结
                            if (index - 1 >= 0) {
                                cards[index - 1].let {
                                    // Neighbours are cached even when their cid is an empty
                                    // string; only the current card filters out empty values.
                                    it.cid?.let { cardCid -> cardNoToCidCache[it.cardNO] = cardCid }
                                }
                            }
                            // 当前结
                            cards[index].let {
                                it.cid?.let { cardCid ->
                                    if (cardCid.isNotEmpty()) cardNoToCidCache[it.cardNO] = cardCid
                                }
                            }
                            // 后结
                            if (index + 1 < cards.size) {
                                cards[index + 1].let {
                                    it.cid?.let { cardCid -> cardNoToCidCache[it.cardNO] = cardCid }
                                }
                            }
                        }
                }
            }
        }

        fun clearCache() {
            cardNoToCidCache.clear()
        }

        fun buildCacheStrings(): Array<String> {
            val noBuf = StringBuilder()
            val cidBuf = StringBuilder()

            // Both buffers are filled in one pass, so position i in the numbers string matches
            // position i in the cids string.
            cardNoToCidCache.forEach { (t, u) ->
                noBuf.append("$t|")
                cidBuf.append("$u|")
            }
            // Removes the trailing separator, e.g. {3:"a", 5:"b"} gives "3|5" and "a|b".
            if (noBuf.isNotEmpty()) noBuf.deleteCharAt(noBuf.length - 1)
            if (cidBuf.isNotEmpty()) cidBuf.deleteCharAt(cidBuf.length - 1)

            // Returns either an empty array or exactly two strings, numbers first and cids second.
            return if (noBuf.isEmpty()) {
                emptyArray()
            } else {
                arrayOf(noBuf.toString(), cidBuf.toString())
            }
        }
    }
}
