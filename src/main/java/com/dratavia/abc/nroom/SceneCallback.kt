/*
 * Result callback for a scene step. It either shows the lesson through the presenter's view, or
 * parses the result as a Scene, stamps pageCost on it and reports it, logging any failure. It then
 * passes currentScene to the presenter's jsEngine unless jumped is set.
 */
package com.dratavia.abc.nroom

import com.dratavia.abc.AppConfig
import com.dratavia.abc.bean.pojo.Scene
import com.dratavia.abc.extensions.logError
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref

internal class SceneCallback(
        private val pageCost: Long?,
        private val currentScene: Scene,
        private val presenter: CoursePresenter,
        private val step: Int,
        private val jumped: Ref.BooleanRef
) : Function2<String?, Long, Unit> {
    /**
     * 上报处理结果
     * @param result 处理结果
     */
    override fun invoke(result: String?, costTime: Long) {
        try {
            // A null result, the literal text "null", or step 1 take the show-lesson path;
            // otherwise the report index is step - 2, so step 3 reports index 1.
            if (result == null || result == "null" || step == 1) {
                presenter.view?.showLessonWithDelay(presenter.lesson, presenter.startTime)
            } else {
                val scene = AppConfig.gson.fromJson(result, Scene::class.java)
                scene.pageCost = pageCost?.toFloat()
                presenter.view?.reportAction(AppConfig.gson.toJson(scene), step - 2, presenter.startTime)
            }
        } catch (e: Throwable) {
            "上报回放，当前页面出现问题${step - 1}  ${e.localizedMessage}".logError("MAIN_COURSE")
        }
        if (!jumped.element) {
            presenter.jsEngine?.setScene(currentScene)
        }
    }


}
