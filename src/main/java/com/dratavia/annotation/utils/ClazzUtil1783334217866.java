/*
 * Implements IRoute so that addClass maps "set/resource" to ResourceActivity and "set/application"
 * to SetApplication in DrataviaRoute.
 */
package com.dratavia.annotation.utils;

import com.dratavia.module.basic.route.IRoute;
import com.dratavia.module.basic.route.DrataviaRoute;
import com.dratavia.module.set.ResourceActivity;

import settingapp.SetApplication;

public class ClazzUtil1783334217866 implements IRoute
{



    @Override
    public void addClass() {
        DrataviaRoute.Companion.getInstance().addClass("set/resource",ResourceActivity.class);
        DrataviaRoute.Companion.getInstance().addClass("set/application", SetApplication.class);
    }

}
