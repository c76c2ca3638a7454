/*
 * Shows the entry screen: a looping three-page image banner, a login button, a skip button and an
 * agreement line with three tappable links. initViews records an entry event, builds the links
 * through setupAgreementText and wpOpenH5, fills the banner with drawable ids looked up by name,
 * and wires the two buttons. The skipClicked and loginClicked flags let only the first of the two
 * buttons act until onResume clears them. onStart and onStop start and stop the banner, and the
 * screen finishes itself when dispatchIntent sees the action that getBroadcastActions registers.
 */
package com.dratavia.abc.nlogin.banner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dratavia.abc.App;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.BaseActivity;
import com.dratavia.abc.Presenter;
import com.dratavia.abc.R;
import core.AgreementUrls;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.dratavia.abc.extensions.ToastKt;
import com.dratavia.abc.nhome.MainActivity;
import com.dratavia.abc.utils.NetworkUtil;
import com.tencent.stat.StatService;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

/**
 * Entry screen offering login or skip. It closes itself when the "com.dratavia.abc.loginbanner.close"
 * broadcast arrives.
 */
public final class LoginBannerActivity extends BaseActivity<Presenter> {
    /**
     * Set by the skip button; once set, a later login tap does not start the login flow until
     * onResume resets it.
     */
    private boolean skipClicked;
    /**
     * Set by the login button; once set, a later skip tap does not open the main screen until
     * onResume resets it.
     */
    private boolean loginClicked;
    /**
     * Lazily created map from view id to the view found for it, filled by _$_findCachedViewById.
     */
    private HashMap<Integer, View> _$_findViewCache;

