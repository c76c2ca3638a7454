package com.dratavia.abc.nhome.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dratavia.abc.R
import com.dratavia.abc.bean.HuibenDetails
import com.dratavia.abc.extensions.setThrottledClickListener
import io.reactivex.disposables.CompositeDisposable

/**
 * Picture-book card of the pad home strip: book i goes to the view whose id name is
 * huiben_<i>_iv; the "more" view (huiben_more) asks for the further page.
 * itemClick gets (pageUrl, landscape, further).
 */
class HuibenCourseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    fun bindItems(books: List<HuibenDetails>, disposeBag: CompositeDisposable, itemClick: (String?, Boolean, Boolean) -> Unit) {
        books.forEachIndexed { i, book ->
            val imageView = findViewById<ImageView>(resources.getIdentifier("huiben_${i}_iv", "id", context.packageName)) ?: return@forEachIndexed
            Glide.with(imageView.context).load(book.picURL).apply(RequestOptions().placeholder(R.color.color_B4B4B4))
                .transition(DrawableTransitionOptions.withCrossFade()).into(imageView)
            imageView.setThrottledClickListener(disposeBag) { itemClick(book.pageURL, book.landscape, false) }
        }
        findViewById<android.view.View>(R.id.huiben_more)?.setThrottledClickListener(disposeBag) { itemClick(null, false, true) }
    }
}
