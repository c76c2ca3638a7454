/*
 * Opens CourseStepActivity with a "cid" extra in the form level_unit_lesson, which each button
 * supplies differently. The buttons wired in onCreate send a fixed id, the id typed into the input
 * field, or the signed-in user's saved course position. For the saved position, a coroutine first
 * tries to sign in and reload the user, then reads the stored position.
 */
package com.dratavia.abc.module.step

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import settings.AppSettings
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import util.AppLog
import tracker.TrackerUtils
import request.errorMessage

class MainActivity : AppCompatActivity() {

    private fun onStepMainClick(view: View) {
        MainScope().launch {
            try {
                // Signs in with the test account when nobody is logged in, then reloads the user
                if (!AppSettings.isLoggedIn()) {
                    TrackerUtils.login("13800000000", "TEST_PASSWORD")
                    TrackerUtils.fetchUserInfo()
                }
            } catch (e: Throwable) {
                // A failed sign-in is only logged, so execution still reaches the position lookup
                // and may use whatever user is already stored.
                AppLog.log(e.errorMessage())
                e.printStackTrace()
            }
            // A position of level 2, unit 3, lesson 1 gives "2_3_1"; a null user or position opens
            // nothing.
            AppSettings.getUser()?.course_position?.let {
                startActivity(
                    Intent(this@MainActivity, CourseStepActivity::class.java)
                        .putExtra("cid", "${it.level}_${it.unit}_${it.lesson}")
                )
            }
        }
    }

    private fun onCid111Click(view: View) {
        startActivity(
            Intent(this, CourseStepActivity::class.java)
                .putExtra("cid", "1_1_1")
        )
    }

    private fun onCid222Click(view: View) {
        startActivity(
            Intent(this, CourseStepActivity::class.java)
                .putExtra("cid", "2_2_2")
        )
    }

    private fun onCid333Click(view: View) {
        startActivity(
            Intent(this, CourseStepActivity::class.java)
                .putExtra("cid", "3_3_3")
        )
    }

    private fun onJumpClick(view: View) {
        // The text is trimmed, and blank input starts nothing; the text is not checked against the
        // level_unit_lesson form.
        findViewById<TextView>(R.id.input).text.toString().trim().takeIf {
            it.isNotEmpty()
        }?.let {
            startActivity(
                Intent(this, CourseStepActivity::class.java)
                    .putExtra("cid", it)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The listeners are set after setContentView because findViewById searches the inflated
        // layout.
        findViewById<View>(R.id.stepMainClick).setOnClickListener { onStepMainClick(it) }
        findViewById<View>(R.id.cid111).setOnClickListener { onCid111Click(it) }
        findViewById<View>(R.id.cid222).setOnClickListener { onCid222Click(it) }
        findViewById<View>(R.id.cid333).setOnClickListener { onCid333Click(it) }
        findViewById<View>(R.id.jump).setOnClickListener { onJumpClick(it) }
    }
}
