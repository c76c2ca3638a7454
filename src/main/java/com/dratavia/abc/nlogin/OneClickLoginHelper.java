/*
 * Drives one-tap phone login through the JVerification SDK for a single FragmentActivity.
 * oneTapLogin either starts the auth page at once or first runs a forced pre-login, depending on
 * the static App.oneClickEnabled flag, which the results here also update. The auth page is
 * restyled on every loginAuth call by buildUiConfig. Its "other login" view calls whatever
 * otherLoginClick holds at click time. A successful SDK result is sent to the backend's
 * verifyPhone. A 200 reply stores the token and id, notifies the caller, broadcasts a login intent
 * and closes the page.
 */
package com.dratavia.abc.nlogin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.orhanobut.logger.Logger;
import com.dratavia.abc.App;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.R;
import com.dratavia.abc.bean.LoginMessgeCodeResult;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.dratavia.abc.extensions.ToastKt;
import com.dratavia.abc.utils.NetworkUtil;
import core.AgreementUrls;
import com.tencent.stat.StatService;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import java.util.Properties;

public final class OneClickLoginHelper {
   /**
    * Read only when loginAuth builds its LoginSettings, so it must be set before that call to take
    * effect.
    */
   private AuthPageEventListener authPageListener;
   /**
    * Called by the custom "other login" view's click handler, and null means the click does
    * nothing. doOneTapLogin replaces it on each run with a tracking wrapper around toNext.
    */
   private Function0 otherLoginClick;
   /**
    * Starts as false. Used only when the forced pre-login in oneTapLogin fails: true shows a
    * toast, false runs toNext instead.
    */
   private boolean toastOnFailure;
   private final FragmentActivity activity;

   public final OneClickLoginHelper setOtherLoginClick(Function0 itemClick) {
      this.otherLoginClick = itemClick;
      return this;
   }

   public final OneClickLoginHelper setAuthPageListener(AuthPageEventListener authPageEventListener) {
      this.authPageListener = authPageEventListener;
      return this;
   }

   /**
    * && short-circuits, so checkVerifyEnable is not called when SDK initialisation did not
    * succeed.
    */
   public final boolean isAvailable() {
      return JVerificationInterface.isInitSuccess() && JVerificationInterface.checkVerifyEnable(this.activity);
   }

   public final void dismissAuthPage() {
      JVerificationInterface.dismissLoginAuthActivity();
   }

   public final FragmentActivity getActivity() {
      return this.activity;
   }

   public OneClickLoginHelper(FragmentActivity context) {
      this.activity = context;
   }

   public final OneClickLoginHelper setToastOnFailure(boolean toastOnFailure) {
      this.toastOnFailure = toastOnFailure;
      return this;
   }

   /**
    * When the network is not ready and forceToLogin is false, nothing is requested and callback is
    * never invoked. Otherwise callback receives the raw result code and content through
    * PreLoginCallbackAdapter.
    */
   public final void preLogin(boolean forceToLogin, Function2 callback) {
      if (this.isNetworkReady() || forceToLogin) {
         JVerificationInterface.preLogin(this.activity, 3000, new PreLoginCallbackAdapter(callback));
      }

   }

   public final boolean isNetworkReady() {
      // The helper returns a collection of flags, and the network counts as ready if any entry is
      // true.
      return NetworkUtil.getActiveNetworkAvailability(this.activity).contains(true);
   }

   public final void clearPreLoginCache() {
      JVerificationInterface.clearPreLoginCache();
   }

   private final void setCustomUi(boolean isPortrait) {
      JVerificationInterface.setCustomUIWithConfig(this.buildUiConfig(isPortrait));
   }

   public final void loginAuth(VerifyListener listener, boolean isPortrait) {
      LoginSettings settings = new LoginSettings();
      // Because the page is not set to finish by itself, doOneTapLogin closes it with
      // dismissAuthPage after a successful backend reply.
      settings.setAutoFinish(false);
      settings.setTimeout(3000);
      settings.setAuthPageEventListener(this.authPageListener);
      // The UI config is rebuilt on each call, so the offsets follow the isPortrait passed this
      // time. It is applied before loginAuth so the page shown uses it.
      this.setCustomUi(isPortrait);
      JVerificationInterface.loginAuth(this.activity, settings, listener);
   }

