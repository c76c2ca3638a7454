/*
 * Drives a horizontally scrolling lesson path: the unit list and the path config are fetched
 * together and used to build a flat list of configs and a same-sized array of nodes, which stays
 * empty until each unit's lessons are fetched on demand. The view's scroll offsets are turned into
 * a linear node index and then a 1-based unit, which selects that unit and fetches it and its
 * neighbours. Node clicks are sent by nodeType to handlers that open a lesson, play a message,
 * show a dialog or load a page, using banner URLs from the path web request. A tab choice or
 * lesson cid saved before finishPage is read again by refresh, autoLoadLocation and
 * restoreLocation. Every request delivers on the main thread and is added to compositeDisposable.
 */
package com.dratavia.abc.lessonpath

import android.text.TextUtils
import android.util.SparseArray
import androidx.collection.ArrayMap
import com.orhanobut.logger.Logger
import com.google.gson.internal.LinkedTreeMap
import com.dratavia.abc.App
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BasePresenter
import com.dratavia.abc.bean.Config
import com.dratavia.abc.bean.LessonPathConfig
import com.dratavia.abc.bean.LessonUnit
import com.dratavia.abc.bean.NetResult
import com.dratavia.abc.bean.Node
import com.dratavia.abc.extensions.addToDisposeBag
import com.tencent.stat.StatService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.util.Properties

class LessonPathPresenter(view: LessonPathView) : BasePresenter<LessonPathView>(view) {

    var level = 1
    private val unitCache: SparseArray<ArrayMap<String, Any>> = SparseArray()
    /**
     * Every Config of every unit, in bizData group order; a position in this list is the linear
     * node index used by nodes, scores and scroll math.
     */
    private val configs: MutableList<Config> = ArrayList()
    /**
     * One entry per bizData group: score is the linear index of the group's first config, and
     * completed means a fetch for that unit has already been started.
     */
    private val units: MutableList<LessonProgress2> = ArrayList()
    /**
     * Sized to configs.size when the config arrives; slots stay null until loadUnit copies that
     * unit's fetched nodes into them.
     */
    private var nodes: Array<Node?> = arrayOfNulls(0)
    private var selectedUnit = 1
    private var defaultUnit = 1
    private var defaultLevel = 1
    /**
     * Last 0-based unit sent to scrollToUnit; -1 makes the next call go through even for the same
     * unit.
     */
    private var lastSelectedPos = -1

    //items
    private var buyPageURL: String? = null
    private var levelExamPageURL: String? = null
    private var invityPageURL: String? = null
    private var readLessonPageURL: String? = null
    private var addTeacherPageURL: String? = null
    private var copyWriter: String? = null
    private var buyLandscape = true
    private var levelExamLandscape = false
    private var invityLandscape = true
    private var readLessonLandscape = true
    private var addTeacherLandscape = true
    private var remainCourseNum = 0
    private var residueCourseNum = 0
    private var vipTipShown = true

    /**
     * Set by selectTab and read by refresh, autoLoadLocation and resolvePendingUrl, which clears
     * it.
     */
    private var pendingJumpUrl: String? = null
    private var pendingLandscape = true
    private var pendingLessonCid: String? = null

    /**
     * Linear node index that locateCid and stepScrollIndex work on.
     */
    private var scrollIndex = 0
    /**
     * Horizontal scroll position in pixels: onScroll adds each delta, and the scroll methods
     * overwrite it with the absolute value they computed.
     */
    private var totalScrollX = 0
    /**
     * Last linear index computed in onScroll, so unit selection is checked again only when the
     * index changes.
     */
    private var lastIndex = 0
    /**
     * 1-based unit found by the latest onScroll; it stays 0 until then.
     */
    private var targetUnit = 0
    private var nextUnitIndex = 0
    private var prevUnitIndex = 0
    private var firstOffset = 0
    private var padStartOffset = 0f
    private var padItemWidth = 0f
    private var phoneItemWidth = 0f
    private var targetCid: String? = null

    /**
     * The unit and config requests are zipped and wait for each other; the path web and unit test
     * requests run on their own and may answer in any order.
     */
    fun loadData() {
        loadUnitAndConfig()
        loadPathWeb()
        loadUnitTestInfo()
    }

