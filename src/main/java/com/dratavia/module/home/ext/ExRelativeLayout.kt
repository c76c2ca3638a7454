package com.dratavia.module.home.ext

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/** The home module's RelativeLayout, open for its item views. */
open class ExRelativeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr)
