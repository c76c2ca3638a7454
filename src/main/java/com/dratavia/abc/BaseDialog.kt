package com.dratavia.abc

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup

/**
 * A dialog made from one layout (getLayoutRes): initViews fills it once it is created, and
 * showDialog shows it and hands the caller's click listener (or none) to bindListener.
 */
abstract class BaseDialog @JvmOverloads constructor(context: Context, themeResId: Int = 0) : Dialog(context, themeResId) {
    abstract fun getLayoutRes(): Int

    abstract fun initViews()

    abstract fun bindListener(listener: (Int) -> Unit)

    open fun isFullScreen(): Boolean = false

    open fun isCancelable(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutRes())
        setCancelable(isCancelable())
        if (isFullScreen()) {
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        initViews()
    }

    fun showDialog(listener: ((Int) -> Unit)?) {
        show()
        bindListener(listener ?: {})
    }
}
