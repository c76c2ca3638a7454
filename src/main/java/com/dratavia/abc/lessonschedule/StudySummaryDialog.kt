package com.dratavia.abc.lessonschedule

import android.widget.TextView
import com.dratavia.abc.R
import com.dratavia.abc.bean.CourageReport
import com.dratavia.abc.dialog.BaseDialogFragment
import com.dratavia.abc.module.step.view.StepMedalImages
import com.dratavia.module.basic.view.BasicStarView

/**
 * The lesson report shown on return from class: courage counts, knowledge ratio, coins, stars and
 * medals; "practice" runs the train callback, back closes.
 */
class StudySummaryDialog : BaseDialogFragment<CourageReport>() {
    private var trainCallback: (() -> Unit)? = null

    fun setTrainCallback(callback: () -> Unit) = apply { trainCallback = callback }

    override fun getLayoutId() = R.layout.step_daialog_report

    override fun initView() {
        val view = requireView()
        model?.let { report ->
            view.findViewById<TextView>(R.id.stepReportInteract).text = "${report.totalNum}次"
            view.findViewById<TextView>(R.id.stepReportExpress).text = "${report.speechNum}次"
            view.findViewById<TextView>(R.id.stepReportAnswer).text = "${report.screenNum}次"
            view.findViewById<TextView>(R.id.stepReportPass).text = "${report.knowledgeRatio}%"
            view.findViewById<TextView>(R.id.stepReportCoins).text = report.integrals.toString()
            view.findViewById<BasicStarView>(R.id.stepReportStar).stars = report.starNum
            view.findViewById<StepMedalImages>(R.id.stepReportMedal).images = report.medalIds
        }
        view.findViewById<android.view.View>(R.id.stepDialogReportBack).setOnClickListener { dismissDialog() }
        view.findViewById<android.view.View>(R.id.stepDialogReportPractice).setOnClickListener {
            trainCallback?.invoke()
            dismissDialog()
        }
    }
}