    /**
     * Paging resumes each time the screen becomes visible; onStop halts it so the banner does not
     * keep cycling while hidden.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ((Banner) _$_findCachedViewById(R.id.banner)).start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((Banner) _$_findCachedViewById(R.id.banner)).stop();
    }

    @Override
    public void dispatchIntent(Intent intent) {
        super.dispatchIntent(intent);
        // Only the close action finishes the screen; other intents get just the base class
        // handling above.
        if (intent != null && "com.dratavia.abc.loginbanner.close".equals(intent.getAction())) {
            finish();
        }
    }

    @Override
    public String[] getBroadcastActions() {
        // This must match the action compared in dispatchIntent, or the broadcast would arrive
        // without closing the screen.
        return new String[]{"com.dratavia.abc.loginbanner.close"};
    }

    @Override
    public void initViews() {
        Context context = App.getInstance();
        kotlin.Pair[] pairs = new kotlin.Pair[0];
        Properties properties = new Properties();
        // The pairs array is empty, so the loop adds nothing and sign_up_enter is sent with an
        // empty Properties object.
        for (kotlin.Pair pair : pairs) {
            properties.setProperty((String) pair.getFirst(), (String) pair.getSecond());
        }
        StatService.trackCustomKVEvent(context, "sign_up_enter", properties);
        setupAgreementText();

        // Banner images are picked by device type: login_banner_pad_0..2 or login_banner_phone_0..2
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i <= 2; i++) {
            String prefix = AppConfig.isPad() ? "login_banner_pad_" : "login_banner_phone_";
            String name = prefix + i;
            // getIdentifier returns 0 when no drawable has that name, and that 0 is passed to the
            // adapter as is.
            list.add(getResources().getIdentifier(name, "drawable", getPackageName()));
        }

        Banner banner = (Banner) _$_findCachedViewById(R.id.banner);
        // The adapter gets the same list, so the banner has one page per collected id, three in
        // all.
        banner.setAdapter(new LoginBannerAdapter(this, list));
        banner.setIndicator(new CircleIndicator(this));
        banner.setIndicatorSelectedColor(Color.parseColor("#FFFFFF"));
        // Unselected dots are white with alpha 0x4D out of 0xFF, about 30 percent opacity.
        banner.setIndicatorNormalColor(Color.parseColor("#4DFFFFFF"));
        banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        banner.setIndicatorSpace(getResources().getDimensionPixelSize(R.dimen.pt_10));
        banner.setIndicatorWidth(getResources().getDimensionPixelSize(R.dimen.pt_7), getResources().getDimensionPixelSize(R.dimen.pt_10));
        // Each page stays for 2000 ms before the banner advances.
        banner.setLoopTime(2000L);
        banner.start();

        ((TextView) _$_findCachedViewById(R.id.loginBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before the check, so a skip tapped after this is ignored as
                // well.
                loginClicked = true;
                if (!skipClicked) {
                    signUpContinue();
                }
            }
        });
        ((TextView) _$_findCachedViewById(R.id.skip)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipClicked = true;
                if (!loginClicked) {
                    TextView skip = (TextView) _$_findCachedViewById(R.id.skip);
                    // Disabling the skip view stops repeated taps from launching the main screen
                    // again while this activity finishes.
                    skip.setClickable(false);
                    skip.setEnabled(false);
                    goToMain();
                }
            }
        });
    }

    private final void signUpContinue() {
        Context context = App.getInstance();
        kotlin.Pair[] pairs = new kotlin.Pair[0];
        Properties properties = new Properties();
        for (kotlin.Pair pair : pairs) {
            properties.setProperty((String) pair.getFirst(), (String) pair.getSecond());
        }
        StatService.trackCustomKVEvent(context, "sign_up_sign_continue", properties);
        // Starts login through the base class helper with its default arguments; unlike goToMain,
        // this screen is not finished here.
        BaseActivity.startNewLogin$default(this, false, 0, 2, null);
    }

    private final void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen from the back stack, so going back from the main screen
        // does not return here.
        finish();
    }

    @Override
    public void onRegisterSuccess() {
    }

    @android.annotation.SuppressLint(value = {"ResourceAsColor"})
    private final void setupAgreementText() {
        TextView agreement = (TextView) _$_findCachedViewById(R.id.loginAgree);
        // Each link is appended after the view's existing text, in the order of the user
        // agreement, privacy policy and child privacy policy URLs.
        agreement.append(wpOpenH5("\u300a\u7528\u6237\u534f\u8bae\u300b", AgreementUrls.getUserAgreementUrl()));
        agreement.append(wpOpenH5("\u300a\u9690\u79c1\u534f\u8bae\u300b", AgreementUrls.getPrivacyPolicyUrl()));
        agreement.append(wpOpenH5("\u300a\u513f\u7ae5\u9690\u79c1\u653f\u7b56\u300b",
                AgreementUrls.getChildPrivacyPolicyUrl()));
        // A highlight color of 0 is fully transparent, so a tapped link shows no selection
        // background.
        agreement.setHighlightColor(0);
        // Without LinkMovementMethod the ClickableSpans would be drawn but would never receive
        // taps.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds a span that opens url in the in-app web screen when tapped, or shows the network
     * error toast when there is no network.
     */
    private final SpannableString wpOpenH5(String text, String url) {
        SpannableString string = new SpannableString(text);
        // The span covers the whole link text.
        string.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint paint) {
                super.updateDrawState(paint);
                if (paint != null) {
                    // A fixed color replaces the default link color set by super, and the
                    // underline is turned off.
                    paint.setColor(Color.parseColor("#B4A5FF"));
                }
                if (paint != null) {
                    paint.setUnderlineText(false);
                }
            }

            @Override
            public void onClick(View widget) {
                NetworkUtil networkUtil = NetworkUtil.INSTANCE;
                Context context = widget.getContext();
                java.util.List<Boolean> states = NetworkUtil.getActiveNetworkAvailability(context);
                // Offline when no network state is available
                boolean offline = true;
                // One true entry is enough to count as online; an empty list leaves offline true.
                for (Boolean state : states) {
                    if (state) {
                        offline = false;
                        break;
                    }
                }
                if (offline) {
                    LoginBannerActivity activity = LoginBannerActivity.this;
                    String message = activity.getResources().getString(R.string.net_error);
                    ToastKt.showToast(activity, message);
                    return;
                }
                // The last argument is the negation of AppConfig.isPad(), so it is true on phones
                // and false on tablets.
                ExtensionsKt.openWebActivity(LoginBannerActivity.this, url, "0_0_0", false, true, false, false,
                        !AppConfig.isPad());
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    @Override
    public Presenter createPresenter() {
        // No presenter is used here; the base class gets null.
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen marks the user as logged out and clears both flags, so the
        // buttons work again after coming back from login.
        settings.AppSettings.setLoggedIn(false);
        skipClicked = false;
        loginClicked = false;
    }

    @Override
    public int getStatusBarStyle() {
        return 4;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Calls findViewById only on a cache miss; a null result is stored, but get returns null
     * again, so that id is looked up anew on the next call.
     */
    public View _$_findCachedViewById(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap<>();
        }
        View view = _$_findViewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }
}
