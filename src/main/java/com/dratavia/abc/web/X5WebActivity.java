/*
 * Hosts an X5WebViewFragment in R.id.x5_container, giving it the intent's url and cid, and
 * implements PageListener so the fragment can toggle the back button, loading spinner and title.
 * Intent extras read in onCreate shape the window. Login results from the base activity are
 * forwarded to the fragment, and the back key is first offered to the page's script. Helpers open
 * WeChat or Alipay, and they lay a VideoFragment over the page whose completion is reported back
 * to the page through playEnd().
 */
package com.dratavia.abc.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;

import com.github.ybq.android.spinkit.SpinKitView;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.BaseActivity;
import com.dratavia.abc.Presenter;
import com.dratavia.abc.R;
import com.dratavia.abc.extensions.AppExtensionsKt;
import com.dratavia.abc.extensions.ToastKt;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.dratavia.abc.singleactivity.VideoFragment;
import com.dratavia.libdownload.DownloadManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;

public class X5WebActivity extends BaseActivity<Presenter> implements PageListener {
    /**
     * Maps view ids to views for findCachedView; it is created on first use.
     */
    private HashMap _$_findViewCache;
    private final X5WebViewFragment webFragment = new X5WebViewFragment();
    /**
     * Default cid sent to the fragment when the intent has no cid extra.
     */
    private String cid = "0_0_0";

    @Override
    public void hideBack() {
        ImageView imageView = (ImageView) findCachedView(R.id.x5_back);
        ExtensionsKt.hide(imageView);
    }

    @Override
    public void hideLoading() {
        SpinKitView spinKitView = (SpinKitView) findCachedView(R.id.x5_loading);
        ExtensionsKt.hide(spinKitView);
    }

    @Override
    public void showBack() {
        ImageView imageView = (ImageView) findCachedView(R.id.x5_back);
        ExtensionsKt.show(imageView);
    }

    @Override
    public void showLoading() {
        SpinKitView spinKitView = (SpinKitView) findCachedView(R.id.x5_loading);
        ExtensionsKt.show(spinKitView);
    }

