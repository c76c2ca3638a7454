/*
 * Drives the lesson home screen: it loads the page config, the user level and sets of lesson
 * items, and pushes each result into a UserLevelView. Config and lesson groups go through AppCache
 * together with a network observable and a pair of handlers, while typed items are read from the
 * cache alone. Each batch load gives its per-item handlers a fresh counter and pair of maps to
 * share. The user-level request is subscribed directly and tracked in the composite disposable.
 */
package com.dratavia.abc.nhome.lesson;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.Marker;
import com.dratavia.abc.bean.LessonGroupInfo;
import com.dratavia.abc.bean.NetResult;
import com.dratavia.abc.bean.NewHomeConfig;
import com.dratavia.abc.bean.UserLevel;
import com.dratavia.abc.cache.AppCache;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.dratavia.abc.nhome.UserLevelView;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 新课程主页
 */

public final class LessonHomePresenter extends CancelablePresenter<UserLevelView> {
    /**
     * Fixed table from name to source, used by loadLessonGroups. Each observable is built once,
     * when the presenter is constructed, and is mapped down to a bare LessonGroupInfo. Lookups go
     * by name, so the caller's list decides which sources are used and in what order.
     */
    private final LinkedHashMap<String, Observable<LessonGroupInfo>> lessonSources = (LinkedHashMap) MapsKt.linkedMapOf(
            TuplesKt.to("individualityBanner", AppConfig.getApi().fetchCoursePageBanner().map((Function) IndividualityBannerMapper.INSTANCE)),
            TuplesKt.to("themeLesson", AppConfig.getApi().fetchCoursePageThemeLesson().map((Function) ThemeLessonMapper.INSTANCE)),
            TuplesKt.to("systemLesson", AppConfig.getApi().fetchCoursePageSystemLesson().map((Function) SystemLessonMapper.INSTANCE)),
            TuplesKt.to("experienceCamp", AppConfig.getApi().fetchExperienceCamp().map((Function) ExperienceCampMapper.INSTANCE)),
            TuplesKt.to("specialCamp", AppConfig.getApi().fetchSpecialCamp().map((Function) SpecialCampMapper.INSTANCE)));

    /**
     * Appends AppConfig.getDrataviaId() to the name, so the name themeLesson becomes
     * lesson_themeLesson followed by that id.
     */
    private final String buildCacheKey(String name) {
        return "lesson_" + name + AppConfig.getDrataviaId();
    }

    public final void loadPage(String page) {
        Intrinsics.checkParameterIsNotNull(page, "page");
        // A page named home gives home_config, so the final cache key is lesson_home_config plus
        // the id.
        String key = page + "_config";

        final class ConfigErrorHandler extends Lambda implements Function1 {
            ConfigErrorHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object error) {
                onConfigFailed((Throwable) error);
                return Unit.INSTANCE;
            }

            public final void onConfigFailed(Throwable error) {
                Intrinsics.checkParameterIsNotNull(error, "it");
                UserLevelView v = viewOf(LessonHomePresenter.this);
                if (v != null) {
                    v.showError(error, false);
                }
            }
        }

        final class ConfigLoadedHandler extends Lambda implements Function1 {
            ConfigLoadedHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object config) {
                onConfigLoaded((NewHomeConfig) config);
                return Unit.INSTANCE;
            }

