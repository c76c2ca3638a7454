package com.dratavia.abc.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dratavia.abc.R

/**
 * Base of the app's pop-ups: inflates getLayoutId(), runs initView() once the view exists and
 * releaseResources() when it goes. A pop-up may carry a model (withModel / bindData); after
 * setNotFloat() it covers the screen instead of floating as a small window.
 */
abstract class BaseDialogFragment<T> : DialogFragment() {

    var model: T? = null
        protected set

    private var notFloat = false

    abstract fun getLayoutId(): Int

    abstract fun initView()

    open fun releaseResources() {}

    open fun withModel(model: T): BaseDialogFragment<T> {
        this.model = model
        return this
    }

    open fun bindData(data: T): BaseDialogFragment<T> = withModel(data)

    open fun setNotFloat(): BaseDialogFragment<T> {
        notFloat = true
        return this
    }

    open fun show(manager: FragmentManager) {
        show(manager, javaClass.simpleName)
    }

    fun dismissDialog() = dismissAllowingStateLoss()

    /** A view of this pop-up's layout by id (null before the view exists). */
    open fun findCachedView(id: Int): View? = view?.findViewById(id)

    /** Drops the views findCachedView keeps (subclasses that cache them). */
    open fun clearViewCache() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupStyle()
    }

    open fun setupStyle() { if (notFloat) setStyle(STYLE_NO_TITLE, R.style.FullDialog) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        releaseResources()
        clearViewCache()
        super.onDestroyView()
    }
}
