package com.dratavia.abc.lessonschedule

import com.dratavia.abc.Marker
import com.dratavia.abc.bean.AbilityEncourages
import com.dratavia.abc.bean.CourageReport
import com.dratavia.abc.bean.NetResult
import com.dratavia.abc.bean.NodeGift
import com.dratavia.abc.bean.NodeHomework
import com.dratavia.abc.bean.NodeLesson
import com.dratavia.abc.bean.NodePreview
import com.dratavia.abc.bean.NodeReport
import com.dratavia.abc.bean.NodeSummary

/** What LessonSchedulePresenter asks of the lesson step page (LessonScheduleActivity). */
interface LessonScheduleView : Marker {
    fun showProgress(value: Float)
    fun playAudio(msg: String)
    fun showStep(url: String?, instructional: Boolean, interactiveDelayTime: Int = 0)
    fun showChoiceDialog(type: Int, message: String?, go: (() -> Unit)?, setCallback: ((Int) -> Unit)?)
    fun dispatchLogin(delay: Boolean = true)
    fun showTitle(type: Int, lessonAppointmentURL: String)
    fun showLessonInfo(msg: String, type: Int, tip: String?, phone: String?)
    fun showMessage(title: String?)
    fun showGift(gift: NodeGift?)
    fun showPreview(preview: NodePreview?)
    fun showSummary(summary: NodeSummary?)
    fun showStepIndex(i: Int)
    fun showLesson(lesson: NodeLesson?)
    fun updateStep(step: Int)
    fun showReport(data: NetResult<CourageReport?>, callback: String?, isMarket: Boolean)
    fun showHomework(data: NodeHomework?, fromLesson: String)
    fun showNodeReport(data: NodeReport?)
    fun openLesson(lesson: NodeLesson?)
    fun openUrl(url: String?)
    fun showItems(items: List<String>?)
    fun dismissGift(gift: NodeGift?)
    fun showCounts(level: Int, unit: Int)
    fun showAbilityEncourages(data: AbilityEncourages?)
}
