package startup

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import utils.ActivityUtils

/** Makes every occurrence of [text] a link that opens [url] in the app's web page. */
fun SpannableString.applyLink(context: Context, text: String, url: String): SpannableString {
    var start = indexOf(text)
    while (start >= 0) {
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = ActivityUtils.openWeb(context, url)
        }, start, start + text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        start = indexOf(text, start + text.length)
    }
    return this
}
