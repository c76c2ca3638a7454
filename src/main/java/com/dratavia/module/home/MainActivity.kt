/*
 * Hosts SpecialFragment in fragmentContainer once a user session exists. If the user is already
 * logged in, the fragment is added at once. Otherwise a coroutine logs in, then fetches user info,
 * then adds the fragment. The activity also acts as its own PageController and PageCallback, and
 * of all click actions it handles only LOGIN.
 */
package com.dratavia.module.home

import android.view.LayoutInflater
import androidx.activity.viewModels
import com.dratavia.module.basic.BaseActivity
import com.dratavia.module.basic.BaseViewModel
import com.dratavia.module.basic.bean.ActionType
import com.dratavia.module.basic.bean.ClickAction
import com.dratavia.module.basic.bean.ClickTopage
import com.dratavia.module.home.databinding.ActivityMainBinding
import com.dratavia.module.home.special.SpecialFragment
import request.errorMessage as toErrorMessage
import settings.AppSettings
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import page.PageCallback
import page.PageController
import tracker.TrackerUtils
import util.AppLog
import utils.ActivityUtils

class MainActivity : BaseActivity<BaseViewModel, ActivityMainBinding>(),
    PageController, PageCallback {
    private val viewModel: BaseViewModel by viewModels()
    /**
     * MainScope runs on the main dispatcher, so the fragment transaction after login runs on the
     * UI thread.
     */
    private val loginScope = MainScope()

    override fun inflateBinding(inflater: LayoutInflater): ActivityMainBinding {
        return ActivityMainBinding.inflate(inflater)
    }

    override fun onBindingReady() {
        if (AppSettings.isLoggedIn()) {
            // commitAllowingStateLoss lets the add go through even after state is saved, at the
            // cost of not restoring it.
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, SpecialFragment())
                .commitAllowingStateLoss()
        } else {
            // loginScope is cancelled in onDestroy, so the login stops when the
            // activity is destroyed.
            loginScope.launch {
                // Login must finish before user info is fetched, and the fragment is added only
                // after both succeed.
                try {
                    TrackerUtils.login("13000000000", "YOUR_PASSWORD")
                    TrackerUtils.fetchUserInfo()

                    supportFragmentManager.beginTransaction()
                        .add(R.id.fragmentContainer, SpecialFragment())
                        .commitAllowingStateLoss()
                } catch (t: Throwable) {
                    // On any failure the fragment is never added and the container stays empty; a
                    // cancellation from onDestroy is also caught and logged here.
                    AppLog.e(t.toErrorMessage())
                    t.printStackTrace()
                }
            }
        }
    }

    override fun onDestroy() {
        loginScope.cancel()
        super.onDestroy()
    }

    override fun getReceiverActions(): Array<String> {
        // Only this one action string is returned.
        return arrayOf("com.dratavia.abc.lesson.card")
    }

    /**
     * Fixed screen flags: not immersive, portrait and title shown.
     */
    override fun isImmersive(): Boolean {
        return false
    }

    override fun isPortraitDevice(): Boolean {
        return true
    }

    override fun isTitleVisible(): Boolean {
        return true
    }

    /**
     * These page callbacks are accepted and ignored.
     */
    override fun setTabVisible(visible: Boolean) {

    }

    override fun onTabImage(tabImage: String) {

    }

    override fun onRefresh() {

    }

    override fun setLevelListener(level: (level: Int) -> Unit) {

    }

    override fun onClickAction(clickAction: ClickAction) {
        when (clickAction.action) {
            // LOGIN opens the login screen; every other action, including the WEB and VIDEO ones
            // from handleMajorNodClick, is dropped when this activity is the controller.
            ActionType.LOGIN -> ActivityUtils.toLogin(this)
            else -> {

            }
        }
    }

    override fun onPageName(pageName: String) {

    }
    override fun onClickToPage(clickTopage: ClickTopage) {

    }
}
