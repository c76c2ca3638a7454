/*
 * Loads the pieces of the home screen: page configuration, the user, the welcome gift and a chosen
 * set of content modules. Each result goes to the HomeView, and delivery is skipped whenever
 * getView() returns null. Data comes either through AppCache, which gets a cache key, a result
 * class, a remote stream mapped to that class and error and success callbacks, or through RxJava
 * streams subscribed on the io scheduler and observed on the Android main thread. Module and
 * lesson-list loads create fresh counters and result maps on each call and share them among that
 * call's callbacks.
 */
package com.dratavia.abc.nhome.lesson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.bean.ActivityBanner;
import com.dratavia.abc.bean.BaseLesson;
import com.dratavia.abc.bean.CompanyInfo;
import com.dratavia.abc.bean.HuibenLesson;
import com.dratavia.abc.bean.NewHomeConfig;
import com.dratavia.abc.bean.PavilionLesson;
import com.dratavia.abc.bean.SongLesson;
import com.dratavia.abc.bean.SubjectCourse;
import com.dratavia.abc.bean.SystemLesson;
import com.dratavia.abc.bean.User;
import com.dratavia.abc.bean.WelcomeGift;
import com.dratavia.abc.cache.AppCache;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.dratavia.abc.nhome.HomeView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every handler reads the view through getView() when it delivers, not when it is created, so a
 * result that arrives after the view is gone is dropped by the null checks. The Rx subscriptions
 * made here are added to the composite disposable inherited from the base presenter.
 */
public final class HomePresenter extends CancelablePresenter<HomeView> {
    /** The view the results go to, or null once it is gone (the handlers' access to it). */
    static HomeView viewOf(HomePresenter presenter) {
        return presenter.getView();
    }

    public HomePresenter(HomeView view) {
        super(view);
    }

    /**
     * Fetches a page's configuration through getWithFallback and shows it with the cache flag
     * fixed to false. Failures open the error dialog, also with false.
     */
    public final void loadPageConfig(String page) {
        // For page "index" the key is "index_config"; loadPageConfigCached builds the same key, so
        // both methods use one cache key.
        String key = page + "_config";
        // One-argument Kotlin lambda (arity 1 passed to Lambda) that receives the Throwable;
        // invoke casts it and returns Unit, as Kotlin function types require.
        final class ConfigErrorHandler extends Lambda implements Function1 {
            ConfigErrorHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                onError((Throwable) o);
                return Unit.INSTANCE;
            }

            public final void onError(Throwable it) {
                HomeView homeView = getView();
                if (homeView != null) {
                    homeView.showErrorDialog(it, false);
                }
            }
        }
        // Receives the mapped NewHomeConfig; the cast in invoke throws ClassCastException if
        // anything else is delivered.
        final class ConfigHandler extends Lambda implements Function1 {
            ConfigHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                onConfig((NewHomeConfig) o);
                return Unit.INSTANCE;
            }