    @Override
    public void setTitle(String title) {
        TextView textView = (TextView) findCachedView(R.id.x5_title_name);
        textView.setText(title);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // -3 is PixelFormat.TRANSLUCENT, giving the window a translucent pixel format.
        getWindow().setFormat(-3);
        // When isFullScreen is absent or false, the title group is hidden and the back button
        // shown.
        if (!getIntent().getBooleanExtra("isFullScreen", false)) {
            Group group = (Group) findCachedView(R.id.x5_title_group);
            ExtensionsKt.hide(group);
            showBack();
        }
        // The decor view keeps the display awake for as long as it is shown.
        if (getIntent().getBooleanExtra("keepScreenOn", false)) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setKeepScreenOn(true);
        }
        // hasExtra keeps the default when the extra is absent; if the extra is present, its value
        // replaces the default even when that value is null.
        if (getIntent().hasExtra("cid")) {
            String stringExtra = getIntent().getStringExtra("cid");
            this.cid = stringExtra;
        }
        // The music volume is set to its default, 0.5.
        AppExtensionsKt.setMusicVolume(this, 0.5f);
    }

    @Override
    public void initViews() {
        // The listener is set before the fragment is added, so the fragment can call back into
        // this activity.
        this.webFragment.setPageListener(this);
        Bundle bundle = new Bundle();
        // A missing url extra puts a null url into the fragment's arguments.
        bundle.putString("url", getIntent().getStringExtra("url"));
        bundle.putString("cid", this.cid);
        this.webFragment.setArguments(bundle);
        // commitAllowingStateLoss does not throw if the activity's state was already saved, but
        // the add can then be lost on restore.
        getSupportFragmentManager().beginTransaction().add(R.id.x5_container, this.webFragment).commitAllowingStateLoss();
        ((ImageView) findCachedView(R.id.x5_back)).setOnClickListener(new BackClickListener());
        ((TextView) findCachedView(R.id.x5_title_close)).setOnClickListener(new CloseClickListener());
    }

    /**
     * The back and close listeners behave the same: each just finishes the activity.
     */
    final class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        @Override
        public final void onClick(View view) {
            X5WebActivity.this.finish();
        }
    }

    final class CloseClickListener implements View.OnClickListener {
        CloseClickListener() {
        }

        @Override
        public final void onClick(View view) {
            X5WebActivity.this.finish();
        }
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_x5;
    }

    @Override
    public String[] getBroadcastActions() {
        // Two of these actions match the intents that WXPayEntryActivity and WXEntryActivity
        // broadcast locally.
        return new String[]{"com.dratavia.abc.wechatpay.return", "com.dratavia.abc.iam.incocos", "com.dratavia.abc.wechatshare.return"};
    }

    // Lets the page handle the back button first.
    @Override
    public void onBackPressed() {
        // The script runs on every back press; the activity closes itself only for a local page,
        // and otherwise the page decides.
        this.webFragment.evaluateScript("appAndroidBackButton()");
        if (this.webFragment.isLocalPage()) {
            finish();
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Pauses all downloads once the activity has been created.
        DownloadManager.getInstance().pauseAll();
    }

    @Override
    public void onLoginSuccess(int type) {
        super.onLoginSuccess(type);
        this.webFragment.notifyLoginSuccess();
    }

    @Override
    public void onLoginCanceled(int type) {
        super.onLoginCanceled(type);
        this.webFragment.notifyLoginCancel();
    }

    /**
     * Registration needs no action here.
     */
    @Override
    public void onRegisterSuccess() {
    }

    @Override
    public int getStatusBarStyle() {
        // The status bar style depends on orientation: 1 in portrait, 3 otherwise.
        return isPortrait() ? 1 : 3;
    }

    public final void openWeChat(String url) {
        IWXAPI wxApi = AppConfig.getWxApi();
        // If the API is missing or WeChat is not installed, a toast says WeChat is not installed
        // and nothing is launched.
        if (wxApi == null || !wxApi.isWXAppInstalled()) {
            ToastKt.showToast(this, "您没有安装微信");
            return;
        }
        Intent intent = new Intent();
        // A VIEW intent carrying the URL; startActivity throws ActivityNotFoundException if no app
        // handles it.
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    public final void openAlipay(String url) {
        try {
            // Flag 1 is Intent.URI_INTENT_SCHEME, so an intent: URI is parsed into a full Intent.
            Intent parseUri = Intent.parseUri(url, 1);
            // Adding BROWSABLE and clearing the component and selector means only browsable
            // activities that match the data can receive the intent.
            parseUri.addCategory(Intent.CATEGORY_BROWSABLE);
            parseUri.setComponent(null);
            parseUri.setSelector(null);
            // 65536 is PackageManager.MATCH_DEFAULT_ONLY; a null result means no handler, so a
            // toast says Alipay is not installed.
            if (getPackageManager().resolveActivity(parseUri, 65536) == null) {
                ToastKt.showToast(this, "您没有安装支付宝");
            } else {
                startActivity(parseUri);
            }
        } catch (Throwable thrown) {
            // Any failure, including the checked URISyntaxException from parseUri, is rethrown
            // unchanged without being declared.
            throw rethrow(thrown);
        }
    }

    /** The page's video (bridge playVideo): a VideoFragment over the page. */
    public final void playVideo(String url) {
        VideoFragment video = new VideoFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        video.setArguments(args);
        // The video goes into the same container as the web fragment, so it is drawn over the
        // page.
        getSupportFragmentManager().beginTransaction().add(R.id.x5_container, video).commitAllowingStateLoss();
    }

    /** The video's end (status 1), or its close or failure (0): the video goes; at its end the page hears playEnd(). */
    public final void onVideoFragmentResult(int status, Fragment fragment) {
        // A null fragment, or one that was already removed, is ignored, so a repeated result for
        // the same video does nothing.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        if (status == 1) {
            this.webFragment.evaluateScript("playEnd()");
        }
    }

    // Looks each view up once and caches it by id.
    public View findCachedView(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        // An id that is not found is cached as null, so it is looked up again on the next call.
        if (view == null) {
            view = findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    // Rethrows any throwable unchanged without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased and is never checked; the RuntimeException return type only lets
        // callers write throw rethrow(...).
        throw (T) thrown;
    }
}