   /**
    * Fast path: a true flag with a ready network goes straight to the auth page. Otherwise the
    * cache is cleared and pre-login is forced even offline. For example, with the flag false, a
    * pre-login result of 7000 opens the page and sets the flag true; any other code sets it false.
    */
   public final void oneTapLogin(final boolean forceToLogin, final boolean belowNav, final Function2 onSuccess, final Function0 onCancel, final Function0 toNext) {
      if (App.oneClickEnabled && this.isNetworkReady()) {
         this.doOneTapLogin(forceToLogin, belowNav, onSuccess, onCancel, toNext);
      } else {
         this.clearPreLoginCache();
         this.preLogin(true, new Function2() {
            public Object invoke(Object code, Object content) {
               // Bridges the generic Function2 call to the typed overload below, unboxing the code
               // through Number.
               this.invoke(((Number)code).intValue(), (String)content);
               return Unit.INSTANCE;
            }

            public final void invoke(int code, String content) {
               boolean enabled;
               // 7000 is the only code treated as a go-ahead here.
               if (code == 7000) {
                  OneClickLoginHelper.this.doOneTapLogin(forceToLogin, belowNav, onSuccess, onCancel, toNext);
                  enabled = true;
               } else {
                  // These are exclusive: with toastOnFailure set, toNext is not run.
                  if (OneClickLoginHelper.this.toastOnFailure) {
                     ToastKt.showToast(OneClickLoginHelper.this.getActivity(), "\u624b\u673a\u53f7\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u7528\u5176\u4ed6\u65b9\u5f0f\u767b\u5f55");
                  } else {
                     toNext.invoke();
                  }

                  enabled = false;
               }

               // Written on every pre-login result, so after a success the next oneTapLogin call
               // skips pre-login when the network is ready. After a failure it pre-logins again.
               App.oneClickEnabled = enabled;
            }
         });
      }

   }

