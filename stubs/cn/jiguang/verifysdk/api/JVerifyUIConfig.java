// Stand-in for the JVerification SDK (carrier one-tap sign-in, cn.jiguang.verifysdk), which is not on Maven
// Central. Written from the app's calls only; it reports that no carrier authorisation is available here.
package cn.jiguang.verifysdk.api;

import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The auth page's look: the settings the app chose, kept by name, and its own views. */
public class JVerifyUIConfig {
    public final Map<String, Object> settings;
    public final List<View> customViews;

    JVerifyUIConfig(Builder b) {
        settings = new HashMap<>(b.settings);
        customViews = new ArrayList<>(b.customViews);
    }

    public static class Builder {
        final Map<String, Object> settings = new HashMap<>();
        final List<View> customViews = new ArrayList<>();

        private Builder set(String name, Object value) {
            settings.put(name, value);
            return this;
        }

        /**
         * Each setter only records its value under its own name in this stub; unlike the SDK,
         * which lays out its auth page from these settings, nothing here reads them.
         */
        public Builder setAuthBGImgPath(String value) { return set("AuthBGImgPath", value); }
        public Builder setStatusBarHidden(boolean value) { return set("StatusBarHidden", value); }
        public Builder setStatusBarTransparent(boolean value) { return set("StatusBarTransparent", value); }
        public Builder setNavHidden(boolean value) { return set("NavHidden", value); }
        public Builder setNavTransparent(boolean value) { return set("NavTransparent", value); }
        public Builder setLogoHidden(boolean value) { return set("LogoHidden", value); }
        public Builder setNumberColor(int value) { return set("NumberColor", value); }
        public Builder setNumberSize(int value) { return set("NumberSize", value); }
        public Builder setNumFieldOffsetY(int value) { return set("NumFieldOffsetY", value); }
        public Builder setLogBtnText(String value) { return set("LogBtnText", value); }
        public Builder setLogBtnTextColor(int value) { return set("LogBtnTextColor", value); }
        public Builder setLogBtnImgPath(String value) { return set("LogBtnImgPath", value); }
        public Builder setLogBtnHeight(int value) { return set("LogBtnHeight", value); }
        public Builder setLogBtnWidth(int value) { return set("LogBtnWidth", value); }
        public Builder setLogBtnTextSize(int value) { return set("LogBtnTextSize", value); }
        public Builder setLogBtnOffsetY(int value) { return set("LogBtnOffsetY", value); }
        public Builder setSloganTextColor(int value) { return set("SloganTextColor", value); }
        public Builder setSloganTextSize(int value) { return set("SloganTextSize", value); }
        public Builder setSloganOffsetY(int value) { return set("SloganOffsetY", value); }
        public Builder setPrivacyState(boolean value) { return set("PrivacyState", value); }
        public Builder setPrivacyOffsetY(int value) { return set("PrivacyOffsetY", value); }
        public Builder setPrivacyTextSize(int value) { return set("PrivacyTextSize", value); }
        public Builder setPrivacyWithBookTitleMark(boolean value) { return set("PrivacyWithBookTitleMark", value); }
        public Builder setPrivacyCheckboxHidden(boolean value) { return set("PrivacyCheckboxHidden", value); }
        public Builder setPrivacyNavReturnBtn(View value) { return set("PrivacyNavReturnBtn", value); }
        public Builder setPrivacyTextWidth(int value) { return set("PrivacyTextWidth", value); }
        public Builder setNeedStartAnim(boolean value) { return set("NeedStartAnim", value); }
        public Builder setNeedCloseAnim(boolean value) { return set("NeedCloseAnim", value); }
        public Builder setAppPrivacyOne(String first, String second) { return set("AppPrivacyOne", new Object[]{first, second}); }
        public Builder setAppPrivacyTwo(String first, String second) { return set("AppPrivacyTwo", new Object[]{first, second}); }
        public Builder setAppPrivacyColor(int first, int second) { return set("AppPrivacyColor", new Object[]{first, second}); }
        public Builder setPrivacyText(String first, String second) { return set("PrivacyText", new Object[]{first, second}); }
        public Builder setLoadingView(View first, Animation second) { return set("LoadingView", new Object[]{first, second}); }

        /**
         * This stub keeps only the view and drops finishOnClick and the callback. The SDK instead
         * calls the callback when the view is clicked on its auth page.
         */
        public Builder addCustomView(View view, boolean finishOnClick, JVerifyUIClickCallback callback) {
            customViews.add(view);
            return this;
        }

        public JVerifyUIConfig build() { return new JVerifyUIConfig(this); }
    }
}
