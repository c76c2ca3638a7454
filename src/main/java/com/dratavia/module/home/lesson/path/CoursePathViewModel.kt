/*
 * Loads a course level's path from the home API, flattens its per-unit node arrays into one list
 * tagged with level, unit, position and unit size, and publishes it through LiveData along with a
 * banner and per-unit details. Loading a level also overwrites the shared cid, level, unitCount
 * and residueCourseNum fields, and updateNodDetail relies on both nodes and unitCount, so a level
 * should be loaded before details are requested. Each request handles code 200, reports 499 only
 * while the relogin flag is set, and throws ServerException for any other code.
 */
package com.dratavia.module.home.lesson.path

import com.dratavia.abc.api.ApiClient
import com.dratavia.module.home.homeApi
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.dratavia.module.basic.BaseViewModel
import com.dratavia.module.basic.extension.showLoadingView
import com.dratavia.module.home.bean.MajorNod
import com.dratavia.module.home.bean.PathBanner
import settings.AppSettings
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import util.AppLog
import resource.MajorResourceHolder
import request.ServerException
import request.errorMessage
import request.launch

class CoursePathViewModel : BaseViewModel() {

    private var unitCount = 0
    @Volatile
    private var level = 0 //正式等级
    private var residueCourseNum = 0 // 剩余课程数

    val nodes = MutableLiveData<List<MajorNod>>()
    val unitProgress = MutableLiveData<Pair<Int, Int>>() // 单元+详情数
    val selectedLevel = MutableLiveData<Int>() // 用户选择学习的level
    val ketLevelTitleData = MutableLiveData<String>() // 用户选择学习的level的KET标题

    @Volatile
    private var cid = ""
    val banner = MutableLiveData<PathBanner>()

    /**
     * Reloads the path for the selected level; does nothing if no level has been selected.
     */
    override fun clearResources() {

        selectedLevel.value?.apply { updateNodData(this) }
    }

    val cid2 get() = cid
    val level2 get() = level
    val selectedLevel2 get() = selectedLevel
    val ketLevelTitleData2 get() = ketLevelTitleData

    fun setCid(cid: String) {
        this.cid = cid
    }

    fun setLevel(level: Int) {
        this.level = level
    }

    fun setResidueCourseNum(residueCourseNum: Int) {
        this.residueCourseNum = residueCourseNum
    }

    fun setUnitCount(unitCount: Int) {
        this.unitCount = unitCount
    }

    /**
     * Flattening example: majorConfig [[a,b],[c]] gives a (unit 1, index 0, size 2), b (unit 1,
     * index 1, size 2) and c (unit 2, index 0, size 1). realLevel takes the requested level, while
     * the level field takes the level the server returns.
     */
    suspend fun getLevelMajorNodData(level: Int) {
        val response = ApiClient.homeApi().fetchLevelConfig(level)
        if (response.code == 200) {

            response.data?.also {
                val nodeList = ArrayList<MajorNod>()
                it.bizData.majorConfig.forEachIndexed { unitIndex, nods ->
                    nods.forEachIndexed { index, node ->
                        node.realLevel = level
                        node.unit = unitIndex + 1
                        node.index = index
                        node.size = nods.size
                    }
                    nodeList.addAll(nods)
                }

                cid = it.bizData.cid
                this@CoursePathViewModel.level = it.bizData.level
                unitCount = it.bizData.majorConfig.size
                ketLevelTitleData.postValue(it.bizData.ketLevelTitle)
                residueCourseNum = it.bizData.residueCourseNum

                val leftListFirstNode = nodes.value?.firstOrNull()
                // Counts as the same level only when a non-empty list is already shown and its
                // first node has the requested level.
                val sameLevel = nodes.value != null && leftListFirstNode != null && level == leftListFirstNode.realLevel
                if (sameLevel) {
                    // 单元结构未变时沿用现有数据
                    val equalUnit = nodeList.map { nod -> nod.unit }.toString() == nodes.value?.map { nod -> nod.unit }?.toString()
                    if (equalUnit) {
                        nodes.postValue(nodes.value)
                    } else {
                        nodes.postValue(nodeList)
                    }

                } else {
                    nodes.postValue(nodeList)
                }
            }
        } else if (response.code == 499) {

            // Clearing the flag means that later 499 responses post no status until the flag is
            // set again.
            if (AppSettings.needRelogin()) {
                AppSettings.setNeedRelogin(false)
                MajorResourceHolder.statusLiveData().postValue(0)
            }
        } else {
            throw ServerException(response.msg ?: "服务器异常")
        }
    }

