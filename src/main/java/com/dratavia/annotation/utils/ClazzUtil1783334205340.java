package com.dratavia.annotation.utils;

import com.dratavia.module.basic.route.IRoute;
import com.dratavia.module.basic.route.DrataviaRoute;
import com.dratavia.module.login.LoginActivity;

import loginapp.LoginApplication;

public class ClazzUtil1783334205340 implements IRoute
{



    @Override
    public void addClass() {
        // The module's Application class and its login screen are both registered under "login/" keys.
        DrataviaRoute.Companion.getInstance().addClass("login/application",LoginApplication.class);
        DrataviaRoute.Companion.getInstance().addClass("login/login",LoginActivity.class);
    }

}
