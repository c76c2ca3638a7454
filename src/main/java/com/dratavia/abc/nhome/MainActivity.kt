package com.dratavia.abc.nhome

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseActivity
import com.dratavia.abc.Presenter
import com.dratavia.abc.databinding.ActivityMainBinding
import com.dratavia.abc.extensions.handleLinkData
import com.dratavia.abc.nhome.fragment.HomeFragment
import com.dratavia.abc.nhome.fragment.PadHomeFragment
import com.dratavia.abc.nhome.fragment.PhoneLessonFragment
import com.dratavia.abc.nhome.fragment.PhoneUserInfoFragment
import com.dratavia.abc.nlogin.NewLoginActivity
import com.tencent.stat.StatService
import java.util.Properties

/**
 * The main screen (route "app/main"): home, course and mine tabs over one pager (the pad shows
 * only its home, which opens the course screen itself), with MainInit's receivers and timers.
 * Extras: "where" (to_home, to_course, to_mine, login_password) picks a tab or opens the
 * password login; "push_extra" is a push message's link data.
 */
class MainActivity : BaseActivity<Presenter>() {

    lateinit var binding: ActivityMainBinding
        private set
    lateinit var mainInit: MainInit
        private set

    private val tabButtons: List<RadioButton> get() = listOf(binding.tabRadio1, binding.tabRadio3, binding.tabRadio5)

    override fun createPresenter(): Presenter? = null

    override fun initViews() {
        binding = ActivityMainBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        mainInit = MainInit(this)
        val pages: List<() -> Fragment> = if (AppConfig.isPad) listOf({ PadHomeFragment() })
            else listOf({ HomeFragment() }, { PhoneLessonFragment() }, { PhoneUserInfoFragment() })
        binding.pager.isUserInputEnabled = false
        binding.pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = pages.size
            override fun createFragment(position: Int) = pages[position]()
        }
        listOfNotNull(binding.tabRadio0, binding.tabRadio2, binding.tabRadio4).forEach { it.visibility = View.GONE }
        if (AppConfig.isPad) {
            binding.tabGroup.visibility = View.GONE
            binding.bottomBar?.visibility = View.GONE
        }
        binding.tabGroup.checkedChangedListener = { _, id, confirm ->
            val index = tabButtons.indexOfFirst { it.id == id }
            confirm(index >= 0)
            if (index >= 0) binding.pager.setCurrentItem(index, false)
        }
        binding.tabRadio1.isChecked = true
    }

    override fun onRegisterSuccess() {
        handleExtras(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleExtras(intent)
    }

    private fun handleExtras(intent: Intent?) {
        when (intent?.getStringExtra("where")) {
            "to_home" -> selectTab(0)
            "to_course" -> openLessonTab()
            "to_mine" -> selectTab(2)
            "login_password" -> startActivity(Intent(this, NewLoginActivity::class.java))
        }
        intent?.getStringExtra("push_extra")?.let { extra ->
            if (extra.isNotEmpty()) handleLinkData(extra, disposables) {}
        }
    }

    /** Shows tab index (0 home, 1 course, 2 mine); an index the screen does not have is ignored. */
    fun selectTab(index: Int) {
        val count = binding.pager.adapter?.itemCount ?: 0
        if (index !in 0 until count) return
        tabButtons[index].isChecked = true
        binding.pager.setCurrentItem(index, false)
    }

    /** The course: the course tab on a phone, the course screen on a pad. */
    fun openLessonTab() {
        if (AppConfig.isPad) startActivity(Intent(this, LessonActivity::class.java)) else selectTab(1)
    }

    /** Reports one tap of the home screens: event [module] with key [key] = [value] (or the key). */
    fun trackEvent(module: String, key: String, value: String?) {
        val properties = Properties()
        properties.setProperty(key, value ?: key)
        StatService.trackCustomKVEvent(this, module, properties)
    }

    /** A page that needs an account was tapped while logged out: offer the login. */
    fun showPendingDialog() {
        AlertDialog.Builder(this)
            .setMessage("登录后才能学习哦")
            .setPositiveButton("去登录") { _, _ -> login(true, 0) }
            .setNegativeButton("取消", null)
            .show()
    }

    /** The hidden test menu (five quick taps on the home header's corner): what this build talks to. */
    fun showTestDialog() {
        AlertDialog.Builder(this)
            .setTitle("测试信息")
            .setMessage("user: ${AppConfig.drataviaId}\npad: ${AppConfig.isPad}\nnetwork: ${AppConfig.networkType}")
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun onBackPressed() {
        mainInit.onBackPressed()
    }
}
