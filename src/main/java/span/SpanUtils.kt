package span

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View

/** Spans for TextView links. */
object SpanUtils {
    /** The text as one clickable span that runs onClick (the view needs LinkMovementMethod). */
    @JvmStatic
    fun clickable(text: String, onClick: () -> Unit): SpannableString = SpannableString(text).apply {
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()
        }, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