            public final void onConfigLoaded(NewHomeConfig config) {
                Intrinsics.checkParameterIsNotNull(config, "it");
                UserLevelView v = viewOf(LessonHomePresenter.this);
                if (v != null) {
                    v.showHomeConfig(config, false);
                }
            }
        }

        // observeOn comes before map, so extractConfig and its view call run on the Android main
        // thread. In this call the error handler is passed before the success handler.
        AppCache.instance.getWithFallback(buildCacheKey(key), NewHomeConfig.class, AppConfig.getApi().fetchCoursePageConfig().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map((Function) new Function() {
            public final NewHomeConfig extractConfig(NetResult<NewHomeConfig> netResult) {
                Intrinsics.checkParameterIsNotNull(netResult, "it");
                UserLevelView v = LessonHomePresenter.this.getView();
                if (v != null) {
                    // The raw result code reaches the view before the payload is checked, so it is
                    // shown even when the data turns out to be null.
                    v.showLevelIndex(netResult.getCode());
                }
                NewHomeConfig data = netResult.getData();
                if (data == null) {
                    // Null data throws here and becomes an error on the stream instead of a null
                    // config.
                    Intrinsics.throwNpe();
                }
                return data;
            }

            @Override
            public Object apply(Object result) {
                return extractConfig((NetResult) result);
            }
        }), (Function1) new ConfigErrorHandler(), (Function1) new ConfigLoadedHandler());
    }

    /**
     * Reads each entry's key from the cache as the class given for it in the map. No network
     * observable is passed, and in getFromCache's arguments the success handler comes before the
     * failure handler.
     */
    public final void loadLessonsWithTypes(Map<String, ? extends Class<?>> map) {
        Intrinsics.checkParameterIsNotNull(map, "map");
        // The call creates one counter and one pair of maps, shared by every handler created in
        // the loop. An empty map means no handler runs, so the view is never called.
        Ref.IntRef counter = new Ref.IntRef();
        counter.element = 0;
        LinkedHashMap<String, Object> results = new LinkedHashMap<>();
        HashMap failures = new HashMap();

        Iterable iterable = map.entrySet();
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            AppCache.instance.getFromCache(buildCacheKey((String) entry.getKey()), (Class) entry.getValue(), (Function1) new LessonMapSuccessHandler(entry, this, results, counter, map, failures), (Function1) new LessonMapFailureHandler(entry, this, results, counter, map, failures));
        }
    }

    /**
     * A null or empty list does nothing, and the view receives no report.
     */
    public final void loadLessonGroups(List<String> list) {
        Ref.IntRef counter = new Ref.IntRef();
        counter.element = 0;
        LinkedHashMap<String, Object> results = new LinkedHashMap<>();
        HashMap failures = new HashMap();
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                String name = (String) it.next();
                AppCache instance = AppCache.instance;
                String buildCacheKey = buildCacheKey(name);
                Observable observable = lessonSources.get(name);
                Function1 failureHandler = new LessonGroupFailureHandler(name, this, failures, counter, list, results);
                // Each name gets its own failure handler and success handler, and all of them
                // share counter, results and failures. Completions from any of them therefore add
                // up toward list.size().
                instance.getWithFallback(buildCacheKey, LessonGroupInfo.class, observable, failureHandler, (Function1) new LessonGroupSuccessHandler(name, this, failures, counter, list, results));

            }
        }
    }

    public final void loadUserLevel() {
        Disposable disposable = AppConfig.getApi().fetchDefaultLevel().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<NetResult<UserLevel>>() {
            @Override
            public final void accept(NetResult<UserLevel> netResult) {
                // Only code 200 shows the level, and its data goes to the view unchecked. Any
                // other code hides the loading state, just as a thrown error does below.
                if (netResult.getCode() == 200) {
                    UserLevelView v = LessonHomePresenter.this.getView();
                    if (v != null) {
                        v.showUserLevel(netResult.getData());
                        return;
                    }
                    return;
                }
                UserLevelView v2 = LessonHomePresenter.this.getView();
                if (v2 != null) {
                    v2.hideLoading();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                UserLevelView v = LessonHomePresenter.this.getView();
                if (v != null) {
                    v.hideLoading();
                }
            }
        });
        // subscribe must not return null, and this check throws if it does.
        Intrinsics.checkExpressionValueIsNotNull(disposable, "api.userLevelSelect()\n  \u2026Error()\n                }");
        // Adding the subscription to the composite disposable lets the presenter dispose of it
        // along with its other requests.
        ExtensionsKt.addToDisposeBag(disposable, getCompositeDisposable());
    }

    public LessonHomePresenter(UserLevelView userLevelView) {
        super(userLevelView);
        Intrinsics.checkParameterIsNotNull(userLevelView, "view");
    }

    /**
     * Static accessor that the handler classes use to reach getView, which may return null.
     */
    public static final UserLevelView viewOf(LessonHomePresenter lessonHomePresenter) {
        return lessonHomePresenter.getView();
    }
}
