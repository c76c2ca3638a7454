/*
 * Runs the login screen, where one container swaps between pages on the fragment back stack: the
 * SMS-code, password, WeChat, country, code-input and set-password pages. showFragment and
 * popCurrentFragment keep mCurrentFragment, currentLoginFragment and fragmentType matched to the
 * page on screen. updateFragmentState then sets the shared controls for that page: the other-login
 * link, the WeChat button, the one-tap button and the back button. WeChat authorization comes back
 * through dispatchIntent into loginWithWechat, which either ends in dispatchLogin or opens the SMS
 * page with type 1 to bind a phone. A global layout listener watches the visible window height to
 * scroll the form and, on pads, animate the clouds.
 */
package com.dratavia.abc.nlogin

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bytedance.applog.GameReportHelper
import com.orhanobut.logger.Logger
import com.jakewharton.rxbinding2.view.clicks
import com.dratavia.abc.App
import com.dratavia.abc.BaseActivity
import com.dratavia.abc.BaseFragment
import com.dratavia.abc.Presenter
import com.dratavia.abc.R
import com.dratavia.abc.AppConfig
import com.dratavia.abc.bean.CountryCodeResultItems
import com.dratavia.abc.extensions.*
import com.dratavia.abc.extensions.hideKeyboard as hideSoftKeyboard
import com.dratavia.abc.jpush.PushManager
import com.dratavia.abc.login.CountryFragment
import com.dratavia.abc.login.WechatFragment
import com.dratavia.abc.nhome.MainActivity
import com.dratavia.abc.utils.JsonWrapper
import com.dratavia.abc.utils.SharedPrefs
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.stat.StatService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Properties
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

class NewLoginActivity : BaseActivity<Presenter>() {

    /**
     * Built in init with this activity; setVisibleWechatOauth asks it whether the one-tap button
     * may be shown.
     */
    private val oneClickLoginHelper: OneClickLoginHelper
    /**
     * Set to 1 when a WeChat account has no phone number yet and the SMS page is opened to bind
     * one.
     */
    var loginType: Int = 0
    /**
     * Holds the token response from wxAccessToken between the first WeChat request and the server
     * login.
     */
    var wxAuthData: Any ? = null
    var countryCodes: List<CountryCodeResultItems>? = null
    var info : String? = null
        private set
    var extraInfo: String? = null
    var meetGiftUrl : String? = null
        private set
    /**
     * The three values below are set in init and replaced by onActivityResult; isValidPhone
     * matches input against phoneRegex.
     */
    var phoneRegex: String
    var country: String
    var countryCode: String

    //当前登录页面的Callback
    private var currentLoginFragment: AuthCallback? = null
    /**
     * Set in initViews before any transaction; popCurrentFragment looks up its position in the
     * fragment list to step back one page.
     */
    private lateinit var mCurrentFragment: Fragment
    /**
     * Type passed with the latest page; on LoginVcodeFragment, 1 is the bind-phone mode, in which
     * back closes the whole activity.
     */
    private var fragmentType = 0
    /**
     * Taken from the "action" extra: 5 opens the WeChat page first, and any other value becomes
     * the SMS page's type.
     */
    private var action = 0
    private var cloud1Animator: ObjectAnimator? = null
    private var cloud3Animator: ObjectAnimator? = null
    private var drataviaAnimator: ObjectAnimator? = null
    /**
     * Despite its name, holds the last visible-frame height; it is 0 until the first layout pass.
     */
    private var keyboardHeight: Int = 0

    /**
     * Listener from the most recent showFragment call; onActivityResult reports the chosen country
     * to it.
     */
    private var fragmentResultCallback: ((JsonWrapper) -> Unit)? = null

    /**
     * Read from the "resultOk" extra and handed to one-tap login as isLogin.
     */
    private var resultOk = false

    /**
     * Stored "country" is "name&dialDigits&regex" and must have at least three parts. "+" is
     * prepended, so "86" becomes "+86". With nothing stored, the China defaults are used.
     */
    init {
        // A null or empty value both fall through to the defaults.
        val json = SharedPrefs.getString("country")
        if (json.isNullOrEmpty()) {
            country = "中国"
            countryCode = "+86"
            phoneRegex = "^(\\+?86)?(1[3-9])\\d{9}$"
        } else {
            val arr = json.split("&")
            country = arr[0]
            countryCode = "+" + arr[1]
            phoneRegex = arr[2]
        }

        oneClickLoginHelper = OneClickLoginHelper(this)
    }

