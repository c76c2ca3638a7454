/*
 * LoginActivity hosts the login screens as fragments in the login_fragments container, each pushed
 * onto the back stack under the tag "<class simple name>_<type>". The first fragment is chosen
 * from the intent's "action" extra, and later ones come from showFragment, which reuses a fragment
 * already in the stack by popping the entries above it. At start it may read install parameters
 * through ShareInstall to set AppConfig.channel. The init block loads country data and a phone
 * regex from SharedPrefs for isValidPhone, and sendLoginBroadcast announces success and closes the
 * screen with RESULT_OK.
 */
package com.dratavia.abc.login

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseActivity
import com.dratavia.abc.BaseFragment
import com.dratavia.abc.Presenter
import com.dratavia.abc.R
import com.dratavia.abc.extensions.showToast
import com.dratavia.abc.utils.JsonWrapper
import com.dratavia.abc.utils.SharedPrefs
import com.sh.sdk.shareinstall.ShareInstall
import com.sh.sdk.shareinstall.listener.AppGetInfoListener
import com.tencent.bugly.crashreport.CrashReport
import java.util.regex.Pattern

class LoginActivity :
    BaseActivity<Presenter>(), AppGetInfoListener {
    override fun initViews() {
        // After every back stack change, the top fragment gets onLazyLoad, so a screen revealed by
        // a pop reloads; the cast requires every fragment here to be a BaseFragment.
        supportFragmentManager.addOnBackStackChangedListener {
            val fs = supportFragmentManager.fragments
            if (fs.isNotEmpty()) {
                val f = supportFragmentManager.fragments.last() as BaseFragment<*, *>
                f.onLazyLoad()
            }
        }

        action = intent.getIntExtra("action", 0)
        // Action 13 also keeps the gift URL and info extras, and both 13 and 5 open verification.
        // Any other value, including the default 0, opens the password screen only when the saved
        // login_type is "psw".
        val loginFragment = when (action) {
            1 -> WechatFragment()  //微信授权
            13 -> {  //携带礼品地址
                giftUrl = intent.getStringExtra("meetGiftUrl")
                info = intent.getStringExtra("info")
                LoginVerifyFragment()
            }
            5 -> LoginVerifyFragment()  //验证码登录
            else -> if (SharedPrefs.getString("login_type") == "psw")
                LoginPasswordFragment() else LoginVerifyFragment() //密码登录
        }
        // The tag uses the same "<name>_<type>" format as showFragment, so
        // showFragment("LoginVerifyFragment", 5) finds the first screen when action was 5.
        loginFragment.putArguments(Pair("type", action))
        supportFragmentManager.beginTransaction()
            .add(R.id.login_fragments, loginFragment, "${loginFragment::class.java.simpleName}_$action")
            .addToBackStack(backStackName)
            .commitAllowingStateLoss()

        try {
            // Install parameters are queried only while the stored ShareInstall flag is true, and
            // any error is ignored so the login screen still opens.
            if (shareInstall)
                ShareInstall.getInstance().getInfo(intent, this)
        } catch (err: Throwable) {
        }

        findViewById<ImageView>(R.id.login_back).setOnClickListener {
            if (supportFragmentManager.fragments.size == 1) finish()
            else supportFragmentManager.popBackStack()
        }
    }

    /**
     * The parameter is JSON, and its "source" value becomes the channel unless it is empty or "0";
     * the debug toast shows even those skipped values.
     */
    override fun onGetInfoFinished(parameter: String?) {
        if (null == parameter || parameter.isEmpty()) {
            return
        }
        //读取安装参数中的渠道来源
        val info = JsonWrapper(parameter)
        var channel = info.getString("source")
        if (null != channel) {
            if (channel.isNotEmpty() && channel != "0") {
                AppConfig.channel = channel
            }
            if (AppConfig.isDebug) showToast("渠道ID:$channel")
        }
    }

    override fun getStatusBarStyle(): Int {
        return if (AppConfig.isPad) 4 else 1
    }

    /**
     * Read once at construction; saveChannel stores false, so later launches skip the
     * install-parameter query.
     */
    private var shareInstall = SharedPrefs.getBoolean("ShareInstall", true)
    private val backStackName = null
    var info: String? = null
        private set
    var pageIndex = 0
    var giftUrl: String? = null
        private set
    private var action = 0
    var extraData: Any? = null
    var extraText: String? = null

    override fun getContentView(): Int {
        return R.layout.activity_login
    }

    override fun onRegisterSuccess() {

    }

    fun saveChannel() {
        if (shareInstall) {
            SharedPrefs.putBoolean("ShareInstall", false)
            // Here the channel is replaced with the crash reporter's app channel.
            AppConfig.channel =
                CrashReport.getAppChannel()

        }
    }

    /**
     * The broadcast carries no extras because the pair array is empty.
     */
    fun sendLoginBroadcast() {
        val pairs = arrayOf<Pair<String, String>>()
        val i = Intent("com.dratavia.abc.login")
        pairs.forEach { i.putExtra(it.first, it.second) }
        LocalBroadcastManager.getInstance(this).sendBroadcast(i)
        CrashReport.setUserId(AppConfig.drataviaId)
        setResult(Activity.RESULT_OK)
        finish()
    }

    private var phonePattern: String
    var phone = SharedPrefs.getString("phone")

    var inputText = ""

    var countryName: String
        private set

    var countryCode: String
        private set

    /**
     * The stored country string is split on "&" into name, dialing digits and phone regex, so it
     * needs at least three parts; without a stored value China's +86 rule applies.
     */
    init {
        val store = SharedPrefs.getString("country")
        if (null != store && store.isNotEmpty()) {
            val cut = store.split("&")
            countryName = cut[0]
            countryCode = "+" + cut[1]
            phonePattern = cut[2]
        } else {
            countryName = "中国"
            countryCode = "+86"
            phonePattern = "^(\\+?86)?(1[3-9])\\d{9}$"
        }
    }

    fun isValidPhone(phone: String): Boolean {
        // Pattern.matches succeeds only when the whole input matches.
        return Pattern.matches(phonePattern, phone)
    }

    override fun onBackPressed() {
        // With one entry left the activity finishes, and super still handles the back press.
        if (supportFragmentManager.backStackEntryCount == 1) finish()
        super.onBackPressed()
    }

    fun showFragment(name: String, extra: Int, listener: ((JsonWrapper) -> Unit)? = null) {
        val realTag = "${name}_$extra"
        val frag = supportFragmentManager.findFragmentByTag(realTag) as? BaseFragment<*, *>
        if (null == frag) {
            val target = when (name) {
                "WechatFragment" -> WechatFragment()
                "LoginVerifyFragment" -> LoginVerifyFragment()
                "SetNewPasswordFragment" -> SetNewPasswordFragment()
                "SetPasswordFragment" -> SetPasswordFragment()
                "CountryFragment" -> CountryFragment()
                "VerifyFragment" -> VerifyFragment()
                else -> LoginPasswordFragment()
            }
            target.putArguments(Pair("type", extra))
            target.setListener2(listener)
            supportFragmentManager.beginTransaction()
                .add(R.id.login_fragments, target, realTag)
                .addToBackStack(backStackName)
                .commitAllowingStateLoss()
        } else {
            // Every entry above the found fragment is popped: with 4 entries and the fragment at
            // index 1, i = 2 and 3 pop twice, leaving it on top.
            val index = supportFragmentManager.fragments.indexOf(frag)
            val callTime = supportFragmentManager.backStackEntryCount
            for (i in 0 until callTime) {
                if (i > index) {
                    supportFragmentManager.popBackStack()
                }
            }
        }
    }

    fun goBack() {
        supportFragmentManager.popBackStack()
    }

    fun sendExperienceBroadcast(data: Pair<String, String>) {
        // Sends the single key-value pair as a string extra of a local experience broadcast.
        val pairs = arrayOf(data)
        val i = Intent("com.dratavia.abc.experience")
        pairs.forEach { i.putExtra(it.first, it.second) }
        LocalBroadcastManager.getInstance(this).sendBroadcast(i)
    }


    /**
     * 本页面不使用 [Presenter]，返回 null
     */
    override fun createPresenter(): Presenter? {
        return null
    }
}
