/*
 * Declares the callbacks a home view receives: user, welcome gift, config, stats and class maps,
 * each with a flag for cached data, plus an inline error path and a dialog path. onUserError is a
 * Java default no-op, so implementers override it only when needed.
 */
package com.dratavia.abc.nhome;

import com.dratavia.abc.bean.NewHomeConfig;
import com.dratavia.abc.bean.User;
import com.dratavia.abc.bean.WelcomeGift;
import com.dratavia.abc.Marker;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public interface HomeView extends Marker {

    void showWelcomeGift(WelcomeGift welcomeGift, boolean z);

    void showUser(User user, boolean z);

    void showHomeConfig(NewHomeConfig newHomeConfig, boolean useCache);

    void showStats(Map<String, ? extends Object> map, boolean fromCache, int count);

    void showClassMap(Map<String, ? extends Class<?>> map, boolean fromCache, int count);

    void showError(Throwable error);

    void showErrorDialog(Throwable error, boolean manual);

    default void onUserError(Throwable error) {
    }

    /**
     * Static no-op bodies that take the view as $this for three of the callbacks. showError is the
     * only one that checks its argument for null.
     */
    public static final class Defaults {

        public static void showHomeConfig(HomeView $this, NewHomeConfig homeConfig, boolean useCache) {
        }

        public static void showError(HomeView $this, Throwable it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
        }

        public static void showErrorDialog(HomeView $this, Throwable e, boolean manual) {
        }
    }
}
