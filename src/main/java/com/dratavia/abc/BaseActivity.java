/*
 * Base activity that ties a presenter, a local broadcast receiver and the login flows to the
 * Android lifecycle. onCreate styles the window, sets the layout found by class name and registers
 * the receiver for a fixed set of app actions plus any subclass actions. It then creates the
 * presenter and, usually after the first layout pass, builds views and loads data through
 * onRegisterSuccess. Resume and pause start and stop the presenter, and destroy unregisters the
 * receiver, detaches the presenter and disposes all Rx work in the shared bag. Login uses
 * one-click verify when allowed and otherwise falls back to NewLoginActivity, and a completed
 * one-click login sends the ad activation request.
 */
package com.dratavia.abc;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.bytedance.applog.GameReportHelper;
import com.dratavia.abc.api.ApiService;
import com.dratavia.abc.extensions.AppExtensionsKt;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.dratavia.abc.extensions.WindowExtensionsKt;
import com.dratavia.abc.jpush.PushManager;
import com.dratavia.abc.nhome.MainActivity;
import com.dratavia.abc.nlogin.NewLoginActivity;
import com.dratavia.abc.nlogin.OneClickLoginHelper;
import com.dratavia.abc.utils.CatonMonitor;
import com.dratavia.abc.utils.DeviceIds;
import com.tencent.mars.xlog.Log;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import java.util.HashMap;
import java.util.List;

/**
 * Subclasses supply the presenter, the views and the data load through the abstract methods, and T
 * gives getPresenter that presenter's type.
 */
