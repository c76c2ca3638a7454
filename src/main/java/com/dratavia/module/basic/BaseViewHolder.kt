/*
 * Base RecyclerView holder whose subclasses fill their view from one non-null item in bind.
 */
package com.dratavia.module.basic

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T : Any>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(data: T)
}
