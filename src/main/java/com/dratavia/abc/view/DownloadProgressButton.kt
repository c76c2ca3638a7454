package com.dratavia.abc.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The button of the app-download dialog (dialog_download_app, DialogDownloadAppBinding.downloadButton): a text
 * button; the binding calls no member of its own.
 */
class DownloadProgressButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs)