    /**
     * index is 1-based. The unit is marked before the request is made, so selecting it again does
     * nothing until resetUnitLoadedFlags runs; a failed request leaves the flag set as well.
     */
    private fun loadUnit(index: Int) {
        val unitIndex = index - 1
        if (unitIndex >= units.size || index < 1) return

        val unit = units[unitIndex]
        if (unit.completed) return
        unit.completed = true

        val subscribe = AppConfig.api.fetchUnitLesson(level, index)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    view?.showLessonDialog(result.code, result.msg, {
                        targetCid = result.data?.cid
                        // The start slot comes from the unit in the response, not from the
                        // requested index, and defaults to unit 1 (units[0]).
                        val startIndex = units[(result.data?.unit ?: 1) - 1].score
                        var position = startIndex
                        result.data?.nodes?.forEach { node ->
                            if (TextUtils.equals(node.nodeType, "guidepost")) {
                                // A guidepost node's details are replaced by a map that only holds
                                // its unit number.
                                val map = LinkedTreeMap<String, Any>()
                                map["unit"] = result.data?.unit ?: 1
                                node.nodeDetails = map
                            }
                            // Nodes that would fall past the end of the array are dropped, but
                            // position still advances. With score 3 and three nodes, slots 3, 4
                            // and 5 are filled.
                            if (position < nodes.size)
                                nodes[position] = node
                            position++
                        }
                        view?.showLessonPage(startIndex, result.data?.nodes?.size ?: 0, targetCid)
                        view?.showNodes(nodes)
                    }, {}) },
                        { _ ->
                            view?.showError("网络连接失败，请稍后重试")
                        })
        subscribe.addToDisposeBag(compositeDisposable)
    }

    /**
     * The result goes straight to the view; a failure is only printed.
     */
    private fun loadUnitTestInfo() {
        val subscribe = AppConfig.api.fetchUnitTestInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    view?.onUnitTestResult(result)
                }, {
                    it.printStackTrace()
                })
        subscribe.addToDisposeBag(compositeDisposable)
    }

    fun updateUnitTest(stageUnit: String) {
        // Nothing is done with the response; a failure is only printed.
        val subscribe = AppConfig.api.saveUnitExamPopup(stageUnit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                }, {
                    it.printStackTrace()
                })
        subscribe.addToDisposeBag(compositeDisposable)
    }

    /**
     * True only when there is no token and the type is one of the six listed types; with a token
     * it is always false.
     */
    private fun isOpenWithoutLogin(type: String): Boolean {
        if (AppConfig.hasToken()) {
            return false
        }
        return when (type) {
            "trialLesson", "ctLesson", "expandLesson", "readingLesson", "web",
            "major" -> true

            else -> false
        }
    }

    /**
     * The checks run in order: no-login redirect, the course-count short cut, the buy lock, then
     * dispatch by nodeType. Types not listed do nothing.
     */
    fun onNodeClick(node: Node) {
        val nodeDetails = node.nodeDetails
        val lessonCid = nodeDetails?.get("lessonCid") as? String

        // Without a token, the cid is kept for later and the page is asked to finish instead of
        // opening anything.
        if (isOpenWithoutLogin(node.nodeType)) {
            pendingLessonCid = lessonCid
            view?.finishPage()
            return
        }

        // When both course counts are above zero, every free type except trialLesson stops here
        // after hideLoading.
        if (remainCourseNum > 0 && residueCourseNum > 0 && isFreeNodeType(node.nodeType) && node.nodeType != "trialLesson") {
            view?.hideLoading()
            return
        }

        if (node.nodeCidBuyLock) {
            view?.showConfirmDialog(node.nodeCidBuyMsg, copyWriter, buyPageURL, buyLandscape, invityPageURL, invityLandscape)
            return
        }

        when (node.nodeType) {
            "major" -> handleMajorLesson(node)
            "readingLesson", "expandLesson" -> handleReadingLesson(node)
            "web" -> handleWebExam(node)
            "video" -> showVideo(nodeDetails!!["videoURL"] as String)
            "ctLesson" -> handleCtLesson(node)
            "next" -> {
                // next and back change the level with no bounds check and restart the view on the
                // new level with an empty URL.
                level++
                view?.restart(level, "", true)
            }
            "back" -> {
                level--
                view?.restart(level, "", true)
            }
            "trialLesson" -> handleTrialLesson(node)
        }
    }

    private fun showVideo(url: String) {
        view?.playVideo(url)
    }

    private fun handleTrialLesson(node: Node) {
        val type = node.nodeType
        val nodeDetails = node.nodeDetails!!
        val lessonCid = nodeDetails["lessonCid"] as String
        val lessonAppointmentURL = nodeDetails["lessonAppointmentURL"]
        // A missing lessonLock counts as unlocked.
        val lessonLock = nodeDetails["lessonLock"] as? Boolean
        val msg = nodeDetails["lessonMsg"] as? String

        if (lessonLock ?: false) {
            view?.playAudio(msg)
            return
        }

        // An appointment URL takes priority: its page is loaded and no schedule is opened.
        if (lessonAppointmentURL != null) {
            val landscape = nodeDetails["landscape"] as Boolean
            view?.setLoading(lessonAppointmentURL as String, landscape)
            return
        }

        val cid = nodeDetails["lessonAppointmentCid"] as String
        // If the appointment cid equals the lesson cid, the schedule opens at once; otherwise a
        // dialog asks first and then opens the appointment cid.
        if (TextUtils.equals(lessonCid, cid)) {
            view?.openLessonSchedule(lessonCid, false, type)
        } else {
            view?.showMyDialog(msg ?: "", "去上课", null, null, null) { view?.openLessonSchedule(cid, false, type) }
        }
    }

    private fun handleCtLesson(node: Node) {
        val nodeDetails = node.nodeDetails!!
        // The lock is read and cast before the course-count check, so a missing key throws even
        // when that check would return.
        val lessonLock = nodeDetails["lessonLock"] as Boolean
        // Order: any remaining residue count ends the click, then a locked lesson plays its
        // message, and only after that is the schedule opened.
        if (residueCourseNum > 0) {
            view?.hideLoading()
            return
        }
        if (lessonLock) {
            val msg = nodeDetails["lessonMsg"] as String
            view?.playAudio(msg)
            return
        }
        val lessonCid1 = nodeDetails["lessonCid"] as String
        view?.openLessonSchedule(lessonCid1, false, node.nodeType)
    }

    private fun handleReadingLesson(node: Node) {
        val nodeDetails = node.nodeDetails!!
        val lessonLock = nodeDetails["lessonLock"] as Boolean
        if (residueCourseNum > 0) {
            view?.hideLoading()
            return
        }
        if (lessonLock) {
            trackEvent(if (AppConfig.isPad) "path_pad" else "path_phone", "path_unopen_class", "readingLesson")
            val msg = nodeDetails["lessonMsg"] as String
            view?.playAudio(msg)
            return
        }
        val lessonCid1 = nodeDetails["lessonCid"] as String
        // With nodeOpenLessonStep the schedule opens before lessonIsExist is checked.
        if (node.nodeOpenLessonStep) {
            view?.openLessonSchedule(lessonCid1, false, node.nodeType)
            return
        }

        val isExist = nodeDetails["lessonIsExist"] as Boolean
        if (!isExist) {
            val msg = nodeDetails["lessonMsg"] as String
            view?.playAudio(msg)
            return
        }
        // The read URL may be null; showMessage gets the cid either way.
        val readUrl = nodeDetails["lessonReadURL"] as? String
        view?.showMessage(lessonCid1, readUrl)
    }

    private fun handleMajorLesson(node: Node) {
        val nodeDetails = node.nodeDetails!!
        val lessonCid = nodeDetails["lessonCid"] as String
        val lessonLock = nodeDetails["lessonLock"] as Boolean
        if (residueCourseNum > 0) {
            view?.hideLoading()
            return
        }

        if (!lessonLock) {
            view?.openLessonSchedule(lessonCid, false, node.nodeType)
        } else {
            trackEvent(if (AppConfig.isPad) "path_pad" else "path_phone", "path_unopen_class", "major")
            val lessonMsg = nodeDetails["lessonMsg"] as String
            // Gson's untyped maps hold JSON numbers as Double, so the type is compared to 0.0, 1.0
            // and 2.0; any other value shows nothing.
            val lessonMsgType = nodeDetails["lessonMsgType"] as Double

            if (lessonMsgType == 0.toDouble()) {
                view?.playAudio(lessonMsg)
            } else if (lessonMsgType == 1.toDouble()) {
                // Phones get a second button that opens the lessonMsgPhone link; pads only get the
                // message.
                if (AppConfig.isPad) {
                    view?.showMyDialog(lessonMsg, "知道了", "未到上课时间", null, null, null)
                } else {
                    val magicLesson = nodeDetails["lessonMsgPhone"] as String
                    view?.showMyDialog(lessonMsg, "知道了", "未到上课时间", "去开课", { view?.openLink(magicLesson) }, null)
                }
            } else if (lessonMsgType == 2.toDouble()) {
                view?.showMyDialog(lessonMsg, "好的", "未到上课时间", null, null, null)
            }
        }
    }

    private fun handleWebExam(node: Node) {
        val nodeDetails = node.nodeDetails!!
        // Both values are cast before the course-count check, so a missing examLock or examURL
        // throws even when the check would return.
        val lessonLock = nodeDetails["examLock"] as Boolean
        val examURL = nodeDetails["examURL"] as String
        if (residueCourseNum > 0) {
            view?.hideLoading()
            return
        }
        if (lessonLock) {
            trackEvent(if (AppConfig.isPad) "path_pad" else "path_phone", "path_unopen_class", "web")
            val msg = nodeDetails["examMsg"] as String
            view?.playAudio(msg)
            return
        }
        val landscape = nodeDetails["landscape"] as Boolean
        view?.setLoading(examURL, landscape)
    }

    fun showBuyBanner() {
        // Does nothing until loadPathWeb has given this banner a URL.
        buyPageURL?.let { view?.setLoading(it, buyLandscape) }
    }

    fun showLevelExamBanner() {
        levelExamPageURL?.let { view?.setLoading(it, levelExamLandscape) }
    }

    fun showReadLessonBanner() {
        readLessonPageURL?.let { view?.setLoading(it, readLessonLandscape) }
    }

    fun showAddTeacherBanner() {
        addTeacherPageURL?.let { view?.setLoading(it, addTeacherLandscape) }
    }

    /**
     * loc 0 to 3 picks buy, level exam, read lesson or add teacher. Any other value leaves the
     * previous pending URL in place, and finishPage is still called.
     */
    fun selectTab(loc: Int) {
        when (loc) {
            0 -> {
                pendingJumpUrl = buyPageURL
                pendingLandscape = buyLandscape
            }
            1 -> {
                pendingJumpUrl = levelExamPageURL
                pendingLandscape = levelExamLandscape
            }
            2 -> {
                pendingJumpUrl = readLessonPageURL
                pendingLandscape = readLessonLandscape
            }
            3 -> {
                pendingJumpUrl = addTeacherPageURL
                pendingLandscape = addTeacherLandscape
            }
        }
        view?.finishPage()
    }

    private fun loadPathWeb() {
        val subscribe = AppConfig.api.fetchPathWeb(level)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    view?.showLessonDialog(result.code, result.msg, {
                        // The counts are set before showVipTipOnce, which reads them.
                        remainCourseNum = result.data?.remainCourseNum ?: 0
                        residueCourseNum = result.data?.residueCourseNum ?: 0
                        showVipTipOnce()

                        // Only the level exam URL is reset, so it is cleared when the response has
                        // no such banner; the other URLs keep their earlier values.
                        levelExamPageURL = null
                        // Each banner sets at most one type; a later banner of the same type
                        // overwrites an earlier one.
                        result.data!!.banners.forEach {
                            if (TextUtils.equals(it.type, "levelExam")) {
                                levelExamPageURL = it.pageURL
                                levelExamLandscape = it.landscape
                                return@forEach
                            }

                            if (TextUtils.equals(it.type, "buy")) {
                                buyPageURL = it.pageURL
                                buyLandscape = it.landscape
                                return@forEach
                            }

                            if (TextUtils.equals(it.type, "invity")) {
                                invityPageURL = it.pageURL
                                invityLandscape = it.landscape
                                return@forEach
                            }
                            if (TextUtils.equals(it.type, "readLesson")) {
                                readLessonPageURL = it.pageURL
                                readLessonLandscape = it.landscape
                                return@forEach
                            }
                            if (TextUtils.equals(it.type, "addTeacher")) {
                                addTeacherPageURL = it.pageURL
                                addTeacherLandscape = it.landscape
                                return@forEach
                            }
                        }
                        copyWriter = result.data?.copyWriter
                        view?.showUnitInfo(levelExamPageURL, readLessonPageURL, addTeacherPageURL, buyPageURL)
                    }, { })
                }, {
                    view?.showError("网络连接失败，请稍后重试")
                })
        subscribe.addToDisposeBag(compositeDisposable)
    }

    private fun loadUnitAndConfig() {
        // Both responses are needed before either one is applied; a failure of either request is
        // ignored.
        val zip = Observable.zip(AppConfig.api.fetchLevelUnit(level), AppConfig.api.fetchPathConfig(level),
                BiFunction<NetResult<LessonUnit>, NetResult<LessonPathConfig>, Pair<NetResult<LessonUnit>, NetResult<LessonPathConfig>>> { t1, t2 -> Pair(t1, t2) })
                .subscribeOn((Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (first, second) ->
                    applyUnitResult(first)
                    // autoLoadLocation, reached from the config result, reads targetCid, level and
                    // defaultLevel, which the unit result sets.
                    applyPathConfigResult(second)
                }, {})
        zip.addToDisposeBag(compositeDisposable)
    }

    private fun applyUnitResult(first: NetResult<LessonUnit>) {
        view?.showLessonDialog(first.code, first.msg, {
            targetCid = first.data?.cid
            level = first.data?.level ?: 1
            val title = first.data?.levelName ?: "1"
            view?.showTitle(title)
            // Units are emptied here and rebuilt in applyPathConfigResult, one per bizData group.
            clearUnits()
            val size = first.data?.unitNum ?: 0
            // defaultUnit must be set before showUnitPosition, which passes defaultUnit - 1.
            defaultUnit = first.data?.defaultUnit ?: 1
            showUnitPosition(size, first.data?.level ?: 1)
            defaultLevel = first.data?.defaultLevel ?: 1
            return@showLessonDialog
        }, { view?.playAudio("数据异常") })
    }

    private fun applyPathConfigResult(second: NetResult<LessonPathConfig>) {
        view?.showLessonDialog(second.code, second.msg, {
            var index = 0
            clearConfigs()
            // With bizData [[a,b,c],[d,e]], configs holds five items, units get scores 0 and 3,
            // and nodes becomes five nulls.
            second.data!!.bizData.forEach {
                configs.addAll(it)
                val progress = LessonProgress2()
                progress.score = index
                units.add(progress)
                index += it.size
            }
            nodes = arrayOfNulls(configs.size)
            view?.showNodes(nodes)
            view?.loadConfigs(configs, nodes, targetCid, level)
            autoLoadLocation()
        }, { view?.playAudio("数据异常") })
    }

    fun refresh() {
        loadPathWeb()
        // Clearing the flags lets the next selectUnit fetch units again.
        resetUnitLoadedFlags()

        // With a token and nothing pending, the current unit is selected again; with a token and
        // something pending, the unit and config are fetched again so autoLoadLocation reaches
        // restoreLocation. Without a token only the path web and unit test requests are made.
        if ((pendingJumpUrl == null && pendingLessonCid == null) || !AppConfig.hasToken()) {
            if (AppConfig.hasToken()) {
                selectUnit(targetUnit)
            }
        } else {
            loadUnitAndConfig()
        }

        loadUnitTestInfo()
    }

    private fun resetUnitLoadedFlags() {
        val iterator = units.iterator()
        while (iterator.hasNext()) {
            iterator.next().completed = false
        }
    }

    private fun clearUnits() {
        units.clear()
    }

    private fun clearConfigs() {
        configs.clear()
    }

    private fun scrollToUnit(index: Int) {
        if (index != lastSelectedPos) {
            // index is 0-based and the view is told a unit 4 (pad) or 2 (phone) earlier so the
            // target is not at the edge: phone index 1 gives 0, pad index 6 gives 2.
            val position = Math.max(index - if (AppConfig.isPad) 4 else 2, 0)
            view?.selectUnit(position)
            lastSelectedPos = index
        }
    }

    private fun stepScrollIndex() {
        // Moves back 3 items on a pad or 1 on a phone, not below 0. On a phone with item width 100
        // and totalScrollX 0, scrollIndex 5 becomes 4, giving x 400 and an offset of 400.
        scrollIndex -= if (AppConfig.isPad) 3 else 1
        if (scrollIndex < 0)
            scrollIndex = 0
        val scrollX = computeScrollX(scrollIndex)
        val offset = scrollX - totalScrollX
        view?.showUnitStatus(scrollIndex, offset)
        totalScrollX = scrollX
    }

    fun scrollToUnitIndex(unit: Int) {
        if (units.size == 0) return

        // unit is a 0-based index into units, and its score is the linear index of its first node.
        val linearX = units[unit].score
        val scrollX = computeScrollX(linearX)
        val offset = scrollX - totalScrollX
        view?.showUnitStatus(linearX, offset)
        totalScrollX = scrollX
    }

    private fun preloadAdjacentUnits() {
        // Relies on selectUnit setting both counters to the selected unit. The previous unit is
        // fetched only when it is 1 or more.
        val prev = --prevUnitIndex
        if (prev > 0) loadUnit(prev)

        // The next unit is fetched only while its number is below units.size.
        nextUnitIndex++
        if (nextUnitIndex < units.size) loadUnit(nextUnitIndex)
    }

    fun onScroll(dx: Int, dy: Int) {
        totalScrollX += dx
        Logger.i("onScroll totalDx = $totalScrollX")

        val index = if (AppConfig.isPad) {
            // On a pad, one item width is subtracted first. On a phone with width 100, firstOffset
            // 50 and totalScrollX 230, (230 + 50) / 100 gives index 2; with scores 0 and 3 that is
            // unit 1.
            val i = ((totalScrollX - padItemWidth + firstOffset) / padItemWidth).toInt()
            i
        } else {
            val i = ((totalScrollX + firstOffset) / phoneItemWidth).toInt()
            i
        }
        Logger.i("onScroll index = $index,lastIndex = $lastIndex")
        // Selection happens only when the index changed and it maps to a unit other than
        // selectedUnit.
        if (index != lastIndex) {
            targetUnit = findUnitIndex(index)
            if (targetUnit != selectedUnit) {
                Logger.i("setUnitSelected onScroll index = ${targetUnit - 1}")
                scrollToUnit(targetUnit - 1)
                selectUnit(targetUnit)
                selectedUnit = targetUnit
            }
            lastIndex = index
        }
    }

    /**
     * unit is 1-based: the view gets unit - 1, and loadUnit and the neighbour fetches use the
     * 1-based number.
     */
    fun selectUnit(unit: Int) {
        if (units.size == 0) return
        setSelectedUnit(unit - 1)
        loadUnit(unit)
        prevUnitIndex = unit
        nextUnitIndex = unit
        preloadAdjacentUnits()
    }

    private fun setSelectedUnit(unitIndex: Int) {
        view?.setUnit(unitIndex)
        selectedUnit = unitIndex
    }

    fun trackUnitSelected(unit: Int) {
        // unit is 0-based; the event value is 1-based, so 0 is sent as "Unit1".
        trackEvent(if (AppConfig.isPad) "path_pad" else "path_phone", "path_unit", "Unit" + (unit + 1))
        if (units.size == 0) return
        if (unit >= units.size) return
    }

    private fun showUnitPosition(unitNum: Int, level: Int) {
        // The default unit is sent 0-based.
        view?.showUnitScore(unitNum, defaultUnit - 1, level)
    }

    private fun autoLoadLocation() {
        // On the default level, or with a cid or URL pending, the saved location is restored and
        // the pending cid is dropped. Otherwise targetUnit is selected; while it is still 0,
        // loadUnit rejects it and the view gets -1.
        if (level == defaultLevel || pendingLessonCid != null || pendingJumpUrl != null) {
            restoreLocation()
            pendingLessonCid = null
        } else {
            Logger.i("advancedLoad autoLoc")
            selectUnit(targetUnit)
        }
    }

    fun restoreLocation() {
        if (units.size == 0) return
        trackEvent(if (AppConfig.isPad) "path_pad" else "path_phone", "path_position", null)
        scrollIndex = 0

        // Without a target cid nothing happens after tracking. On another level, the view restarts
        // on the default level and passes any pending URL, or an empty one.
        if (targetCid != null) {
            if (defaultLevel != level) {
                level = defaultLevel
                view?.restart(level, pendingJumpUrl ?: "", pendingLandscape)
            } else {
                resolvePendingUrl()
                locateCid(targetCid!!)
            }
        }
    }

    private fun locateCid(cid: String) {
        val iterator = configs.iterator()
        // scrollIndex counts the configs before the match: cids [x, y, z, w] and cid z give 2, and
        // with scores 0 and 3 that is unit 1. An unknown cid gives configs.size, which selects the
        // last unit.
        while (iterator.hasNext() && !TextUtils.equals(cid, iterator.next().cid)) {
            scrollIndex++
        }
        val unit = findUnitIndex(scrollIndex)
        selectLocatedUnit(unit - 1)
        selectUnit(unit)
    }

    /**
     * A unit past the end falls back to unit 0. lastSelectedPos is reset so scrollToUnit always
     * moves the view; stepScrollIndex then scrolls to the located item.
     */
    private fun selectLocatedUnit(unit: Int) {
        if (unit >= units.size) {
            selectLocatedUnit(0)
            return
        }
        Logger.i("setUnitSelected loc index = $unit")
        lastSelectedPos = -1
        scrollToUnit(unit)
        stepScrollIndex()
    }

    /**
     * Counts the units whose score, their first linear node index, is at or below index. With
     * scores 0 and 3, indexes 0 to 2 give 1, and indexes 3 and 4 give 2. Callers treat the result
     * as a 1-based unit.
     */
    private fun findUnitIndex(index: Int): Int {
        val iterator = units.iterator()
        var unit = 0
        // Scores are built in rising order, so the first score above index ends the count. A
        // negative index gives 0.
        while (iterator.hasNext() && iterator.next().score <= index) {
            unit++
        }
        return unit
    }

    private fun computeScrollX(linearIndex: Int): Int {
        // On a pad the start offset is added: offset 20, width 100 and index 3 give 320; a phone
        // gives 300.
        return if (AppConfig.isPad) {
            (padStartOffset + padItemWidth * linearIndex).toInt()
        } else {
            (phoneItemWidth * linearIndex).toInt()
        }
    }

    /**
     * Same six types as isOpenWithoutLogin, but the token is ignored; null gives false.
     */
    private fun isFreeNodeType(type: String?): Boolean {
        return when (type) {
            "trialLesson", "ctLesson", "expandLesson", "readingLesson", "web",
            "major" -> true
            else -> false
        }
    }

    /**
     * Must be called before scrolling: with an item width of 0, onScroll divides by zero, which
     * gives Infinity or NaN instead of throwing.
     */
    fun setLayoutMetrics(level: Int, firstOffset: Int, padItemWidth: Float, padStartOffset: Float, phoneItemWidth: Float) {
        this.level = level
        this.firstOffset = firstOffset
        this.padItemWidth = padItemWidth
        this.padStartOffset = padStartOffset
        this.phoneItemWidth = phoneItemWidth
    }

    private fun showVipTipOnce() {
        // Runs at most once per presenter, after the first path web result where both counts are
        // above zero.
        if (remainCourseNum > 0 && residueCourseNum > 0 && vipTipShown) {
            vipTipShown = false
            view?.hideLoading()
        }
    }

    fun onResume() {
        // refresh reads the pending values before they are cleared; without a token it ignores
        // them anyway.
        refresh()
        if (!AppConfig.hasToken()) {
            pendingJumpUrl = null
            pendingLessonCid = null
        }
    }

    // Compares the pending URL with the banner URLs, ignoring everything from "v=" on
    private fun resolvePendingUrl() {
        // A URL without "v=" is compared whole. The level exam banner is matched before the buy
        // banner, and pendingJumpUrl is cleared whether or not anything matched.
        val pendingUrl = pendingJumpUrl?.substringBefore("v=")
        val levelExamUrl = levelExamPageURL?.substringBefore("v=")
        val buyUrl = buyPageURL?.substringBefore("v=")
        // pending "a?v=2" and banner "a?v=1" both cut to "a?" and match. If the pending URL and a
        // banner URL are both null they also match, which is why the emptiness check below is
        // needed.
        val match: Int = if (TextUtils.equals(pendingUrl, levelExamUrl)) 1 else if (TextUtils.equals(pendingUrl, buyUrl)) 2 else -1
        if (!TextUtils.isEmpty(pendingJumpUrl) && AppConfig.hasToken() && match != -1) {
            if (match == 1)
                view?.setLoading(pendingJumpUrl!!, levelExamLandscape)
            else if (match == 2)
                view?.setLoading(pendingJumpUrl!!, buyLandscape)
        }
        pendingJumpUrl = null
    }

    fun trackEvent(eventName: String, paramName: String, setValue: String?) {
        // With a token the event name gets a "_login" suffix; a null value is replaced by the
        // parameter name.
        if (AppConfig.hasToken()) {
            StatService.trackCustomKVEvent(App.getInstance(), "${eventName}_login", Properties().apply {
                setProperty(paramName, setValue ?: paramName)
            })
        } else {
            StatService.trackCustomKVEvent(App.getInstance(), eventName, Properties().apply {
                setProperty(paramName, setValue ?: paramName)
            })
        }
    }

    companion object
}
