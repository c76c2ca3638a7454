package com.dratavia.module.home.ext

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The home module's LinearLayout, open for its item views. */
open class ExLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
