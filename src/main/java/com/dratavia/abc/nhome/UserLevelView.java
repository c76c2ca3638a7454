/*
 * Declares the callbacks a user-level view receives: home config, the user's level, a level index,
 * data and type maps with a cache flag, loading dismissal and errors.
 */
package com.dratavia.abc.nhome;

import com.dratavia.abc.bean.NewHomeConfig;
import com.dratavia.abc.bean.UserLevel;
import com.dratavia.abc.Marker;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public interface UserLevelView extends Marker {
    void showHomeConfig(NewHomeConfig homeConfig, boolean useCache);

    void showUserLevel(UserLevel user);

    void showLevelIndex(int levelIndex);

    void showError(Throwable e, boolean manual);

    void showData(HashMap<String, Object> showMap, boolean useCache, int doSth);

    void hideLoading();

    void showTypes(HashMap<String, Class<?>> types, boolean useCache, int doSth);

    /**
     * Static bodies for showError and showTypes that do nothing beyond checking their argument for
     * null.
     */
    public static final class Defaults {
        public static void showError(UserLevelView $this, Throwable e, boolean manual) {
            Intrinsics.checkParameterIsNotNull(e, "e");
        }

        public static void showTypes(UserLevelView $this, HashMap<String, Class<?>> types, boolean useCache, int doSth) {
            Intrinsics.checkParameterIsNotNull(types, "types");
        }
    }
}
