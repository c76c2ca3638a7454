/*
 * Implements IRoute for the splash module: addClass maps two activity classes and the splash
 * application class to keys in DrataviaRoute.
 */
package com.dratavia.annotation.utils;

import com.dratavia.abc.module.splash.SplashActivity;
import com.dratavia.abc.module.splash.SplashAdActivity;
import com.dratavia.module.basic.route.IRoute;
import com.dratavia.module.basic.route.DrataviaRoute;

import splashapp.SplashApplication;

public class ClazzUtil1783334213236 implements IRoute
{



    @Override
    public void addClass() {
        DrataviaRoute.Companion.getInstance().addClass("splash/activity",SplashActivity.class);
        // This key uses its own "splashAd/" prefix rather than "splash/".
        DrataviaRoute.Companion.getInstance().addClass("splashAd/activity", SplashAdActivity.class);
        DrataviaRoute.Companion.getInstance().addClass("splash/application", SplashApplication.class);
    }

}
