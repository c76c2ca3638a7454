/*
 * Shows a ProjectWebView page whose URL, course id and homework flag come from the launching
 * intent, with window behaviour set by boolean intent extras. initViews sets up the title, the
 * close button, a JavaScript bridge named "android", a page client that hides the loading spinner,
 * and a chrome client that swaps in full-screen custom views; onRegisterSuccess loads the page.
 * Answer data stored through setPendingJson is read by getWxSessionId and consumed by
 * submitAnswer, which uploads it when finished. A successful play result calls playEnd() in the
 * page, sets playEnded and sends a local broadcast.
 */
package com.dratavia.abc.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.github.ybq.android.spinkit.SpinKitView;
import com.dratavia.R;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.BaseActivity;
import com.dratavia.abc.Presenter;
import com.dratavia.abc.audio.IjkAudioPlayer;
import com.dratavia.abc.manager.ActivityStack;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.dratavia.abc.view.ProjectWebView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.dratavia.abc.utils.CosUploader;
import util.ImageLoader;

public final class SimpleWebActivity extends BaseActivity {
  
  /**
   * Starts empty and is replaced only when the intent carries a "cid" key, which can set it to
   * null; submitAnswer sends "" in that case.
   */
  private String courseId = "";

  /**
   * Lazily created map from the boxed resource id to its found view.
   */
  private HashMap viewCache;

