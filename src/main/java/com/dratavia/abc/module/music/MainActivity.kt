/*
 * Start screen whose only action opens MusicActivity when the view with id toMusic is tapped.
 */
package com.dratavia.abc.module.music

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<View>(R.id.toMusic).setOnClickListener {
            startActivity(Intent(this, MusicActivity::class.java))
        }
    }
}
