/*
 * Fills three SubjectItemView children from a SubjectCourse's themeLessons, passing the same click
 * callback to each.
 */
package com.dratavia.abc.nhome.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import io.reactivex.disposables.CompositeDisposable
import com.dratavia.abc.R
import com.dratavia.abc.bean.SubjectCourse

class SubjectView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attributeSet) {

    private val disposeBag = CompositeDisposable()

    fun bindCourse(data: SubjectCourse, onItemClick: ((jsonUrl:String, portray: Boolean, level: Int, unit: Int) -> Unit)? ) {
        // themeLessons must hold at least three entries; each card is bound with showProgress left
        // false, so prices are shown.
        val data = data.themeLessons
        (findViewById<View>(R.id.subject_item_1) as SubjectItemView).bind(data[0], onItemClick = onItemClick)
        (findViewById<View>(R.id.subject_item_2) as SubjectItemView).bind(data[1], onItemClick = onItemClick)
        (findViewById<View>(R.id.subject_item_3) as SubjectItemView).bind(data[2], onItemClick = onItemClick)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposeBag.dispose()
        disposeBag.clear()
    }
}