    /**
     * Initialized after the init block, in declaration order, starting from the last stored phone.
     */
    var phone = SharedPrefs.getString("phone")
    var wxCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppConfig.toMain = true
    }

    override fun createPresenter(): Presenter? {
        // No presenter; this screen calls AppConfig.api and wxApiHelper directly.
        return null
    }

    override fun initViews() {
        action = intent.getIntExtra("action", 0)
        resultOk = intent.getBooleanExtra("resultOk", false)

        StatService.trackCustomKVEvent(App.getInstance(), "sign_up_other_enter", Properties())
        //该监听会在FragmentManager发生操作回退栈时被触发
        supportFragmentManager.addOnBackStackChangedListener {
            // After every back stack change the top fragment gets onLazyLoad, so every fragment in
            // this manager must be a BaseFragment or the cast throws.
            if (supportFragmentManager.fragments.isNotEmpty()) {
                (supportFragmentManager.fragments.last() as BaseFragment<*, *>).onLazyLoad()
            }
        }
        meetGiftUrl = intent.getStringExtra("meetGiftUrl")
        info = intent.getStringExtra("info")
        //默认使用验证码登录
        val fragment = if (action == 5) {
            WechatFragment()
        } else {
            LoginVcodeFragment()
        }

        // The starting fragment must implement AuthCallback. updateFragmentState runs before the
        // transaction so the buttons match the page from the start.
        currentLoginFragment = fragment as AuthCallback
        mCurrentFragment = fragment
        updateFragmentState(fragment, action)
        // Action 5 only picks the WeChat page, so it maps to type 0; for example, action 1 gives
        // LoginVcodeFragment type 1.
        fragment.putArguments("type" to if (action == 5) 0 else action)
        // Tagged with the class simple name so showFragment can find it again; this is the first
        // back stack entry, and onBackPressed finishes when only it remains.
        supportFragmentManager.beginTransaction()
            .add(R.id.container, fragment, fragment.javaClass.simpleName)
            .addToBackStack(null)
            .commitAllowingStateLoss()

        // The auth request is posted 500 ms after the toast; WeChat's answer returns as a
        // "com.dratavia.abc.wechat.return" intent handled by dispatchIntent.
        findViewById<TextView>(R.id.wechat).setThrottledClickListener(disposables) {
            StatService.trackCustomKVEvent(App.getInstance(),  if(AppConfig.isPad) "login_pad" else "login_phone" , Properties().apply { setProperty("login_phone_wechat", "login_phone_wechat") })
            showToast("${getString(R.string.app_name)}启动微信中...")
            findViewById<TextView>(R.id.wechat)?.postDelayed({
                // 向微信发起授权登录请求
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                AppConfig.wxApi?.sendReq(req)
            }, 500)
        }

        findViewById<TextView>(R.id.oauth)?.setThrottledClickListener(disposables){
            // The callback ignores its Int, so every reported result goes to handleLoginResult.
            oneClickLogin(resultOk, callback = { isDirect: Boolean, _: Int -> handleLoginResult(isDirect) }, showLoading = true)
        }

        findViewById<TextView>(R.id.otherLogin)
                ?.clicks()
                ?.throttleFirst(1, TimeUnit.SECONDS)
                ?.subscribe {
                    Logger.d("otherLogin click,fragment = " + currentLoginFragment)
                    // The link itself does nothing page-specific; the current page decides the
                    // switch in onFailure.
                    currentLoginFragment?.onFailure()
                }?.addToDisposeBag(disposables)

        // Returning false leaves all touch handling to the ScrollView.
        findViewById<ScrollView>(R.id.scrollView)?.setOnTouchListener { v, event -> false }

        observeKeyboardHeight()

        findViewById<ImageView>(R.id.back)?.clicks()
                ?.throttleFirst(1, TimeUnit.SECONDS)
                ?.subscribe {
                    onBackPressed()
                }?.addToDisposeBag(disposables)

        if (!AppConfig.isPad) {
            // Only phones get the enlarged touch area.
            findViewById<ImageView>(R.id.back).expandTouchArea(Rect(10, 10, 10, 10))
        }



    }
    /**
     * Compares each layout's visible height with a stored baseline, which the first pass records.
     * A drop of more than 200 px counts as the keyboard opening: moreView shows, the form scrolls
     * down by pt_120 and the clouds animate out. A rise of more than 200 px undoes all of this.
     * The baseline moves only on such jumps, so smaller changes are measured against the old
     * value. For example, a baseline of 2000 and a height of 1200 is a drop of 800, so the
     * keyboard counts as open and the baseline becomes 1200; a return to 2000 then closes it.
     */
    private fun observeKeyboardHeight() {
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            window.decorView.getWindowVisibleDisplayFrame(rect)
            val currentHeight = rect.height()

            if (keyboardHeight == 0) keyboardHeight = currentHeight

            if (keyboardHeight == currentHeight) return@OnGlobalLayoutListener

            // 可见区域高度变化超过200时视为软键盘弹出或收起
            if (keyboardHeight - currentHeight > 200) {
                findViewById<View>(R.id.moreView)?.show()
                // Posted so the scroll runs after the layout that shows moreView.
                findViewById<ScrollView>(R.id.scrollView)?.post {
                    findViewById<ScrollView>(R.id.scrollView)?.smoothScrollBy(0, resources.getDimensionPixelSize(R.dimen.pt_120))
                }
                animateClouds()
                keyboardHeight = currentHeight
            }

            if (currentHeight - keyboardHeight > 200) {
                findViewById<View>(R.id.moreView)?.hide()
                animateClouds(false)
                findViewById<ScrollView>(R.id.scrollView)?.smoothScrollBy(0, -resources.getDimensionPixelSize(R.dimen.pt_120))
                keyboardHeight = currentHeight
            }
        }

        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    private fun animateClouds(show: Boolean = true) {
        // Phones skip the animation entirely.
        if (!AppConfig.isPad) return

        // Each animator is built once and reused, so reverse plays the same animation backward and
        // hiding mirrors showing.
        if (cloud1Animator == null) {
            cloud1Animator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.cloud1), "translationX", 0f, -resources.getDimension(R.dimen.pt_135)).apply {
                duration = 500
            }
        }
        if (cloud3Animator == null) {
            cloud3Animator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.cloud3), "translationX", 0f, resources.getDimension(R.dimen.pt_193)).apply {
                duration = 500
            }
        }
        if (drataviaAnimator == null) {
            drataviaAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.dratavia), "translationX", 0f, -resources.getDimension(R.dimen.pt_230)).apply {
                duration = 500
            }
        }


        if (show) {
            cloud1Animator?.start()
            cloud3Animator?.start()
            drataviaAnimator?.start()
        } else {
            cloud1Animator?.reverse()
            cloud3Animator?.reverse()
            drataviaAnimator?.reverse()
        }
    }

    /**
     * Callers that passed "resultOk" get RESULT_OK back instead of MainActivity being opened.
     * login_type is 1 for a new account, which reports the register event, and 2 otherwise.
     */
    fun dispatchLogin(wechatLogin: Boolean = false) {
        PushManager.INSTANCE.enablePush(applicationContext)
        //bugly set userId
        CrashReport.setUserId(AppConfig.drataviaId)

        // Local broadcasts tell in-process receivers that login happened and that the login banner
        // should close.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.dratavia.abc.login"))

        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.dratavia.abc.loginbanner.close"))

        val isResultOk = intent.getBooleanExtra("resultOk", false)
        val login_type = if(wechatLogin) {
            GameReportHelper.onEventRegister("wechat",true)
            1
        } else {
            2
        }
        if (isResultOk) {
            setResult(Activity.RESULT_OK)
        } else {
            startActivity(Intent(this, MainActivity::class.java))
        }
        activateAd(login_type)

        finish()
    }


    /**
     * Forwards the activity's action so one-tap login knows the starting mode.
     */
    private fun oneClickLogin(isLogin: Boolean, callback: (Boolean, Int) -> Unit, showLoading: Boolean) =
        toOAuthLogin(isLogin, action, callback, showLoading)

    /** One-tap sign-in could not be used: the SMS-code page stays the way in. */
    private fun handleLoginResult(isDirect: Boolean) {
        Logger.d("one-tap login unavailable, resultOk = $isDirect")
        showFragment(LoginVcodeFragment::class.java.simpleName, 0)
    }

    /**
     * Reapplies the controls for the current page and type, for pages whose needs change after
     * they are shown.
     */
    fun updateLoginButtons() = updateFragmentState(mCurrentFragment, fragmentType)

    /**
     * The defaults, empty text and visible false, clear and hide the link.
     */
    fun setOtherLoginText(text: String = "", visible: Boolean = false) {
        findViewById<TextView>(R.id.otherLogin)?.text = text
        if (visible) {
             findViewById<TextView>(R.id.otherLogin)?.show()
        } else {
            findViewById<TextView>(R.id.otherLogin)?.hide()
        }
    }

    fun setVisibleWechatOauth(visible: Boolean = false) {
        if (visible) {
            val wxApi = AppConfig.wxApi
            val wechatLoginButton = findViewById<TextView>(R.id.wechat)
            // The WeChat button hides only when the API exists and reports no WeChat app; a null
            // wxApi still shows it.
            if (wxApi != null && !wxApi.isWXAppInstalled) {
                wechatLoginButton?.hide()
            } else {
                wechatLoginButton?.show()
            }
            val oauthLoginButton = findViewById<TextView>(R.id.oauth)
            if (oneClickLoginHelper.isAvailable()) {
                oauthLoginButton?.show()
            } else {
                oauthLoginButton?.hide()
            }
        } else {
             findViewById<TextView>(R.id.wechat).hide()
             findViewById<TextView>(R.id.oauth)?.hide()
        }
    }

    private fun updateBackButton(visible: Boolean = false) {
        findViewById<ImageView>(R.id.back)?.let { if (visible) it.show() else it.hide() }
    }

    /**
     * 更新当前fragment的登陆方式
     */
    private fun updateFragmentState(fragment: Fragment, type: Int) {
        Logger.d("update fragment = $fragment,type = $type")

        // 收起键盘
        hideKeyboard()

        // Callers assign currentLoginFragment before calling this, so onSuccess reaches the page
        // being shown, not the one being left.
        currentLoginFragment?.onSuccess()
        // The SMS page with type 0 gets the password link plus the WeChat and one-tap buttons, and
        // with type 1 it gets none of them. The password page gets the code link and both buttons.
        // Every other page shows only the back button.
        when (fragment) {
            is LoginVcodeFragment -> {
                if (type == 0) {
                    setOtherLoginText(getString(R.string.password_login), true)
                    setVisibleWechatOauth(true)
                } else {
                    setOtherLoginText()
                    setVisibleWechatOauth(false)
                }
                updateBackButton()
            }
            is LoginPwdFragment -> {
                setOtherLoginText(getString(R.string.vcode_login), true)
                setVisibleWechatOauth(true)
                updateBackButton()
            }
            else -> {
                setOtherLoginText()
                setVisibleWechatOauth()
                updateBackButton(true)
            }
        }
    }

    fun isValidPhone(phone: String): Boolean {
        // Pattern.matches needs the whole string to match: the default regex accepts "13812345678"
        // and "+8613812345678" but rejects "12812345678".
        return Pattern.matches(phoneRegex, phone)
    }

    fun isValidPassword(password: String) : Boolean {
        // Needs at least six characters with one digit and one ASCII letter: "abc123" passes,
        // while "abcdef" and "123456" fail.
        return Pattern.matches("^(?=.*[0-9])(?=.*[a-zA-Z])(.{6,})$", password)
    }

    fun setEditTextSize(editText: EditText, charSequence: CharSequence?, defaultTextSize: Float, extraTextSize: Float = resources.getDimension(R.dimen.pt_15)) {
        // Empty text uses extraTextSize; a null charSequence compares null with 0, which is false,
        // so it gets the default size.
        if (charSequence?.length == 0) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, extraTextSize)
        } else {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize)
        }
    }


    fun showFragment(name: String, type: Int = 0, listener: ((JsonWrapper) -> Unit)? = null) {
        // Reuses a fragment already tagged with name; otherwise it creates one, and an unknown
        // name gives LoginPwdFragment.
        var jiraFragment = supportFragmentManager.findFragmentByTag(name) as? BaseFragment<*, *>
        if (jiraFragment == null) {
            jiraFragment = when(name) {
                "WechatFragment" -> WechatFragment() //微信登陆
                "CountryFragment" -> CountryFragment() //选择国家地区
                "InputVcodeFragment" -> InputVcodeFragment() //验证码验证
                "LoginVcodeFragment" -> LoginVcodeFragment()//验证码登陆
                "SetPwdFragment" -> SetPwdFragment() //设置登陆密码
                else -> LoginPwdFragment() //密码登陆
            }
        }
        // Both reused and new fragments get the fresh type and listener.
        jiraFragment.putArguments("type" to type)
        jiraFragment.setListener2(listener)
        fragmentResultCallback = listener

        val transaction = supportFragmentManager.beginTransaction()
        if (AppConfig.isPad) transaction.setCustomAnimations(R.anim.slide_bottom_in_self, R.anim.slide_top_out, R.anim.slide_bottom_in_self, R.anim.slide_top_out)
        // An already added page is reached by popping the entries above it: with 4 entries and the
        // page at index 1, i = 2 and 3 pop twice.
        if (jiraFragment.isAdded) {
            val fragmentIndex = supportFragmentManager.fragments.indexOf(jiraFragment)
            val size = supportFragmentManager.backStackEntryCount
            for (i in 0 until size) {
                if (i > fragmentIndex) {
                    supportFragmentManager.popBackStack()
                }
            }
        } else {
            transaction.add(R.id.container, jiraFragment, name).addToBackStack(null).commitAllowingStateLoss()
        }

        // The page must implement AuthCallback; state is updated right away, while the transaction
        // or pops take effect asynchronously.
        currentLoginFragment = jiraFragment as AuthCallback
        mCurrentFragment = jiraFragment
        fragmentType = type
        updateFragmentState(jiraFragment, type)
    }

    fun goBack() {
        // State moves to the page below before the pop, so the controls match what will be shown.
        popCurrentFragment()
        supportFragmentManager.popBackStack()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 with RESULT_OK and data counts; the three extras are asserted
        // non-null and throw if missing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            country = data.getStringExtra("country")!!
            countryCode = data.getStringExtra("countryCode")!!
            phoneRegex = data.getStringExtra("preg")!!
            // The listener gets the country and dial code but not the regex, which stays in
            // phoneRegex.
            fragmentResultCallback?.invoke(JsonWrapper().put2("country", country).put2("countryCode", countryCode))
        }
    }

    fun sendExperienceBroadcast(data: Pair<String, String>) {
        val intent = Intent("com.dratavia.abc.experience")
        intent.putExtra(data.first, data.second)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun onBackPressed() {
        //如果当前只有一个fragment是验证码登陆界面fragment,则直接销毁
        if (supportFragmentManager.backStackEntryCount == 1 || (mCurrentFragment is LoginVcodeFragment && fragmentType == 1)) {
            finish()
        } else {
            // State moves to the page below before super pops the top entry.
            popCurrentFragment()
            super.onBackPressed()
        }
    }

    /**
     * 移除当前展示的Fragment
     */
    private fun popCurrentFragment() {
        // Assumes the fragment list order matches stacking, so the previous page sits at index -
        // 1.
        val index = supportFragmentManager.fragments.indexOf(mCurrentFragment)
        Logger.d("onPop index = $index")
        mCurrentFragment = supportFragmentManager.fragments[index - 1]
        currentLoginFragment = supportFragmentManager.fragments[index - 1] as AuthCallback
        updateFragmentState(mCurrentFragment, fragmentType)
    }

    override fun dispatchIntent(intent: Intent?) {
        if (intent?.action == "com.dratavia.abc.wechat.return") {
            // The wx_code extra is asserted non-null.
            loginWithWechat(intent.getStringExtra("wx_code")!!)
        }
    }

    private fun loginWithWechat(code: String) {
        wxCode = code
        // The token fetch and the server login both run on io, with flatMap chaining the login
        // onto the token result; the outcome is handled on the main thread.
        AppConfig.wxApiHelper.wxAccessToken(code)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                wxAuthData = it
                Logger.d(AppConfig.gson.toJson(it))
                AppConfig.api.loginWx(it, code)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Logger.d(AppConfig.gson.toJson(it))
                if (it.code == 200) {
                    StatService.trackCustomKVEvent(App.getInstance(),  if(AppConfig.isPad) "login_pad" else "login_phone" , Properties().apply { setProperty("login_wechat_btn", "login_wechat_btn") })
                    // With a phone on file the token and id are stored and login finishes through
                    // dispatchLogin with login_type 2. Without one, the SMS page opens in type 1
                    // to bind a phone.
                    if (it.data.hasPhoneNum) {
                        AppConfig.token = it.data.token
                        AppConfig.drataviaId = it.data.putaoid.toString()
                        showToast("微信已登录")
                        dispatchLogin()
                    } else {
                        loginType = 1
                        wxAuthData = wxAuthData
                        showFragment(LoginVcodeFragment::class.java.simpleName, 1)
                    }
                } else {
                    showToast(it.msg)
                }

            }, {
                // Errors from either request end here.
                showToast(it.getErrorMessage())
            })
            .addToDisposeBag(disposables)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the listener and cancelling the animators keeps no callbacks or animations tied
        // to the destroyed views.
        fragmentResultCallback = null
        cancelAnimators()
    }

    private fun cancelAnimators() {
        cloud1Animator?.cancel()
        cloud3Animator?.cancel()
        drataviaAnimator?.cancel()
        cloud1Animator = null
        cloud3Animator = null
        drataviaAnimator = null
    }

    fun hideKeyboard() {
        // Uses the decor view's token so it works whichever field has focus.
        hideSoftKeyboard(window.decorView.windowToken)
    }

    /**
     * Returns RESULT_OK and finishes whether or not "resultOk" was passed.
     */
    override fun onLoginSuccess(type: Int) {
        super.onLoginSuccess(type)
        setResult(Activity.RESULT_OK)
        finish()
    }
    override fun onRegisterSuccess() {}
}
