/*
 * Runs WeChat QR-code sign-in or account binding, where the code is scanned on another device, and
 * follows the SDK's listener callbacks through to the result. loadQrcode chains the ticket
 * requests, signs the parameters and starts DiffDevOAuth auth with this fragment as listener.
 * onAuthGotQrcode then draws the code, onQrcodeScanned marks the scan and onAuthFinish receives
 * the auth code. The "type" argument picks the path: Integer 0 logs in through handleWxLogin, and
 * any other value binds through bindWx. The accessToken field carries the token response from the
 * exchange step to the no-phone branch, views come from an id cache cleared in onDestroyView, and
 * every subscription goes into the getDisposables bag.
 */
package com.dratavia.abc.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dratavia.abc.App;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.BaseFragment;
import com.dratavia.abc.Presenter;
import com.dratavia.abc.R;
import com.dratavia.abc.api.WxApi;
import com.dratavia.abc.bean.LoginResult;
import com.dratavia.abc.bean.LoginWxResult;
import com.dratavia.abc.bean.User;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.dratavia.abc.extensions.ToastKt;
import com.dratavia.abc.nlogin.AuthCallback;
import com.dratavia.abc.nlogin.LoginVcodeFragment;
import com.dratavia.abc.nlogin.NewLoginActivity;
import com.dratavia.abc.utils.SharedPrefs;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.stat.StatService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录or绑定
 */
public final class WechatFragment extends BaseFragment<Presenter, NewLoginActivity> implements AuthCallback, OAuthListener {
    /**
     * Raw response of wxAccessToken, stored in the flatMap of the login and bind streams.
     * handleWxLogin later hands it to the activity as WeChat auth data when the account has no
     * phone number.
     */
    private Object accessToken;
    /**
     * Maps boxed view ids to found views. Created lazily by findViewCached and emptied by
     * clearViewCache.
     */
    private HashMap viewCache;

    @Override
    public void onFailure() {
        AuthCallback.DefaultImpls.onFailure(this);
    }

    public final void setAccessToken(Object accessToken) {
        this.accessToken = accessToken;
    }

    public final Object getAccessToken() {
        return this.accessToken;
    }