            public final void onConfig(NewHomeConfig it) {
                HomeView homeView = getView();
                if (homeView != null) {
                    homeView.showHomeConfig(it, false);
                }
            }
        }
        // The remote stream is only built here; this method itself never subscribes to it.
        AppCache.instance.getWithFallback(key, NewHomeConfig.class,
                AppConfig.getApi().fetchHomeConfig(page).map(HomeConfigDataMapper.INSTANCE),
                new ConfigErrorHandler(), new ConfigHandler());
    }

    /**
     * Uses the same cache key as loadPageConfig but goes through getCacheThenRemote, whose
     * callbacks take a second Boolean that marks events coming from the cache.
     */
    public final void loadPageConfigCached(String page) {
        String key = page + "_config";
        final class CachedConfigErrorHandler extends Lambda implements Function2 {
            CachedConfigErrorHandler() {
                super(2);
            }

            @Override
            public Object invoke(Object o1, Object o2) {
                onError((Throwable) o1, (Boolean) o2);
                return Unit.INSTANCE;
            }

            /**
             * Errors flagged as coming from the cache are dropped silently, so only failures
             * reported with the flag false reach the error dialog.
             */
            public final void onError(Throwable it, boolean fromCache) {
                if (!fromCache) {
                    HomeView homeView = getView();
                    if (homeView != null) {
                        homeView.showErrorDialog(it, false);
                    }
                }
            }
        }
        final class CachedConfigHandler extends Lambda implements Function2 {
            CachedConfigHandler() {
                super(2);
            }

            @Override
            public Object invoke(Object o1, Object o2) {
                onConfig((NewHomeConfig) o1, (Boolean) o2);
                return Unit.INSTANCE;
            }

            /**
             * The flag is forwarded, which lets the view tell a cached config from a fresh one
             * when both arrive.
             */
            public final void onConfig(NewHomeConfig it, boolean fromCache) {
                HomeView homeView = getView();
                if (homeView != null) {
                    homeView.showHomeConfig(it, fromCache);
                }
            }
        }
        // The remote result is mapped by HomeConfigMapper here, whereas loadPageConfig maps the
        // same endpoint with HomeConfigDataMapper.
        AppCache.instance.getCacheThenRemote(key, NewHomeConfig.class,
                AppConfig.getApi().fetchHomeConfig(page).map(HomeConfigMapper.INSTANCE),
                new CachedConfigErrorHandler(), new CachedConfigHandler());
    }

    /**
     * Loads the user from AppConfig.userWithEncourage on the io scheduler and delivers it on the
     * main thread. Failures go to onUserError rather than to the error dialog used by the config
     * loads.
     */
    public final void loadUser() {
        Disposable disposable = AppConfig.userWithEncourage().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) {
                onUser((User) o);
            }

            // This is a plain Rx Consumer rather than a Kotlin lambda, so accept returns nothing;
            // the user is always shown with the cache flag false.
            public final void onUser(User user) {
                HomeView homeView = getView();
                if (homeView != null) {
                    homeView.showUser(user, false);
                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) {
                onError((Throwable) o);
            }

            public final void onError(Throwable e) {
                HomeView homeView = getView();
                if (homeView != null) {
                    homeView.onUserError(e);
                }
            }
        });
        // Registers the subscription with the presenter's composite disposable, so it can be
        // disposed together with the other subscriptions this presenter holds.
        ExtensionsKt.addToDisposeBag(disposable, getCompositeDisposable());
    }

    /**
     * Loads the welcome gift for the given type, channel and version. Failures are handled by
     * ErrorIgnorer and never reach the view.
     */
    public final void loadWelcomeGift(int type, String channel, int version) {
        // Because map comes after observeOn, WelcomeGiftMapper runs on the main thread, while the
        // request itself is subscribed on the io scheduler.
        Disposable disposable = AppConfig.getApi().fetchWelcomeGift(type, channel, version).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(WelcomeGiftMapper.INSTANCE).subscribe(new Consumer() {
            @Override
            public void accept(Object o) {
                onGift((WelcomeGift) o);
            }

            // The gift is shown with the cache flag false, since here it only comes from the API
            // stream.
            public final void onGift(WelcomeGift gift) {
                HomeView homeView = getView();
                if (homeView != null) {
                    homeView.showWelcomeGift(gift, false);
                }
            }
        }, ErrorIgnorer.INSTANCE);
        ExtensionsKt.addToDisposeBag(disposable, getCompositeDisposable());
    }

    /**
     * Requests each known module through getCacheThenRemote and gives every callback two separate
     * sets of shared state, one for cache-path reports and one for remote-path reports, together
     * with the full module list. A null list does nothing, and names without a case start no
     * request.
     */
    public final void loadModules(List<String> modules) {
        // All six holders are created on each call, so two overlapping loadModules calls keep
        // their counts and results apart.
        Ref.IntRef cacheReportCount = new Ref.IntRef();
        cacheReportCount.element = 0;
        LinkedHashMap cacheResults = new LinkedHashMap();
        HashMap cacheFailures = new HashMap();
        Ref.IntRef remoteReportCount = new Ref.IntRef();
        remoteReportCount.element = 0;
        LinkedHashMap remoteResults = new LinkedHashMap();
        HashMap remoteFailures = new HashMap();
        if (modules != null) {
            for (String module : modules) {
                // A switch on a String calls hashCode on it, so a null element in the list throws
                // NullPointerException here and the remaining modules are not requested.
                switch (module) {
                    case "aboutUs":
                        // The cache key is buildKey("aboutUs"), and CompanyInfoExtractor maps the
                        // remote stream to CompanyInfo before AppCache receives it.
                        AppCache.instance.getCacheThenRemote(buildKey(module), CompanyInfo.class,
                                AppConfig.getApi().fetchCompanyInfo().map(CompanyInfoExtractor.INSTANCE),
                                new CompanyInfoErrorHandler(module, this, cacheFailures, cacheReportCount, modules, cacheResults, remoteFailures, remoteReportCount, remoteResults),
                                new CompanyInfoDataCallback(module, this, cacheFailures, cacheReportCount, modules, cacheResults, remoteFailures, remoteReportCount, remoteResults));
                        break;
                    case "systemLesson":
                        AppCache.instance.getCacheThenRemote(buildKey(module), SystemLesson.class,
                                AppConfig.getApi().fetchSystemLesson().map(SystemLessonExtractor.INSTANCE),
                                new SystemLessonErrorCallback(module, this, cacheFailures, cacheReportCount, modules, cacheResults, remoteFailures, remoteReportCount, remoteResults),
                                new SystemLessonCallback(module, this, cacheFailures, cacheReportCount, modules, cacheResults, remoteFailures, remoteReportCount, remoteResults));
                        break;
                    case "themeLesson":
                        // The theme lesson request always passes the fixed argument "index",
                        // whatever page is being shown.
                        AppCache.instance.getCacheThenRemote(buildKey(module), SubjectCourse.class,
                                AppConfig.getApi().fetchThemeLesson("index").map(SubjectCourseExtractor.INSTANCE),
                                new SubjectCourseErrorHandler(module, this, cacheFailures, cacheReportCount, modules, cacheResults, remoteFailures, remoteReportCount, remoteResults),
                                new SubjectCourseSuccessHandler(module, this, cacheFailures, cacheReportCount, modules, cacheResults, remoteFailures, remoteReportCount, remoteResults));
                        break;
                    case "picbook":
                        AppCache.instance.getCacheThenRemote(buildKey(module), HuibenLesson.class,
                                AppConfig.getApi().fetchPicbookCovers().map(HuibenLessonExtractor.INSTANCE),
                                new HuibenLessonErrorCallback(module, this, cacheFailures, cacheReportCount, modules, cacheResults, remoteFailures, remoteReportCount, remoteResults),
                                new HuibenLessonDataCallback(module, this, cacheFailures, cacheReportCount, modules, cacheResults, remoteFailures, remoteReportCount, remoteResults));
                        break;
                    case "childrensong":
                        AppCache.instance.getCacheThenRemote(buildKey(module), SongLesson.class,
                                AppConfig.getApi().fetchSongCovers().map(SongLessonExtractor.INSTANCE),
                                new SongLessonErrorCallback(module, this, cacheFailures, cacheReportCount, modules, cacheResults, remoteFailures, remoteReportCount, remoteResults),
                                new SongLessonDataCallback(module, this, cacheFailures, cacheReportCount, modules, cacheResults, remoteFailures, remoteReportCount, remoteResults));
                        break;
                    case "pavilion":
                        AppCache.instance.getCacheThenRemote(buildKey(module), PavilionLesson.class,
                                AppConfig.getApi().fetchPavilion().map(PavilionLessonExtractor.INSTANCE),
                                new PavilionLessonErrorCallback(module, this, cacheFailures, cacheReportCount, modules, cacheResults, remoteFailures, remoteReportCount, remoteResults),
                                new PavilionLessonCallback(module, this, cacheFailures, cacheReportCount, modules, cacheResults, remoteFailures, remoteReportCount, remoteResults));
                        break;
                    // The activityBanner and activityIcon cases follow the same pattern with
                    // ActivityBanner and BaseLesson results.
                    case "activityBanner":
                        AppCache.instance.getCacheThenRemote(buildKey(module), ActivityBanner.class,
                                AppConfig.getApi().fetchBanners().map(ActivityBannerExtractor.INSTANCE),
                                new ActivityBannerErrorCallback(module, this, cacheFailures, cacheReportCount, modules, cacheResults, remoteFailures, remoteReportCount, remoteResults),
                                new ActivityBannerCallback(module, this, cacheFailures, cacheReportCount, modules, cacheResults, remoteFailures, remoteReportCount, remoteResults));
                        break;
                    case "activityIcon":
                        AppCache.instance.getCacheThenRemote(buildKey(module), BaseLesson.class,
                                AppConfig.getApi().fetchActivityIcon().map(BaseLessonExtractor.INSTANCE),
                                new BaseLessonErrorCallback(module, this, cacheFailures, cacheReportCount, modules, cacheResults, remoteFailures, remoteReportCount, remoteResults),
                                new BaseLessonDataCallback(module, this, cacheFailures, cacheReportCount, modules, cacheResults, remoteFailures, remoteReportCount, remoteResults));
                        break;
                    // Unrecognised names are skipped with no request, so nothing about them
                    // reaches the shared state.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Reads each entry's class from the cache only, since no remote stream is passed. Keys come
     * from buildKey on the entry key, e.g. "picbook" becomes "home_picbook" followed by the id.
     * The callback order here is success then error, the reverse of the other AppCache calls in
     * this class. ConfigCollector updates the view once the shared count reaches map.size(); with
     * an empty map no request is made and the view is never updated.
     */
    public final void loadLessonLists(Map<String, ? extends Class<?>> map) {
        Ref.IntRef reportCount = new Ref.IntRef();
        reportCount.element = 0;
        // The LinkedHashMap keeps results in the order the callbacks arrive, and that order is
        // what showStats receives, not the iteration order of the argument map.
        LinkedHashMap results = new LinkedHashMap();
        HashMap failures = new HashMap();
        for (Map.Entry<String, ? extends Class<?>> entry : map.entrySet()) {
            AppCache.instance.getFromCache(buildKey(entry.getKey()), entry.getValue(),
                    new ConfigCollector(entry, this, results, reportCount, map, failures),
                    new EntryErrorHandler(entry, this, results, reportCount, map, failures));
        }
    }

    /**
     * Works like loadModules but goes through getWithFallback with a single set of shared state
     * for all modules, and it also handles activityIndividualityBanner. The callbacks receive the
     * full module list.
     */
    public final void loadModulesCached(List<String> modules) {
        Ref.IntRef reportCount = new Ref.IntRef();
        reportCount.element = 0;
        LinkedHashMap results = new LinkedHashMap();
        HashMap failures = new HashMap();
        if (modules != null) {
            for (String module : modules) {
                switch (module) {
                    case "aboutUs":
                        AppCache.instance.getWithFallback(buildKey(module), CompanyInfo.class,
                                AppConfig.getApi().fetchCompanyInfo().map(CompanyInfoExtractor2.instance),
                                new CompanyInfoErrorHandler2(module, this, failures, reportCount, modules, results),
                                new CompanyInfoSuccessHandler(module, this, failures, reportCount, modules, results));
                        break;
                    case "systemLesson":
                        AppCache.instance.getWithFallback(buildKey(module), SystemLesson.class,
                                AppConfig.getApi().fetchSystemLesson().map(SystemLessonExtractor2.instance),
                                new SystemLessonErrorHandler(module, this, failures, reportCount, modules, results),
                                new SystemLessonHandler(module, this, failures, reportCount, modules, results));
                        break;
                    case "themeLesson":
                        AppCache.instance.getWithFallback(buildKey(module), SubjectCourse.class,
                                AppConfig.getApi().fetchThemeLesson("index").map(SubjectCourseExtractor2.instance),
                                new SubjectCourseErrorHandler2(module, this, failures, reportCount, modules, results),
                                new SubjectCourseHandler(module, this, failures, reportCount, modules, results));
                        break;
                    case "picbook":
                        AppCache.instance.getWithFallback(buildKey(module), HuibenLesson.class,
                                AppConfig.getApi().fetchPicbookCovers().map(HuibenLessonExtractor2.instance),
                                new HuibenLessonErrorHandler(module, this, failures, reportCount, modules, results),
                                new HuibenLessonHandler(module, this, failures, reportCount, modules, results));
                        break;
                    // Uses the same fetchBanners endpoint and ActivityBanner class as
                    // activityBanner, but with its own cache key and mapper, so the two modules
                    // are cached separately.
                    case "activityIndividualityBanner":
                        AppCache.instance.getWithFallback(buildKey(module), ActivityBanner.class,
                                AppConfig.getApi().fetchBanners().map(ActivityBannerExtractor2.instance),
                                new ActivityBannerErrorHandler(module, this, failures, reportCount, modules, results),
                                new ActivityBannerSuccessHandler(module, this, failures, reportCount, modules, results));
                        break;
                    case "childrensong":
                        AppCache.instance.getWithFallback(buildKey(module), SongLesson.class,
                                AppConfig.getApi().fetchSongCovers().map(SongLessonExtractor2.instance),
                                new SongLessonErrorHandler2(module, this, failures, reportCount, modules, results),
                                new SongLessonHandler(module, this, failures, reportCount, modules, results));
                        break;
                    case "pavilion":
                        AppCache.instance.getWithFallback(buildKey(module), PavilionLesson.class,
                                AppConfig.getApi().fetchPavilion().map(PavilionLessonExtractor2.instance),
                                new PavilionLessonErrorHandler(module, this, failures, reportCount, modules, results),
                                new PavilionLessonHandler(module, this, failures, reportCount, modules, results));
                        break;
                    // Mapped by ActivityBannerMapper, unlike the Extractor2 mappers used by the
                    // other cases in this method.
                    case "activityBanner":
                        AppCache.instance.getWithFallback(buildKey(module), ActivityBanner.class,
                                AppConfig.getApi().fetchBanners().map(ActivityBannerMapper.INSTANCE),
                                new ActivityBannerErrorHandler2(module, this, failures, reportCount, modules, results),
                                new ActivityBannerHandler(module, this, failures, reportCount, modules, results));
                        break;
                    case "activityIcon":
                        AppCache.instance.getWithFallback(buildKey(module), BaseLesson.class,
                                AppConfig.getApi().fetchActivityIcon().map(BaseLessonExtractor2.instance),
                                new BaseLessonErrorHandler(module, this, failures, reportCount, modules, results),
                                new BaseLessonSuccessHandler(module, this, failures, reportCount, modules, results));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Concatenates without a separator: module "picbook" with id 42 gives "home_picbook42", so
     * each id value gets its own cache entry for a module.
     */
    private final String buildKey(String moduleName) {
        return "home_" + moduleName + AppConfig.getDrataviaId();
    }
}