    val residueCourseNum2 get() = residueCourseNum

    /**
     * False while no level is selected, because the LiveData value is then null.
     */
    fun isLevelSelected() = level2 == selectedLevel2.value

    fun getUnitCount() = unitCount

    // 获取PathBanner
    fun padWeb(of: Int) {
        launch {
            // Guests and members get their banner from different endpoints.
            val response = if (!AppSettings.isGuest()) ApiClient.homeApi().fetchMemberBanner(of) else ApiClient.homeApi().fetchGuestBanner(of)

            if (response.code == 200) {
                response.data?.apply {
                    banner.postValue(this)
                }

            } else if (response.code == 499) {

                if (AppSettings.needRelogin()) {
                    AppSettings.setNeedRelogin(false)
                    MajorResourceHolder.statusLiveData().postValue(0)
                }
            } else {
                throw ServerException(response.msg ?: "服务器异常")
            }
        }
    }

    // 更新大课程模型
    fun updateNodData(level: Int) {
        launch({ AppLog.logInfo(it) }) {
            getLevelMajorNodData(level)
        }
    }

    fun updateNodData(wrap: View?, level: Int) {

        // The loading view is used only when the list exists but is empty; a null list gives false
        // here and takes the plain reload path. If loading fails, an empty list is posted so
        // observers still get a value.
        if (nodes.value?.isEmpty() == true) {
            wrap?.showLoadingView({
                it.printStackTrace()
                AppLog.logError(it.errorMessage())
                nodes.postValue(emptyList())
            }, net = suspend {
                getLevelMajorNodData(level)
            })
        } else {
            updateNodData(level)
        }
    }

    fun updateNodDetail(childPosition: Int, force: Boolean = false) {
        // Ignores -1 and any position outside the current list.
        if (childPosition != -1 && (nodes.value?.size ?: 0) > childPosition) {

            nodes.value?.get(childPosition)?.also {
                val level = it.realLevel
                val unit = it.unit
                // The next unit is fetched as well when one exists; with unitCount 3, unit 2 gives
                // 3 and unit 3 gives null.
                val extraUnit: Int? = if (unit < unitCount) unit + 1 else null

                launch({ AppLog.logInfo(it) }) {
                    if (it.detail == null || force) {
                        // coroutineScope returns only after its async child finishes, so this
                        // unit's detail arrives before the next unit's request starts.
                        coroutineScope {
                            async {
                                getNodDetail(level, unit)
                            }
                        }.join()
                    }
                    extraUnit?.also {extraUnit ->
                        val nodUpperDetailData = nodes.value?.firstOrNull { it.unit == extraUnit }?.detail
                        if (nodUpperDetailData == null || force) {
                            coroutineScope {
                                async {
                                    getNodDetail(level, extraUnit)
                                }
                            }.join()
                        }
                    }
                }
            }
        }
    }

    fun doNothing() {}
    // 获取大课程详情
    private suspend fun getNodDetail(level: Int, unit: Int) {
        // Details are matched to the unit's nodes by position; if unit 2 has 3 nodes and 2 details
        // come back, only the first two nodes get one, and (2, 2) is posted. Nodes are changed in
        // place and the list is not posted again, so unitProgress is the update signal.
        val response = ApiClient.homeApi().fetchNodDetail(level, unit)
        if (response.code == 200) {
            response.data?.apply {
                nodes.value?.filter {
                    it.unit == unit
                }?.forEachIndexed { index, nod ->
                    if (index < this.size) {
                        nod.detail = this[index]
                    }
                }
                unitProgress.postValue(Pair(unit, this.size))
            }
        } else if (response.code == 499) {

            if (AppSettings.needRelogin()) {
                AppSettings.setNeedRelogin(false)
                MajorResourceHolder.statusLiveData().postValue(0)
            }
        } else {
            throw ServerException(response.msg ?: "服务器异常")
        }
    }


}