    @Override
    public void initViews() {
        // The "scanned" markers start hidden. Only onQrcodeScanned shows them.
        ImageView imageView = (ImageView) findViewCached(R.id.loginwechat_suc1);
        Intrinsics.checkExpressionValueIsNotNull(imageView, "loginwechat_suc1");
        ExtensionsKt.setInvisible(imageView);
        TextView textView = (TextView) findViewCached(R.id.loginwechat_suc2);
        Intrinsics.checkExpressionValueIsNotNull(textView, "loginwechat_suc2");
        ExtensionsKt.setInvisible(textView);
        ((TextView) findViewCached(R.id.loginwechat_retry)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                WechatFragment.this.loadQrcode();
            }
        });
        loadQrcode();
        Bundle arguments = getArguments();
        // areEqual uses equals, so only a boxed Integer 0 counts as login. No arguments, no "type"
        // key or any other value (for example 1 or the string "0") switches the title to binding.
        if (!Intrinsics.areEqual(arguments != null ? arguments.get("type") : null, 0)) {
            TextView textView2 = (TextView) findViewCached(R.id.wechat_title);
            Intrinsics.checkExpressionValueIsNotNull(textView2, "wechat_title");
            textView2.setText((CharSequence) "绑定微信");
        }
    }

    @Override
    public void onAuthFinish(OAuthErrCode oAuthErrCode, final String authCode) {
        // Code 0 with an auth code continues to login or bind. Code -4 only reloads the QR code.
        // Any other code, or a null code, shows the retry button.
        if (oAuthErrCode != null && oAuthErrCode.getCode() == 0) {
            Logger.d("点击登录了");
            // A success code with a null auth code falls through to the "请重试" toast below.
            if (authCode != null) {
                Bundle arguments = getArguments();
                if (Intrinsics.areEqual(arguments != null ? arguments.get("type") : null, 0)) {
                    App app = App.getInstance();
                    Intrinsics.checkExpressionValueIsNotNull(app, "App.getInstance()");
                    Context context = (Context) app;
                    // The analytics event id depends on AppConfig.isPad. The single property tags
                    // it as a QR-scan login.
                    String eventId = AppConfig.isPad() ? "login_pad" : "login_phone";
                    Properties properties = new Properties();
                    for (Pair pair : new Pair[]{new Pair<>("login_wechat_scan", "login_wechat_scan")}) {
                        properties.setProperty((String) pair.getFirst(), (String) pair.getSecond());
                    }
                    StatService.trackCustomKVEvent(context, eventId, properties);
                    // Mask 6 (binary 110) leaves the two nulls to their defaults, so only the
                    // auth code is passed.
                    Observable<LoginWxResult> loginObservable = AppConfig.getWxApiHelper().wxAccessToken(authCode, AppConfig.getWxAppId(), "authorization_code").subscribeOn(Schedulers.io()).flatMap(new Function<Object, Observable<LoginWxResult>>() {
                        @Override
                        public final Observable<LoginWxResult> apply(Object accessToken) {
                            Intrinsics.checkParameterIsNotNull(accessToken, "it");
                            NewLoginActivity baseActivity = WechatFragment.this.getBaseActivity();
                            if (baseActivity != null) {
                                baseActivity.setWxCode(authCode);
                            }
                            WechatFragment.this.setAccessToken(accessToken);
                            // The login call gets both the token response object and the original
                            // auth code.
                            return AppConfig.getApi().loginWx(accessToken, authCode);
                        }
                    }).observeOn(AndroidSchedulers.mainThread());
                    Intrinsics.checkExpressionValueIsNotNull(loginObservable, "wxApi.wxAccessToken(auth\u2026dSchedulers.mainThread())");
                    handleWxLogin(loginObservable);
                    return;
                }
                // Binding path: the same code-for-token exchange, followed by bindWx, with the
                // result handled on the main thread.
                ExtensionsKt.addToDisposeBag(AppConfig.getWxApiHelper().wxAccessToken(authCode, AppConfig.getWxAppId(), "authorization_code").subscribeOn(Schedulers.io()).flatMap(new Function<Object, Observable<LoginResult>>() {
                    @Override
                    public final Observable<LoginResult> apply(Object accessToken) {
                        Intrinsics.checkParameterIsNotNull(accessToken, "it");
                        WechatFragment.this.setAccessToken(accessToken);
                        return AppConfig.getApi().bindWx(accessToken);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer) new Consumer<LoginResult>() {
                    @Override
                    public final void accept(LoginResult loginResult) {
                        Logger.d("绑定成功结果: " + loginResult);
                        // The result code decides through handleFragmentApiError which callback
                        // runs. The first lambda handles a completed bind and the last reloads the
                        // QR code.
                        ExtensionsKt.handleFragmentApiError(
                                WechatFragment.this,
                                loginResult.getCode(),
                                "绑定成功",
                                "绑定失败，请重试",
                                new Function0() {
                                    public final void a() {
                                        User user = AppConfig.getUser();
                                        if (user != null) {
                                            // Updates the cached user in memory so that later
                                            // screens see WeChat as linked.
                                            user.setHasWX(1);
                                        }
                                        NewLoginActivity baseActivity = WechatFragment.this.getBaseActivity();
                                        if (baseActivity != null) {
                                            // The result is set before finish so the calling
                                            // screen receives RESULT_OK.
                                            baseActivity.setResult(Activity.RESULT_OK);
                                        }
                                        NewLoginActivity baseActivity2 = WechatFragment.this.getBaseActivity();
                                        if (baseActivity2 != null) {
                                            baseActivity2.finish();
                                        }
                                    }

                                    @Override
                                    public Object invoke() {
                                        a();
                                        return Unit.INSTANCE;
                                    }
                                },
                                null,
                                null,
                                new Function0() {
                                    public final void a() {
                                        WechatFragment.this.loadQrcode();
                                    }

                                    @Override
                                    public Object invoke() {
                                        a();
                                        return Unit.INSTANCE;
                                    }
                                }
                        );
                    }
                }, (Consumer) new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable th) {
                        // Request errors toast a failure and start a new QR code so that the user
                        // can scan again.
                        ToastKt.showToast(WechatFragment.this.requireContext(), "绑定失败，请重试");
                        WechatFragment.this.loadQrcode();
                    }
                }), getDisposables());
                return;
            }
            ToastKt.showToast(requireContext(), "请重试");
        } else if (oAuthErrCode != null && oAuthErrCode.getCode() == -4) {
            loadQrcode();
        } else {
            // Failure path: stop the spinner, offer retry and hide the stale QR image.
            ProgressBar progressBar = (ProgressBar) findViewCached(R.id.loginwechat_pb);
            Intrinsics.checkExpressionValueIsNotNull(progressBar, "loginwechat_pb");
            ExtensionsKt.hide(progressBar);
            TextView textView = (TextView) findViewCached(R.id.loginwechat_retry);
            Intrinsics.checkExpressionValueIsNotNull(textView, "loginwechat_retry");
            ExtensionsKt.show(textView);
            ImageView imageView = (ImageView) findViewCached(R.id.loginwechat_scan);
            Intrinsics.checkExpressionValueIsNotNull(imageView, "loginwechat_scan");
            ExtensionsKt.setInvisible(imageView);
        }
    }

    @Override
    public void onAuthGotQrcode(String qrcodeImgPath, byte[] imgBuf) {
        // Views are null-checked here because this SDK callback can arrive when getView is null,
        // and findViewCached then returns null.
        ImageView imageView = (ImageView) findViewCached(R.id.loginwechat_scan);
        if (imageView != null) {
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(imgBuf, 0, imgBuf != null ? imgBuf.length : 0));
        }
        ImageView imageView2 = (ImageView) findViewCached(R.id.loginwechat_scan);
        if (imageView2 != null) {
            ExtensionsKt.show(imageView2);
        }
        ProgressBar progressBar = (ProgressBar) findViewCached(R.id.loginwechat_pb);
        if (progressBar != null) {
            ExtensionsKt.hide(progressBar);
        }
    }

    @Override
    public void onQrcodeScanned() {
        // Shown on top of the QR code once the phone has scanned it, before onAuthFinish arrives.
        ImageView imageView = (ImageView) findViewCached(R.id.loginwechat_suc1);
        Intrinsics.checkExpressionValueIsNotNull(imageView, "loginwechat_suc1");
        ExtensionsKt.show(imageView);
        TextView textView = (TextView) findViewCached(R.id.loginwechat_suc2);
        Intrinsics.checkExpressionValueIsNotNull(textView, "loginwechat_suc2");
        ExtensionsKt.show(textView);
    }

    /**
     * Three outcomes on the main thread. A code other than 200 toasts the server message. A code
     * of 200 with a phone number stores the session and dispatches login. A code of 200 without a
     * phone number switches to the SMS verification fragment for linking.
     */
    private final void handleWxLogin(Observable<LoginWxResult> observable) {
        Disposable disposable = observable.subscribe((Consumer) new Consumer<LoginWxResult>() {
            @Override
            public final void accept(LoginWxResult loginWxResult) {
                Logger.d("wx login result: " + loginWxResult.getCode() + " " + loginWxResult.getMsg());
                if (loginWxResult.getCode() != 200) {
                    ToastKt.showToast(WechatFragment.this.requireContext(), loginWxResult.getMsg());
                } else if (loginWxResult.getData().getHasPhoneNum()) {
                    // Token and id go both to SharedPrefs and to AppConfig before
                    // dispatchLogin(false) is called. putaoid is stored as its decimal string.
                    SharedPrefs.put("token", loginWxResult.getData().getToken());
                    SharedPrefs.put("putaoid", String.valueOf(loginWxResult.getData().getPutaoid()));
                    AppConfig.setToken(loginWxResult.getData().getToken());
                    AppConfig.setDrataviaId(String.valueOf(loginWxResult.getData().getPutaoid()));
                    NewLoginActivity baseActivity = WechatFragment.this.getBaseActivity();
                    if (baseActivity != null) {
                        baseActivity.dispatchLogin(false);
                    }
                } else {
                    NewLoginActivity baseActivity2 = WechatFragment.this.getBaseActivity();
                    if (baseActivity2 != null) {
                        // Login type 1, together with the saved WeChat auth data, lets the
                        // activity finish the WeChat login after the phone is verified.
                        baseActivity2.setLoginType(1);
                    }
                    NewLoginActivity baseActivity3 = WechatFragment.this.getBaseActivity();
                    if (baseActivity3 != null) {
                        baseActivity3.setWxAuthData(WechatFragment.this.getAccessToken());
                    }
                    View findViewCached = WechatFragment.this.findViewCached(R.id.container);
                    if (findViewCached != null) {
                        // The container stays hidden while LoginVcodeFragment is on screen.
                        // onSuccess shows it again.
                        ExtensionsKt.hide(findViewCached);
                    }
                    NewLoginActivity baseActivity4 = WechatFragment.this.getBaseActivity();
                    if (baseActivity4 != null) {
                        String simpleName = LoginVcodeFragment.class.getSimpleName();
                        Intrinsics.checkExpressionValueIsNotNull((Object) simpleName, "LoginVcodeFragment::class.java.simpleName");
                        // The fragment is opened by its simple class name, used as the tag.
                        baseActivity4.showFragment(simpleName, 1, null);
                    }
                }
            }
        }, (Consumer) new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable th) {
                WechatFragment wechatFragment = WechatFragment.this;
                Intrinsics.checkExpressionValueIsNotNull(th, "it");
                // getErrorMessage turns the throwable into the text shown to the user.
                ToastKt.showToast(wechatFragment.requireContext(), ExtensionsKt.getErrorMessage(th));
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(disposable, "observeOn.subscribe({\n  \u2026t(it.Chinese())\n        }");
        // Added to the fragment's bag so the subscription can be disposed together with the
        // others.
        ExtensionsKt.addToDisposeBag(disposable, getDisposables());
    }

    /**
     * Resets the UI to loading, with the QR image invisible, retry hidden and the spinner shown,
     * then runs the ticket chain. It is called again on retry, on code -4 and after a failed bind,
     * and each call adds a new subscription and starts a new auth.
     */
    public final void loadQrcode() {
        ImageView imageView = (ImageView) findViewCached(R.id.loginwechat_scan);
        Intrinsics.checkExpressionValueIsNotNull(imageView, "loginwechat_scan");
        ExtensionsKt.setInvisible(imageView);
        TextView textView = (TextView) findViewCached(R.id.loginwechat_retry);
        Intrinsics.checkExpressionValueIsNotNull(textView, "loginwechat_retry");
        ExtensionsKt.hide(textView);
        ProgressBar progressBar = (ProgressBar) findViewCached(R.id.loginwechat_pb);
        Intrinsics.checkExpressionValueIsNotNull(progressBar, "loginwechat_pb");
        ExtensionsKt.show(progressBar);
        // Mask 3 leaves both optional arguments at their defaults. AccessTokenMapper turns
        // the first response into the token request.
        Disposable disposable = AppConfig.getWxApiHelper().getTicket(AppConfig.getWxAppId(), "client_credential").subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).flatMap((Function) AccessTokenMapper.INSTANCE).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer) new Consumer<Object>() {
            @Override
            public final void accept(Object ticketResult) throws JSONException {
                JSONObject jSONObject = new JSONObject(ticketResult.toString());
                // A missing "errcode" or "ticket" throws inside onNext. RxJava then routes the
                // exception to the error consumer below, which shows retry.
                if (jSONObject.getInt("errcode") == 0) {
                    // Seconds since the epoch, for example 1234567890123 ms / 1000 = 1234567890.
                    long timestamp = System.currentTimeMillis() / ((long) 1000);
                    // The string to sign lists appid, noncestr, sdk_ticket and timestamp in
                    // alphabetical key order. With timestamp 1234567890 the nonce is
                    // "noncestr1234567890". The same nonce and timestamp strings go to auth below
                    // so that they match the signature.
                    StringBuilder sb = new StringBuilder();
                    sb.append("appid=");
                    sb.append("YOUR_WECHAT_APP_ID");
                    sb.append("&noncestr=");
                    String noncePrefix = "noncestr";
                    sb.append(noncePrefix);
                    sb.append(timestamp);
                    sb.append("&sdk_ticket=");
                    sb.append(jSONObject.getString("ticket"));
                    sb.append("&timestamp=");
                    sb.append(timestamp);
                    // The signature is the SHA-1 hex digest of the parameter string.
                    String signature = com.blankj.utilcode.util.EncryptUtils.encryptSHA1ToString(sb.toString());
                    // Starts the QR auth with the "snsapi_userinfo" scope and registers this
                    // fragment as the OAuthListener, which drives onAuthGotQrcode, onQrcodeScanned
                    // and onAuthFinish.
                    DiffDevOAuthFactory.getDiffDevOAuth().auth("YOUR_WECHAT_APP_ID", "snsapi_userinfo", noncePrefix + timestamp, String.valueOf(timestamp), signature, (OAuthListener) WechatFragment.this);
                    return;
                }
                // A non-zero errcode stops loading and offers retry. The QR image stays invisible
                // from the reset above.
                ProgressBar progressBar = (ProgressBar) WechatFragment.this.findViewCached(R.id.loginwechat_pb);
                Intrinsics.checkExpressionValueIsNotNull(progressBar, "loginwechat_pb");
                ExtensionsKt.hide(progressBar);
                TextView textView = (TextView) WechatFragment.this.findViewCached(R.id.loginwechat_retry);
                Intrinsics.checkExpressionValueIsNotNull(textView, "loginwechat_retry");
                ExtensionsKt.show(textView);
            }
        }, (Consumer) new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable th) {
                // Any error in the chain, including a JSON parse failure, gets the same retry UI.
                th.printStackTrace();
                ProgressBar progressBar = (ProgressBar) WechatFragment.this.findViewCached(R.id.loginwechat_pb);
                Intrinsics.checkExpressionValueIsNotNull(progressBar, "loginwechat_pb");
                ExtensionsKt.hide(progressBar);
                TextView textView = (TextView) WechatFragment.this.findViewCached(R.id.loginwechat_retry);
                Intrinsics.checkExpressionValueIsNotNull(textView, "loginwechat_retry");
                ExtensionsKt.show(textView);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(disposable, "wxApi.wxToken().subscrib\u2026sible()\n                }");
        ExtensionsKt.addToDisposeBag(disposable, getDisposables());
    }

    @Override
    public void onDestroyView() {
        // The SDK listener is detached and the auth stopped before the view is torn down, since
        // every callback touches views.
        DiffDevOAuthFactory.getDiffDevOAuth().removeAllListeners();
        DiffDevOAuthFactory.getDiffDevOAuth().stopAuth();
        super.onDestroyView();
        // Cleared after super so that a recreated view never receives View objects from the
        // destroyed layout.
        clearViewCache();
    }

    @Override
    public void onSuccess() {
        // Shows the container again that handleWxLogin hid before opening the verification
        // fragment.
        AuthCallback.DefaultImpls.onSuccess(this);
        View findViewCached = findViewCached(R.id.container);
        if (findViewCached != null) {
            ExtensionsKt.show(findViewCached);
        }
    }

    /**
     * Returns null and caches nothing while the fragment has no view. An id that is not found is
     * stored as null and searched again on the next call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public Presenter createPresenter() {
        // This fragment uses no presenter.
        return null;
    }

    @Override
    public void initData() {
    }

    public void clearViewCache() {
        // Empties the map but keeps it allocated for the next view.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
