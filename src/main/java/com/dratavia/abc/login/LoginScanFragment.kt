/*
 * Runs a WeChat QR-code login or account binding through the DiffDevOAuth SDK, with the fragment
 * acting as the SDK's listener. fetchWxToken chains two API calls to get an SDK ticket, signs it
 * and starts auth. The SDK then calls back with the QR image, a scan notice and a final result. On
 * success, the auth code is exchanged for access data, which is kept in pendingData.
 * LoginActivity.mode then picks between the login pipeline in subscribeLogin and the bind pipeline
 * in onAuthFinish. Every subscription goes into compositeDisposable.
 */
package com.dratavia.abc.login

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.support.v4.content.LocalBroadcastManager
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.EncryptUtils
import com.log.util.LogUtils
import com.dratavia.R
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseFragment
import com.dratavia.abc.bean.LoginResult
import com.dratavia.abc.ext.ToastUtils
import com.dratavia.abc.ext.ViewUtils
import com.dratavia.abc.utils.PrefsUtils
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory
import com.tencent.mm.opensdk.diffdev.OAuthErrCode
import com.tencent.mm.opensdk.diffdev.OAuthListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class LoginScanFragment : BaseFragment(), OAuthListener {

    companion object

    override fun onPrepare() {
    }

    override fun initViews() {
        // The retry button restarts the whole QR flow.
        requireView()
            .findViewById<TextView>(R.id.login_scan_retry)
            .setOnClickListener {
                fetchWxToken()
            }
        (activity as LoginActivity).setSwitchVisible(false)
    }

    /**
     * Set inside the wxAccessToken flatMap before login or bind runs. It is handed to
     * LoginActivity when the account has no phone number and is also read through
     * cachedPendingData.
     */
    var pendingData: Any?=null
    fun subscribeLogin(observeOn: Observable<LoginResult>) {
        // The map turns each result into a continue flag. A 200 with a phone number saves the
        // token and id to prefs and AppConfig, then yields true. A 200 without one switches the
        // activity to page 1 with pendingData, then yields false. Any other code toasts the
        // message and yields false. The filter drops false, so fetchUser only runs after the
        // credentials are stored.
        val subscribe = observeOn.map {
            LogUtils.logInfo("login result code: ${it.code}")
            when (it.code) {
                200 -> {
                    var hasPhone = it.hasPhoneNum
                    if (hasPhone) {
                        PrefsUtils.putString("token", it.token)
                        PrefsUtils.putString("putaoid", it.putaoid.toString())
                        AppConfig.token = it.token
                        AppConfig.drataviaId = it.putaoid.toString()
                    } else {
                        (activity as LoginActivity).switchPage(1)
                        (activity as LoginActivity).setWxData(pendingData)
                    }
                    hasPhone
                }
                else -> {
                    ToastUtils.showToast(this,it.msg)
                    false
                }
            }
        }.filter {
            it
        }.observeOn(Schedulers.io())
        .flatMap {
                AppConfig.getLoginService().fetchUser()
        }.observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            LogUtils.logInfo(AppConfig.gson.toJson(it))
            // On success the user is stored and the login action is broadcast locally to
            // in-process receivers. The activity then finishes.
            ViewUtils.handleResponse(this, it.code, null, "登录失败，请重试", {
                AppConfig.setUser(it)
                context?.let { ctx ->
                    LocalBroadcastManager.getInstance(ctx)
                    .sendBroadcast(Intent(AppConfig.getLoginAction()))
                }
                activity?.finish()
            }, null)
        }, {
            it.printStackTrace()
            // Any error along the chain also reveals the retry button.
            ToastUtils.showToast(this, "登录失败，请重试")
            ViewUtils.show(requireView().findViewById(R.id.login_scan_retry))
        })
        ViewUtils.addToLifecycle(subscribe, compositeDisposable)
    }

    val cachedPendingData :Any?
        get()=pendingData

    fun showBindTitle() {
        // Does nothing when the view is gone, because of the safe call; otherwise it retitles the
        // screen and starts a new QR fetch.
        view
            ?.findViewById<TextView>(R.id.login_scan_title)
            ?.apply {
                text="绑定微信"
                fetchWxToken()
            }
    }

    fun fetchWxToken() {
        // This resets the UI to a loading state before the request.
        ViewUtils.showImage(requireView().findViewById(R.id.login_scan_iv))
        ViewUtils.hide(requireView().findViewById(R.id.login_scan_retry))
        ViewUtils.show(requireView().findViewById(R.id.login_scan_pb))
        val subscribe = AppConfig.getApiService()
            .wxToken()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                // The first response is parsed as JSON for access_token, which feeds the
                // wxUserInfo call that returns errcode and ticket.
                AppConfig.getApiService()
                    .wxUserInfo(
                        JSONObject(it.toString())
                        .getString("access_token")
                    )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val json = JSONObject(it.toString())
                if (json.getInt("errcode")==0) {
                    // The timestamp is in seconds and the nonce is built from it, e.g. 1000 gives
                    // "noncestr1000". The sign string lists appid, noncestr, sdk_ticket and
                    // timestamp in alphabetical key order.
                    val timestamp = System.currentTimeMillis()/1000
                    val nonceStr = "noncestr"+timestamp
                    val signParam = "appid=${AppConfig.getWxAppId()}"+
                            "&noncestr=${nonceStr}"+
                            "&sdk_ticket="+json.getString("ticket")+
                            "&timestamp="+timestamp
                    // SHA1 signature expected by the WeChat QR code login SDK
                    val signature = EncryptUtils.encryptSHA1ToString(signParam)
                    // The same nonce and timestamp that were signed go to auth, so they agree with
                    // the signature.
                    DiffDevOAuthFactory.getDiffDevOAuth().auth(
                        AppConfig.getWxAppId(), "snsapi_userinfo",
                        nonceStr, timestamp.toString(),
                        signature, this@LoginScanFragment
                    )
                } else {
                    ViewUtils.hide(requireView().findViewById(R.id.login_scan_pb))
                    ViewUtils.show(requireView().findViewById(R.id.login_scan_retry))
                }
            },{
                it.printStackTrace()
                ViewUtils.hide(requireView().findViewById(R.id.login_scan_pb))
                ViewUtils.show(requireView().findViewById(R.id.login_scan_retry))
            })
        ViewUtils.addToLifecycle(subscribe, compositeDisposable)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onQrcodeScanned() {
        requireView().findViewById<TextView>(R.id.login_scan_des).text = "扫描成功，请在微信中点击确认登录"
    }

    override fun onAuthFinish(code: OAuthErrCode?, authCode: String?) {
        LogUtils.logDebug("${code?.code}")
        // Code 0 with an auth code continues to the exchange. The -4 branch shows a cancel message
        // and fetches a new QR code. Every other result just offers retry.
        if (code != null && code.code==0) {
            LogUtils.logDebug("点击登录了")
            if (authCode != null) {
                val mode = (activity as LoginActivity).mode
                if (mode == 0) {
                    // Only builds the observable; subscribeLogin subscribes to it and adds it to
                    // the lifecycle.
                    val disposable =  AppConfig.getApiService()
                    .wxAccessToken(authCode)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .flatMap {
                            pendingData = it
                            AppConfig.getLoginService().login(it)
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                    subscribeLogin(disposable)
                } else {
                    val subscribe = AppConfig.getApiService()
                        .wxAccessToken(authCode)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .flatMap {
                            pendingData = it
                            AppConfig.getLoginService().bindWx(it)
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            LogUtils.logDebug("绑定成功结果: ${it.code}")
                            // If the bind fails, the failure block asks for a new QR code so the
                            // user can scan again.
                            ViewUtils.handleResponse(this, it.code, "绑定成功", "绑定失败，请重试", {
                                // RESULT_OK tells the caller the binding succeeded.
                                AppConfig.getUser()?.setHasWX(1)
                                (activity as LoginActivity).setResult(Activity.RESULT_OK)
                                (activity as LoginActivity).finish()
                            }, {
                                fetchWxToken()
                            })
                        },{
                            ToastUtils.showToast(this, "绑定失败，请重试")
                            fetchWxToken()
                        })
                    ViewUtils.addToLifecycle(subscribe, compositeDisposable)
                }
            } else {
                // A success code with no auth code leaves the QR flow where it is and only shows a
                // toast.
                ToastUtils.showToast(this, "请重试")
            }
        } else if (code != null && code.code==-4){
            requireView().findViewById<TextView>(R.id.login_scan_des).text = "操作取消，您可再次扫描登录，或返回"
            fetchWxToken()
        } else {
            ViewUtils.hide(requireView().findViewById(R.id.login_scan_pb))
            ViewUtils.show(requireView().findViewById(R.id.login_scan_retry))
        }
    }

    override fun onAuthGotQrcode(qrUrl: String?, bs: ByteArray?) {
        // The SDK's image bytes are decoded into the QR bitmap, and the spinner is then swapped
        // for it.
        requireView().findViewById<ImageView>(R.id.login_scan_iv)
            .setImageBitmap(
                BitmapFactory.decodeByteArray(
                    bs, 0, bs?.size ?: 0
                )
            )
        ViewUtils.show(requireView().findViewById(R.id.login_scan_iv))
        ViewUtils.hide(requireView().findViewById(R.id.login_scan_pb))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The SDK callbacks use requireView, which throws once the view is destroyed, so auth is
        // stopped and the listeners are removed here.
        DiffDevOAuthFactory.getDiffDevOAuth().stopAuth()
        DiffDevOAuthFactory.getDiffDevOAuth().removeAllListeners()
    }
}