   /**
    * Records the entry event, points the other-login click at toNext wrapped with tracking, and
    * opens the auth page. The listener then handles the SDK's result code.
    */
   private final void doOneTapLogin(final boolean forceToLogin, boolean belowNav, final Function2 onSuccess, final Function0 onCancel, Function0 toNext) {
      Context appContext = App.getInstance();
      // params is empty, so the event is sent with an empty property set; the same holds for the
      // other Pair arrays in this class.
      Pair[] params = new Pair[0];
      Properties properties = new Properties();
      for (Pair param : params) {
         properties.setProperty((String)param.component1(), (String)param.component2());
      }

      StatService.trackCustomKVEvent(appContext, "sign_up_mobile_enter", properties);
      // The click handler reads otherLoginClick when clicked, so setting it before loginAuth means
      // the page about to open uses this toNext.
      this.setOtherLoginClick(new OtherLoginTrackingAction(toNext)).loginAuth(new VerifyListener() {
         @Override
         public final void onResult(int code, String content, String operator, org.json.JSONObject operatorReturn) {
            // Only code 6000 continues; its content string is what goes to verifyPhone.
            if (code == 6000) {
               Context trackContext = App.getInstance();
               Pair[] trackParams = new Pair[0];
               Properties trackProperties = new Properties();
               for (Pair param : trackParams) {
                  trackProperties.setProperty((String)param.component1(), (String)param.component2());
               }

               StatService.trackCustomKVEvent(trackContext, "sign_up_mobilesign_continue", trackProperties);
               // The request runs on the io scheduler and results come back on the main thread,
               // where the toasts and the page dismissal run.
               AppConfig.getApi().verifyPhone(content).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<LoginMessgeCodeResult>() {
                  @Override
                  public void accept(LoginMessgeCodeResult loginCodeResult) {
                     // For any other reply code, nothing happens: no toast, no callback, and the
                     // page stays open.
                     if (loginCodeResult.getCode() == 200) {
                        // Token and id are stored before onSuccess runs, so the callback can
                        // already rely on them.
                        AppConfig.setToken(loginCodeResult.getData().getToken());
                        AppConfig.setDrataviaId(String.valueOf(loginCodeResult.getData().getPutaoid()));
                        // onSuccess gets the reply's exist value first, then the forceToLogin
                        // passed in.
                        onSuccess.invoke(loginCodeResult.getData().getExist(), forceToLogin);
                        ToastKt.showToast(OneClickLoginHelper.this.getActivity(), "\u4e00\u952e\u767b\u5f55\u6210\u529f");
                        Context context = OneClickLoginHelper.this.getActivity();
                        Pair[] extras = new Pair[0];
                        // The broadcast carries no extras because the extras array is empty, and
                        // LocalBroadcastManager keeps it inside the app.
                        Intent intent = new Intent("com.dratavia.abc.login");
                        for (Pair extra : extras) {
                           intent.putExtra((String)extra.component1(), (String)extra.component2());
                        }

                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        OneClickLoginHelper.this.dismissAuthPage();
                     }

                  }
               }, new Consumer<Throwable>() {
                  @Override
                  public void accept(Throwable error) {
                     // A failed request only toasts and logs: App.oneClickEnabled is untouched and
                     // the page remains open.
                     ToastKt.showToast(OneClickLoginHelper.this.getActivity(), "\u624b\u673a\u53f7\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u7528\u5176\u4ed6\u65b9\u5f0f\u767b\u5f55");
                     Logger.d("\u624b\u673a\u53f7\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u7528\u5176\u4ed6\u65b9\u5f0f\u767b\u5f55 " + error, new Object[0]);
                  }
               });
            } else {
               Logger.d("\u4e00\u952e\u767b\u5f55\u5931\u8d25 " + code + " , " + content + " ," + operator + " ", new Object[0]);
               // Codes other than 6000 and 6002 show a toast and clear the flag, so the next
               // oneTapLogin runs pre-login first. 6002 only runs onCancel when one was given.
               if (code != 6002) {
                  ToastKt.showToast(OneClickLoginHelper.this.getActivity(), "\u624b\u673a\u53f7\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u7528\u5176\u4ed6\u65b9\u5f0f\u767b\u5f55");
                  App.oneClickEnabled = false;
               } else {
                  Function0 cancel = onCancel;
                  if (cancel != null) {
                     cancel.invoke();
                  }
               }
            }

         }
      }, belowNav);
   }

   /**
    * Divides by the system display density. For example, 864 px at density 3 gives 288.
    */
   private final float pxToDp(float px) {
      Resources system = Resources.getSystem();
      return px / system.getDisplayMetrics().density;
   }

   /**
    * Builds a new loading view, back button and "other login" label on each call. The label is
    * placed by raw pixel margin and the SDK elements by pxToDp values. As a side effect it also
    * sets the shown-begin-guide flag.
    */
   private final JVerifyUIConfig buildUiConfig(boolean isPortrait) {
      JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();
      ImageView loadingView = new ImageView(this.activity);
      loadingView.setImageResource(R.drawable.umcsdk_load_dot_white);
      RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
      loadingView.setLayoutParams(loadingParams);
      Animation loadingAnim = AnimationUtils.loadAnimation(this.activity, R.anim.umcsdk_anim_loading);
      ImageButton backButton = new ImageButton(this.activity);
      backButton.setImageResource(R.drawable.login_back);
      RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
              this.activity.getResources().getDimensionPixelSize(R.dimen.pt_12),
              this.activity.getResources().getDimensionPixelSize(R.dimen.pt_21));
      backParams.setMargins(this.activity.getResources().getDimensionPixelSize(R.dimen.pt_17),
              this.activity.getResources().getDimensionPixelSize(R.dimen.pt_14), 0, 0);
      backButton.setLayoutParams(backParams);
      // when not portrait, the screen's width and height swap roles
      int heightPixels;
      int widthPixels;
      if (isPortrait) {
         heightPixels = this.activity.getResources().getDisplayMetrics().heightPixels;
         widthPixels = this.activity.getResources().getDisplayMetrics().widthPixels;
      } else {
         heightPixels = this.activity.getResources().getDisplayMetrics().widthPixels;
         widthPixels = this.activity.getResources().getDisplayMetrics().heightPixels;
      }

      Logger.d("OAuthLogin portraint width = " + widthPixels + ",height = " + heightPixels, new Object[0]);
      TextView otherLoginView = new TextView(this.activity);
      otherLoginView.setText("\u5176\u4ed6\u65b9\u5f0f\u767b\u5f55");
      otherLoginView.setTextColor(Color.parseColor("#8C8791"));
      ExtensionsKt.setCompoundDrawable(otherLoginView, R.drawable.oauth_arrow,
              this.activity.getResources().getDimensionPixelSize(R.dimen.pt_6),
              this.activity.getResources().getDimensionPixelSize(R.dimen.pt_12),
              this.activity.getResources().getDimensionPixelSize(R.dimen.pt_6), "right");
      RelativeLayout.LayoutParams otherLoginParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      otherLoginParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
      // Pixels, matching the pixel value returned by dimen.
      otherLoginView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity.getResources().getDimension(R.dimen.pt_13));
      otherLoginView.setGravity(Gravity.CENTER_VERTICAL);
      double screenHeight = heightPixels;
      // A LayoutParams margin is in pixels, so no conversion is applied. For example, a height of
      // 2000 px puts the label 1300 px from the top.
      otherLoginParams.topMargin = (int) (0.65 * screenHeight);
      otherLoginView.setLayoutParams(otherLoginParams);
      double screenWidth = widthPixels;
      // Vertical positions are fractions of the height passed through pxToDp and truncated by the
      // int cast. At 1920 px height and density 3, the number field gets 288, the slogan 326, the
      // login button 358 and the privacy text 19.
      builder.setAuthBGImgPath("login_oauth_bg").setStatusBarHidden(true)
              .setNavHidden(true).setLogoHidden(true).setNumberColor(Color.parseColor("#5A555F"))
              .setNumberSize(30)
              .setNumFieldOffsetY((int) this.pxToDp((float) (0.45 * screenHeight))).setLogBtnText("")
              .setLogBtnTextColor(Color.parseColor("#FFFFFF")).setLogBtnImgPath("login_oauth_btn_bg")
              .setLogBtnHeight(55).setLogBtnWidth(260).setLogBtnTextSize(17)
              .setLogBtnOffsetY((int) this.pxToDp((float) (0.56 * screenHeight)))
              .setAppPrivacyOne("\u300a\u793a\u4f8b\u8bfe\u5802\u7528\u6237\u534f\u8bae\u300b", AgreementUrls.getUserAgreementUrl())
              .setAppPrivacyTwo("\u300a\u9690\u79c1\u534f\u8bae\u300b", AgreementUrls.getPrivacyPolicyUrl())
              .setAppPrivacyColor(Color.parseColor("#BEB9C3"), Color.parseColor("#B4A5FF"))
              .setSloganTextColor(Color.parseColor("#BEB9C4")).setSloganTextSize(11)
              .setSloganOffsetY((int) this.pxToDp((float) (0.51 * screenHeight))).setPrivacyState(true)
              .setNavTransparent(true)
              .setPrivacyOffsetY((int) this.pxToDp((float) (screenHeight * 0.03)))
              .setPrivacyTextSize(11).setPrivacyWithBookTitleMark(true).setPrivacyCheckboxHidden(true)
              .setPrivacyNavReturnBtn(backButton)
              .setPrivacyTextWidth((int) this.pxToDp((float) (screenWidth * 0.8)))
              .setLoadingView(loadingView, loadingAnim)
              .addCustomView(otherLoginView, true, new JVerifyUIClickCallback() {
                 @Override
                 public final void onClicked(Context context, View view) {
                    // The field is read at click time, so the latest setOtherLoginClick value
                    // wins.
                    Function0 click = OneClickLoginHelper.this.otherLoginClick;
                    if (click != null) {
                       click.invoke();
                    }
                 }
              }).addCustomView(loadingView, false, NoOpClickCallback.INSTANCE).setNeedStartAnim(true).setNeedCloseAnim(true);
      // Runs every time the auth page UI is built, which means on every loginAuth call.
      AppConfig.setShownBeginGuide(true);
      return builder.build();
   }
}
