/*
 * Compound view that inflates its own layout into itself and, when tapped, either opens a web chat
 * page for the logged-in user or starts login.
 */
package com.dratavia.module.home.lesson.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.dratavia.module.home.R
import settings.AppSettings
import utils.openWebPage
import utils.startLogin

/**
 * 桃子问ai
 */
class TaotaoAiAskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.home_view_ai_taotao, this)

        // The whole view is the click target. A logged-out tap never opens the page: login starts
        // only when the context is a FragmentActivity, and for any other context the tap does
        // nothing. The user id is read at tap time, so the page always gets the current login.
        setOnClickListener {
            if (!AppSettings.isLoggedIn()) {
                if (context is FragmentActivity) {
                    context.startLogin()
                }
                return@setOnClickListener
            }

            context.openWebPage(
                "https://chat.app.example/chat/free_questions/index.html?dratavia_id=" + AppSettings.getUserId(),
                AppSettings.getAiAskTitle()
            )
        }
    }
}