  /**
   * Checks the cache before calling findViewById and stores whatever is found. A null lookup is
   * stored too, but because get then returns null, the next call searches again, so ids that are
   * missing are re-searched on every call.
   */
  public View getCachedView(int resId) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View result = (View) this.viewCache.get(resId);
    if (result == null) {
      result = this.findViewById(resId);
      this.viewCache.put(resId, result);
    }
    return result;
  }

  /**
   * Answer waiting for upload, read with the keys content, isFinished, wx_session_id, path and
   * answer; null means nothing is pending.
   */
  private JSONObject pendingJson;
  /**
   * Becomes true through markPlayEnded or a successful play result; nothing here sets it back to
   * false.
   */
  private boolean playEnded;

  // Uploads the pending answer when the exercise is finished, then clears it.
  public final void submitAnswer(float score, long sessionId) {
    // If any key is missing, getString/getInt throws, the error is rethrown unchecked, and
    // pendingJson is left in place because the clearing step is skipped.
    try {
      JSONObject json = this.pendingJson;
      if (json != null) {
        String content = json.getString("content");
        int isFinished = json.getInt("isFinished");
        String wxSessionId = json.getString("wx_session_id");
        String wavPath = json.getString("path");
        String answer = json.getString("answer");
        // Only isFinished == 1 uploads; any other value just discards the pending answer.
        if (isFinished == 1) {
          String cid = this.courseId;
          CosUploader.instance.uploadWavWithText(wavPath, score, content, answer, wxSessionId,
                  (Context) this, cid == null ? "" : cid, false,
                  false, sessionId, false, "");
        }
        // Cleared whether or not an upload ran, so one answer is submitted at most once.
        this.pendingJson = (JSONObject) null;
      }
    } catch (JSONException e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Posting to the web view runs the check on the UI thread after work already queued for that
   * view.
   */
  @Override
  public void dispatchIntent(final Intent intent) {
    ((ProjectWebView) this.getCachedView(R.id.web_view)).post(new Runnable() {
      @Override
      public void run() {
        String action;
        if (intent != null) {
          action = intent.getAction();
        } else {
          action = null;
        }

        // The intent action is compared with two configured actions to show or remove the voice
        // tip; any other action does nothing.
        if (TextUtils.equals(action, AppConfig.getPrimaryWebAction())) {
          ExtensionsKt.showVoiceTip(SimpleWebActivity.this);
        } else if (TextUtils.equals(action, AppConfig.getSecondaryWebAction())) {
          ExtensionsKt.removeVoiceTip(SimpleWebActivity.this);
        }
      }
    });
  }

  public final void setPendingJson(JSONObject pendingJson) {
    this.pendingJson = pendingJson;
  }

  /**
   * Reads "url" and "isHomeWork" (default false) from the intent and passes them to the web view
   * along with the current course id.
   */
  @Override
  public void onRegisterSuccess() {
    if (this.getIntent() != null) {
      String url = this.getIntent().getStringExtra("url");
      if (this.getIntent().getExtras().containsKey("cid")) {
        this.courseId = this.getIntent().getStringExtra("cid");
      }

      ProjectWebView webView = ((ProjectWebView)this.getCachedView(R.id.web_view));
      boolean isHomeWork = this.getIntent().getBooleanExtra("isHomeWork", false);
      webView.loadPage(url, this.courseId, isHomeWork);
    }
  }

  /**
   * When isNoStatus is true, the status bar flags are left alone. Otherwise full screen is
   * cleared; with isBlackStatus on KitKat or later, the status bar is also made translucent and
   * web_top is passed to ImageLoader.fitStatusBar.
   */
  @Override
  public void initViews() {
    if (!this.getIntent().getBooleanExtra("isNoStatus", false)) {
      if (this.getIntent().getBooleanExtra("isBlackStatus", false)) {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
          this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
          ImageLoader.fitStatusBar(this, this.getCachedView(R.id.web_top));
        }
      } else {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }
    }

    if (this.getIntent().getBooleanExtra("isPortrait", false)) {
      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    if (this.getIntent().getBooleanExtra("keepScreenOn", false)) {
      Window window = this.getWindow();
      View decorView = window.getDecorView();
      decorView.setKeepScreenOn(true);
    }

    // Full screen hides both the top bar and the title row; the web view itself is unchanged.
    if (this.getIntent().getBooleanExtra("isFullScreen", false)) {
      ExtensionsKt.hide(this.getCachedView(R.id.web_top));
      ExtensionsKt.hide(this.getCachedView(R.id.web_title_rl));
    }

    ((ProjectWebView)this.getCachedView(R.id.web_view)).setTitleReceivedListener((ProjectWebView.TitleReceivedListener) (new ProjectWebView.TitleReceivedListener() {
      @Override
      public void onTitleReceived(String title) {
        TextView titleView = (TextView)SimpleWebActivity.this.getCachedView(R.id.web_title);
        titleView.setText(title);
      }
    }));
    ((TextView)this.getCachedView(R.id.web_finish)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The close button finishes the activity directly, skipping the canBack check in
        // onBackPressed.
        SimpleWebActivity.this.finish();
      }
    });
    ((ProjectWebView)this.getCachedView(R.id.web_view)).addJavascriptInterface((Object)(new JsInterface((BaseActivity)this, (ProjectWebView)this.getCachedView(R.id.web_view))), "android");
    ((ProjectWebView)this.getCachedView(R.id.web_view)).setCustomWebViewClient((WebViewClient) (new WebViewClient() {
      // The spinner is hidden only once the finished page reports a non-empty title; a page
      // without a title keeps it spinning unless an error arrives.
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String title;
        if (view != null) {
          title = view.getTitle();
        } else {
          title = null;
        }

        Logger.d(String.valueOf(title));
        if (view != null) {
          title = view.getTitle();
          if (title != null && title.length() > 0) {
            SpinKitView loadingView = (SpinKitView)SimpleWebActivity.this.getCachedView(R.id.web_loading);
            ExtensionsKt.hide(loadingView);
          }
        }

      }

      // Any resource error hides the spinner so it does not spin forever.
      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        SpinKitView loadingView = (SpinKitView)SimpleWebActivity.this.getCachedView(R.id.web_loading);
        ExtensionsKt.hide(loadingView);
      }
    }));
    ((ProjectWebView)this.getCachedView(R.id.web_view)).setCustomWebChromeClient((WebChromeClient) (new WebChromeClient() {
      // Full-screen view supplied by the page, or null when none is shown; its callback is kept so
      // the page can be told when it is hidden.
      private View customView;
      private CustomViewCallback customViewCallback;

      @Override
      public void onHideCustomView() {
        // The normal content is made visible again even if no custom view is recorded.
        LinearLayout contentLayout = (LinearLayout)SimpleWebActivity.this.getCachedView(R.id.web_bac_content);
        contentLayout.setVisibility(View.VISIBLE);
        if (this.customView == null) {
          return;
        }

        if (this.customView != null) {
          View hiddenView = this.customView;
          hiddenView.setVisibility(View.GONE);
        }

        ((FrameLayout)SimpleWebActivity.this.getCachedView(R.id.web_root)).removeView(this.customView);
        if (this.customViewCallback != null) {
          this.customViewCallback.onCustomViewHidden();
        }

        this.customView = (View)null;
        // Reverses the landscape switch made in onShowCustomView for portrait-locked screens.
        if (SimpleWebActivity.this.getIntent().getBooleanExtra("isPortrait", false)) {
          SimpleWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onHideCustomView();
      }

      @Override
      public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        // A second show request while one view is already displayed is refused at once by
        // reporting it hidden.
        if (this.customView != null) {
          if (callback != null) {
            callback.onCustomViewHidden();
          }
          return;
        }

        // The custom view is added over web_root and the normal content is hidden until
        // onHideCustomView.
        this.customView = view;
        ((FrameLayout)SimpleWebActivity.this.getCachedView(R.id.web_root)).addView(this.customView);
        this.customViewCallback = callback;
        LinearLayout contentLayout = (LinearLayout)SimpleWebActivity.this.getCachedView(R.id.web_bac_content);
        contentLayout.setVisibility(View.GONE);
        if (SimpleWebActivity.this.getIntent().getBooleanExtra("isPortrait", false)) {
          SimpleWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
      }
    }));
  }

  @Override
  public Presenter createPresenter() {
    // This screen uses no presenter.
    return null;
  }

  public final boolean isPlayEnded() {
    return this.playEnded;
  }

  /**
   * Returns null when nothing is pending; a pending object without wx_session_id throws unchecked.
   */
  public final String getWxSessionId() {
    try {
      JSONObject json = this.pendingJson;
      return json != null ? json.getString("wx_session_id") : null;
    } catch (JSONException e) {
      throw sneakyThrow(e);
    }
  }

  public final void markPlayEnded() {
    this.playEnded = true;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // -1 is Activity.RESULT_OK; other results or request codes are ignored.
    if (resultCode == -1 && requestCode == AppConfig.getPlayRequestCode()) {
      // Calls the page's playEnd() function without a result callback.
      ExtensionsKt.evaluateJs((ProjectWebView) this.getCachedView(R.id.web_view), "playEnd()", null);
      this.playEnded = true;
      LocalBroadcastManager.getInstance((Context) this).sendBroadcast(new Intent(AppConfig.getPlayEndAction()));
    }
  }

  @Override
  public void onBackPressed() {
    // Back works when canBack is true (the default) or when the web view is not showing content.
    // For example, with canBack=false and content showing, the press is ignored.
    if (this.getIntent().getBooleanExtra("canBack", true) || !((ProjectWebView) this.getCachedView(R.id.web_view)).isShowingContent()) {
      super.onBackPressed();
    }
  }

  @Override
  protected void onDestroy() {
    // The "android" bridge is removed before the web view is destroyed. The activity stack is then
    // cleared and the shared audio player stopped.
    super.onDestroy();
    ((ProjectWebView)this.getCachedView(R.id.web_view)).removeJavascriptInterface("android");
    ((ProjectWebView)this.getCachedView(R.id.web_view)).destroyWebView();
    ActivityStack.Companion.getInstance().clear();
    IjkAudioPlayer.Companion.getInstance().stop();
  }

  @Override
  protected void onPause() {
    // Pause and resume are forwarded so the web view follows the activity lifecycle.
    super.onPause();
    ((ProjectWebView)this.getCachedView(R.id.web_view)).pause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    ((ProjectWebView)this.getCachedView(R.id.web_view)).resume();
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Because of erasure the cast to T is not checked at runtime, so the original exception is
    // thrown unchanged; the RuntimeException return type only lets callers write "throw
    // sneakyThrow(e)".
    throw (T) thrown;
  }
}
