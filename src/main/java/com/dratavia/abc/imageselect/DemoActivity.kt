/*
 * A test screen showing one ImageView: tapping it opens ImageSelectActivity, and selection events
 * arriving on ImageSelectBus are displayed. The observer is added in onCreate and removed in
 * onDestroy, because observeForever is not bound to a lifecycle.
 */
package com.dratavia.abc.imageselect

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer

import event.ImageSelectBus
import event.SelectEvent

import java.io.File

import util.handleImagePath

class DemoActivity : FragmentActivity(), Observer<SelectEvent?> {

    private lateinit var imageView: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        imageView = ImageView(this)
        imageView.setBackgroundColor(Color.WHITE)
        imageView.setOnClickListener { v -> openImageSelect(v) }
        setContentView(imageView)

        ImageSelectBus.instance().observeForever(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ImageSelectBus.instance().removeObserver(this)
    }

    private fun openImageSelect(v: View) {
        val toImageSelect = Intent(this,ImageSelectActivity::class.java)
        startActivity(toImageSelect)

    }

    /**
     * Null events, types other than "image" and events with a null path are ignored.
     * handleImagePath runs before the file is displayed.
     */
    override fun onChanged(t: SelectEvent?) {
        if (t != null && t.type == "image") {
            val path = t.path ?: return
            handleImagePath(path)
            val uri = Uri.fromFile(File(path))
            imageView.setImageURI(uri)
        }
    }


}
