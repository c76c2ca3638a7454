/*
 * Hosts one routed fragment under a status-bar spacer, back button and title, and answers the
 * PageController calls that fragment makes. start() puts the route into the intent. onBindingReady
 * reads the route, finishes the screen when it is missing, and adds the fragment from
 * DrataviaRoute only while the frame is empty, so a recreated activity keeps its restored
 * fragment. Click actions and page clicks become login, web, video, Flutter or step navigation.
 * The tab, refresh, level and page-name callbacks do nothing here.
 */
package com.dratavia.module.basic.activity

import com.dratavia.module.home.binding
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import com.dratavia.abc.flutter.FlutterManager
import com.dratavia.abc.singleactivity.SimpleVideoActivity
import com.dratavia.module.basic.BaseActivity
import com.dratavia.module.basic.BaseViewModel
import com.dratavia.module.basic.bean.ActionType
import com.dratavia.module.basic.bean.ClickAction
import com.dratavia.module.basic.bean.ClickTopage
import com.dratavia.module.basic.databinding.BasicActivityShellBinding
import com.dratavia.module.basic.route.DrataviaRoute
import page.PageController
import settings.AppSettings
import util.fitStatusBar
import utils.ActivityUtils

/**
 * A screen that shows one page fragment, the one registered under the route it is started with
 * ([start]), under a back button; it hosts the page (web, login, video and Flutter page clicks).
 */
class ShellActivity : BaseActivity<BaseViewModel, BasicActivityShellBinding>(), PageController {

    override fun inflateBinding(inflater: LayoutInflater) = BasicActivityShellBinding.inflate(inflater)

    override fun onBindingReady() {
        fitStatusBar(binding.statusView)
        binding.shellBack.setOnClickListener { finish() }
        // start() puts only the route, so a screen opened through it shows an empty title.
        binding.shellTitle?.text = intent.getStringExtra(EXTRA_TITLE) ?: ""
        // Finishing and returning here means no fragment is added without a route.
        val route = intent.getStringExtra(EXTRA_ROUTE) ?: return finish()
        if (supportFragmentManager.findFragmentById(binding.shellFrameLayout.id) == null) {
            // Commits at once and does not throw if the state is already saved.
            supportFragmentManager.beginTransaction()
                .replace(binding.shellFrameLayout.id, DrataviaRoute.instance.getFragment(route))
                .commitNowAllowingStateLoss()
        }
    }

    override fun isTitleVisible() = true
    override fun setTabVisible(visible: Boolean) {}
    override fun onTabImage(tabImage: String) {}
    override fun onRefresh() {}
    override fun setLevelListener(level: (level: Int) -> Unit) {}
    override fun onPageName(pageName: String) {}

    override fun onClickAction(clickAction: ClickAction) {
        // A logged-out user gets the login screen instead of the action, whatever the action type.
        if (clickAction.needLogin && !AppSettings.isLoggedIn()) return ActivityUtils.toLogin(this)
        when (clickAction.action) {
            ActionType.LOGIN -> ActivityUtils.toLogin(this)
            ActionType.WEB -> ActivityUtils.openWeb(this, clickAction.url, clickAction.isLandscape)
            ActionType.VIDEO -> startActivity(Intent(this, SimpleVideoActivity::class.java).putExtra("url", clickAction.url))
            // A null url is passed on as an empty string.
            ActionType.FLUTTER_PAGE -> FlutterManager.instance.jumpFlutterPage(this, clickAction.url ?: "", emptyMap())
            else -> {}
        }
    }

    // type 1 is a lesson's step page (by cid); the others open their url
    override fun onClickToPage(clickTopage: ClickTopage) = if (clickTopage.type == 1) ActivityUtils.navigate(this, "step/step", "cid" to clickTopage.cid)
        else ActivityUtils.openWeb(this, clickTopage.url, clickTopage.isLandscape)

    // the card feed refetches the cards of a lesson the step page reports
    override fun getReceiverActions() = arrayOf("com.dratavia.abc.lesson.card")

    companion object {
        const val EXTRA_ROUTE = "route"
        const val EXTRA_TITLE = "title"

        // @JvmStatic lets Java call start directly; a null context does nothing.
        @JvmStatic
        fun start(context: Context?, route: String) {
            context?.startActivity(Intent(context, ShellActivity::class.java).putExtra(EXTRA_ROUTE, route))
        }
    }
}
