/*
 * Implements IRoute so that each addClass call adds one entry, the key "base/application" mapped
 * to an application class, to the instance returned by DrataviaRoute.Companion.getInstance().
 */
package com.dratavia.annotation.utils;

import com.dratavia.module.basic.route.IRoute;
import com.dratavia.module.basic.route.DrataviaRoute;

import baseapp.BaseApplication2;

public class ClazzUtil1783334140293 implements IRoute
{



    @Override
    public void addClass() {
        // Registers BaseApplication2 with DrataviaRoute under the key "base/application".
        DrataviaRoute.Companion.getInstance().addClass("base/application",BaseApplication2.class);
    }

}
