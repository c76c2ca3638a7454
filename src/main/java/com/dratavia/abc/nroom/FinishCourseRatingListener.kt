/*
 * Reacts to rating changes in a dialog by showing the feedback edit field and enabling the confirm
 * button.
 */
package com.dratavia.abc.nroom

import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dratavia.abc.R
import com.dratavia.abc.extensions.isGone
import com.dratavia.abc.extensions.show

internal class FinishCourseRatingListener(private val dialogFragment: DialogFragment) : RatingBar.OnRatingBarChangeListener {
    override fun onRatingChanged(bar: RatingBar, rating: Float, fromUser: Boolean) {
        val finishCourseEdit = dialogFragment.requireView().findViewById<EditText>(R.id.finish_course_edit)
        // The listener acts only while the edit field is gone, so later rating changes leave the
        // field and the button as they are.
        if (finishCourseEdit.isGone()) {
            dialogFragment.requireView().findViewById<EditText>(R.id.finish_course_edit).show()
            dialogFragment.requireView().findViewById<TextView>(R.id.finish_course_confirm).isEnabled = true
        }
    }
}