public abstract class BaseActivity<T extends Presenter> extends AppCompatActivity {
    /**
     * Created lazily by findCachedViewById, and its entries live as long as the activity does.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * Shared bag for Rx subscriptions such as the ad activation request and pending-link handling.
     * onDestroy disposes it, and RxJava then disposes anything added later at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private T presenter;
    /**
     * Set in onPause and, like stopped, cleared only in onRestart, not in onResume.
     */
    private boolean paused;
    private boolean stopped;
    private Context context;
    /**
     * Starts with the net.changed action that GlobalBroadcast sends after connectivity changes,
     * and onCreate adds the rest. Every action in this filter reaches the receiver below.
     */
    private final IntentFilter actionFilter = new IntentFilter("com.dratavia.abc.net.changed");
    // Handles login state, registration and close requests; every other action goes to the fragments.
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent gives a null action, which matches none of the checks, so it falls
            // through to dispatchIntent.
            String action = intent != null ? intent.getAction() : null;
            if ("com.dratavia.abc.login".equals(action)) {
                BaseActivity.this.dispatchLogin(true);
                return;
            }
            if ("com.dratavia.abc.register.success".equals(action)) {
                BaseActivity.this.onRegisterSuccess();
                return;
            }
            if ("com.dratavia.abc.logout".equals(action)) {
                BaseActivity.this.dispatchLogin(false);
                return;
            }
            if ("com.dratavia.abc.activity.close".equals(action)) {
                // Whether the activity finishes depends on the subclass, but onActivityClose runs
                // either way.
                if (BaseActivity.this.shouldFinishOnClose()) {
                    BaseActivity.this.finish();
                }
                BaseActivity.this.onActivityClose();
                return;
            }
            BaseActivity.this.dispatchIntent(intent);
        }
    };
    /**
     * Created on the first toOAuthLogin call and reused after that, with the listener and toast
     * setting applied again on each call.
     */
    private OneClickLoginHelper loginHelper;
    private Dialog dialog;

    public final CompositeDisposable getDisposables() {
        return this.disposables;
    }

    public final boolean isPaused() {
        return this.paused;
    }

    public final boolean isStopped() {
        return this.stopped;
    }

    public final void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public final Dialog getDialog() {
        return this.dialog;
    }

    protected final T getPresenter() {
        return this.presenter;
    }

    protected final BroadcastReceiver getReceiver() {
        return this.networkReceiver;
    }

    /**
     * Defaults to AppConfig's landscape mode, and initStatusBar reads it to decide whether to hide
     * the navigation bar.
     */
    public boolean getShouldFullScreen() {
        return AppConfig.isLandscape();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags and orientation are applied before the layout is inflated.
        this.initStatusBar();
        this.setContentView(this.getContentView());
        this.context = this;
        this.actionFilter.addAction("com.dratavia.abc.register.success");
        this.actionFilter.addAction("com.dratavia.abc.wechat.return");
        this.actionFilter.addAction("com.dratavia.abc.name.return");
        this.actionFilter.addAction("com.dratavia.abc.not.tell");
        this.actionFilter.addAction("com.dratavia.abc.not.tell.cancle");
        this.actionFilter.addAction("com.dratavia.abc.goto.lession");
        this.actionFilter.addAction("com.dratavia.abc.update.home");
        this.actionFilter.addAction("com.dratavia.abc.change.user");
        this.actionFilter.addAction("com.dratavia.abc.activity.close");
        this.actionFilter.addAction("com.dratavia.abc.logout");
        this.actionFilter.addAction("com.dratavia.abc.login");
        // Subclass actions from getBroadcastActions join the fixed ones. The filter belongs to
        // this instance, so each creation adds them once.
        for (String extraAction : this.getBroadcastActions()) {
            this.actionFilter.addAction(extraAction);
        }

        // Registered with the local manager only, so it hears in-process broadcasts. onDestroy
        // unregisters it first.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.networkReceiver, this.actionFilter);
        // Runs before createPresenter, so getPresenter still returns null inside this hook.
        this.onAfterCreate();
        this.presenter = this.createPresenter();
        // By default initialization is posted to the decor view and runs after onCreate returns. A
        // subclass returns false from useDeferredInit to run it inline.
        if (this.useDeferredInit()) {
            this.getWindow().peekDecorView().post((Runnable)(new Runnable() {
                @Override
                public final void run() {
                    BaseActivity.this.initWithBundle(savedInstanceState);
                }
            }));
        } else {
            this.initWithBundle(savedInstanceState);
        }

        ExtensionsKt.logInfo(this.getClass().getSimpleName() + "", "Activity");
        // Sets CatonMonitor's page name to this activity. onRestart sets it again when the user
        // comes back.
        CatonMonitor.INSTANCE.setPageName(this.getClass().getSimpleName());
    }

    public int getContentView() {
        // The layout id is resolved at runtime from the simple class name. A subclass overrides
        // this to give an id directly.
        return ExtensionsKt.getLayoutResId(this, this.getClass().getSimpleName());
    }

    /**
     * A fresh start (null bundle) loads through onRegisterSuccess, and a recreated activity goes
     * through onRestoreState, which by default does the same. In both cases the data load comes
     * after initViews.
     */
    private final void initWithBundle(Bundle bundle) {
        this.initViews();
        if (bundle == null) {
            this.onRegisterSuccess();
        } else {
            this.onRestoreState();
        }

    }

    public void initStatusBar() {
        if (this.getShouldFullScreen()) {
            WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
            // Hides the navigation bar in sticky immersive mode, so it comes back only briefly
            // after a swipe.
            attributes.systemUiVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            attributes.systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            this.getWindow().setAttributes(attributes);
        }

        // The style value comes from getStatusBarStyle, which subclasses can override.
        WindowExtensionsKt.applyStatusBarStyle(this.getWindow(), this, this.getStatusBarStyle());
        if (!this.shouldSkipOrientation()) {
            // Example: AppConfig is in landscape and the intent has no isPortrait extra, so
            // isPortrait is false and the screen is locked to landscape.
            this.setRequestedOrientation(this.isPortrait() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    public boolean isPortrait() {
        // The intent extra wins. Without it, the activity is portrait whenever AppConfig is not in
        // landscape mode.
        return this.getIntent().getBooleanExtra("isPortrait", !AppConfig.isLandscape());
    }

    public void onRestoreState() {
        this.onRegisterSuccess();
    }

    public boolean useDeferredInit() {
        return true;
    }

    public boolean shouldSkipOrientation() {
        return false;
    }

    public String[] getBroadcastActions() {
        return new String[0];
    }

    public abstract T createPresenter();

    public abstract void initViews();

    /**
     * Loads the page data. It runs on first init, on restore by default, and again on every
     * register.success broadcast, so repeated calls must be tolerated.
     */
    public abstract void onRegisterSuccess();

    /**
     * The login broadcast passes true and logout passes false to each BaseFragment's
     * onVisibilityChanged.
     */
    private final void dispatchLogin(boolean isLogin) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // Only fragments added directly to this activity's manager are reached, not their child
        // fragments.
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            BaseFragment baseFragment = fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
            if (baseFragment != null) {
                baseFragment.onVisibilityChanged(isLogin);
            }
        }

    }

    /**
     * Receives every action that the receiver does not handle itself, including net.changed with
     * its isConnect extra and any subclass actions. An override replaces this fan-out to
     * fragments.
     */
    public void dispatchIntent(Intent intent) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        for (Fragment fragment : fragmentManager.getFragments()) {
            BaseFragment baseFragment = fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
            if (baseFragment != null) {
                baseFragment.dispatchIntent(intent);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops broadcasts from reaching an activity that is
        // being torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.networkReceiver);
        super.onDestroy();
        T currentPresenter = this.presenter;
        if (currentPresenter != null) {
            currentPresenter.detach();
        }

        // Dispose cancels unfinished requests, and clear then empties the bag.
        this.disposables.dispose();
        this.disposables.clear();
        // Flushes the xlog appender synchronously, so lines logged by this activity are written
        // before it goes away.
        Log.appenderFlush(true);
        ExtensionsKt.logInfo(this.getClass().getSimpleName() + "", "Activity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        T currentPresenter = this.presenter;
        if (currentPresenter != null) {
            // The presenter stops here and starts again in onResume, so it runs only while the
            // activity is in the foreground.
            currentPresenter.stop();
        }

        this.paused = true;
        ExtensionsKt.logInfo(this.getClass().getSimpleName() + "", "Activity");
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.stopped = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        T currentPresenter = this.presenter;
        if (currentPresenter != null) {
            currentPresenter.start();
        }

        // Every resume checks for a pending link, not only the first one.
        this.loadAdIfNeeded();
        ExtensionsKt.logInfo(this.getClass().getSimpleName() + "", "Activity");
    }

    public boolean shouldFinishOnClose() {
        return true;
    }

    public void onActivityClose() {
    }

    public void onAfterCreate() {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        this.paused = false;
        this.stopped = false;
        CatonMonitor.INSTANCE.setPageName(this.getClass().getSimpleName());
        // When eye rest mode is on and this class's simple name is not in AppConfig's activity
        // names, the shield screen opens. Clearing the flag first means it opens once until the
        // mode is turned on again.
        if (AppConfig.getEyeRestMode() && !ArraysKt.contains(AppConfig.getActivityNames(), this.getClass().getSimpleName())) {
            AppConfig.setEyeRestMode(false);
            // Started by class name string, with no transition animation.
            this.startActivity(new Intent().setClassName(this, "com.dratavia.abc.singleactivity.EyeshieldActivity"));
            this.overridePendingTransition(0, 0);
        }

    }

    public void loadAdIfNeeded() {
        if (ArraysKt.contains(new String[0], this.getClass().getSimpleName())) {
            return;
        }
        // A pending link from AppConfig is handled with the shared bag, so its work ends with the
        // activity. ClearTokenAction is passed as the callback that empties the stored token.
        String adUrl = AppConfig.getPendingLink();
        if (adUrl != null) {
            AppExtensionsKt.handleLinkData(this, adUrl, this.disposables, ClearTokenAction.INSTANCE);
        }

    }

    /**
     * Closes any login banner through a local broadcast. It then either hands the requested action
     * to onLoginSuccess or, when one-click login did not report success, opens MainActivity.
     */
    private void dispatchLoginResult(boolean isOAuth, int nextAction) {
        Pair[] extras = new Pair[0];
        Intent closeIntent = new Intent("com.dratavia.abc.loginbanner.close");
        for (Pair extra : extras) {
            closeIntent.putExtra((String)extra.component1(), (String)extra.component2());
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(closeIntent);
        if (isOAuth) {
            this.onLoginSuccess(nextAction);
        } else {
            this.startActivity(new Intent(this, MainActivity.class));
        }

    }

    public void onLoginSuccess(int loginType) {
    }

    public void onLoginCanceled(int loginType) {
    }

    // Bit 1 of the mask defaults returnResultOk to true, bit 2 defaults the action to 0.
    public static void startNewLogin$default(BaseActivity activity, boolean returnResultOk, int landscapeOnly, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: toNewLogin");
        } else {
            if ((mask & 1) != 0) {
                returnResultOk = true;
            }

            if ((mask & 2) != 0) {
                landscapeOnly = 0;
            }

            activity.startNewLogin(returnResultOk, landscapeOnly);
        }
    }

    /**
     * Opens NewLoginActivity, putting landscapeOnly into the "action" extra and returnResultOk
     * into the "resultOk" extra.
     */
    public final void startNewLogin(boolean returnResultOk, int landscapeOnly) {
        Intent loginIntent = new Intent(this, NewLoginActivity.class);
        loginIntent.putExtra("action", landscapeOnly);
        loginIntent.putExtra("resultOk", returnResultOk);
        this.startActivity(loginIntent);
    }

    /**
     * Uses the same mask scheme as startNewLogin$default, and a non-null handler marks an
     * unsupported super call.
     */
    public static void login$default(BaseActivity activity, boolean returnResultOk, int landscapeOnly, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: login");
        } else {
            if ((mask & 1) != 0) {
                returnResultOk = true;
            }

            if ((mask & 2) != 0) {
                landscapeOnly = 0;
            }

            activity.login(returnResultOk, landscapeOnly);
        }
    }

    public final void login(boolean returnResultOk, int landscapeOnly) {
        // One-click login runs only outside landscape mode and when verify is enabled. Landscape
        // always goes straight to the login screen.
        if (!AppConfig.isLandscape() && AppExtensionsKt.isVerifyEnabled(this)) {
            // One-click login first; falls back to the login screen when it cannot be used.
            toOAuthLogin$default(this, returnResultOk, 0, (Function2)(new Function2() {
                @Override
                public Object invoke(Object isLogin, Object nextAction) {
                    this.invoke(((Boolean)isLogin).booleanValue(), ((Number)nextAction).intValue());
                    return Unit.INSTANCE;
                }

                public final void invoke(boolean isLogin, int nextAction) {
                    // The fallback passes returnResultOk (received as isLogin) and the caller's
                    // landscapeOnly, and ignores the nextAction argument.
                    BaseActivity.this.startNewLogin(isLogin, landscapeOnly);
                }
            }), false, 10, null);
        } else {
            this.startNewLogin(returnResultOk, landscapeOnly);
        }

    }

    /**
     * Bit 1 (isLogin) is never checked because it has no default, while bits 2, 4 and 8 reset the
     * action, callback and needToast.
     */
    public static void toOAuthLogin$default(BaseActivity activity, boolean isLogin, int action, Function2 callback, boolean needToast, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: toOAuthLogin");
        } else {
            if ((mask & 2) != 0) {
                action = 0;
            }

            if ((mask & 4) != 0) {
                callback = (Function2)null;
            }

            if ((mask & 8) != 0) {
                needToast = false;
            }

            activity.toOAuthLogin(isLogin, action, callback, needToast);
        }
    }

    /**
     * Runs the one-click flow with three outcomes: success reports the login and sends ad
     * activation, cancel calls onLoginCanceled, and failure runs the fallback and closes the auth
     * page. Each outcome receives the action given here.
     */
    public final void toOAuthLogin(boolean isLogin, int action, Function2<? super Boolean, ? super Integer, Unit> callback, boolean needToast) {
        if (this.loginHelper == null) {
            this.loginHelper = new OneClickLoginHelper(this);
        }

        OneClickLoginHelper helper = this.loginHelper;
        // Each builder step is null-checked. If any step returns null, no login is attempted and
        // no callback ever runs.
        if (helper != null) {
            OneClickLoginHelper withListener = helper.setAuthPageListener(new AuthPageListener());
            if (withListener != null) {
                OneClickLoginHelper withToast = withListener.setToastOnFailure(needToast);
                if (withToast != null) {
                    withToast.oneTapLogin(isLogin, this.isPortrait(), (Function2)(new Function2() {
                        @Override
                        public Object invoke(Object result, Object success) {
                            this.invoke(((Boolean)result).booleanValue(), ((Boolean)success).booleanValue());
                            return Unit.INSTANCE;
                        }

                        public final void invoke(boolean result, boolean success) {
                            Context applicationContext = BaseActivity.this.getApplicationContext();
                            // Push is enabled on every completed one-click login, before the
                            // result is handled.
                            PushManager.INSTANCE.enablePush(applicationContext);
                            int loginType = 1;
                            // A true result means type 2 and exist flag 0, and false means type 1,
                            // exist flag 1 and a reported "wechat" registration event. Example:
                            // result false gives type 1, so activateAd also saves 1 as the pending
                            // type.
                            if (result) {
                                loginType = 2;
                                AppConfig.setExistFlag(0);
                            } else {
                                AppConfig.setExistFlag(1);
                                GameReportHelper.onEventRegister("wechat", true);
                            }

                            // The banner close and navigation happen before the activation request
                            // is sent.
                            BaseActivity.this.dispatchLoginResult(success, action);
                            BaseActivity.this.activateAd(loginType);
                        }
                    }), (Function0)(new Function0() {
                        @Override
                        public Object invoke() {
                            this.handleCancel();
                            return Unit.INSTANCE;
                        }

                        public final void handleCancel() {
                            BaseActivity.this.onLoginCanceled(action);
                        }
                    }), (Function0)(new Function0() {
                        @Override
                        public Object invoke() {
                            this.handleFailure();
                            return Unit.INSTANCE;
                        }

                        public final void handleFailure() {
                            // The callback is null when the caller took the default, and then a
                            // failure only dismisses the auth page.
                            if (callback != null) {
                                callback.invoke(isLogin, action);
                            }

                            OneClickLoginHelper currentHelper = BaseActivity.this.loginHelper;
                            if (currentHelper != null) {
                                currentHelper.dismissAuthPage();
                            }

                        }
                    }));
                }
            }
        }

    }

    /**
     * Sends the activation request with the device IMEI and Android ID on the io scheduler and
     * handles the reply on the main thread. Type 1 is first saved as the pending type, and errors
     * go to ActivateErrorCallback, which ignores them.
     */
    public final void activateAd(int type) {
        if (type == 1) {
            AppConfig.setPendingType(type);
        }

        ApiService api = AppConfig.getApi();
        DeviceIds deviceIds = DeviceIds.INSTANCE;
        Context context = this;
        // The null first argument, together with mask 1, lets the defaults helper supply that
        // parameter.
        Disposable disposable = ApiService.ApiServiceDefaults.activateAdDefaults(api, (String)null, type, deviceIds.getImei(context), DeviceIds.INSTANCE.getAndroidId(context), 1, (Object)null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActivateSuccessCallback(type), ActivateErrorCallback.INSTANCE);
        // Added to the bag so that onDestroy cancels a request that is still running.
        ExtensionsKt.addToDisposeBag(disposable, this.disposables);
    }

    // Caches views by id so repeated lookups skip findViewById.
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        // A missing id stores null, so the next call searches again instead of using the cache.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    public int getStatusBarStyle() {
        return 4;
    }
}
