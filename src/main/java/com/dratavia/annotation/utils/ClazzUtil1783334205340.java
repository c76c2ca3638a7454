package com.dratavia.annotation.utils;

import com.dratavia.module.basic.route.IRoute;
import com.dratavia.module.basic.route.DrataviaRoute;
import com.dratavia.module.login.Login;

import loginapp.LoginApplication;

public class ClazzUtil1783334205340 implements IRoute
{



    @Override
    public void addClass() {
        // The module's Application class and Login are both registered under "login/" keys.
        DrataviaRoute.Companion.getInstance().addClass("login/application",LoginApplication.class);
        DrataviaRoute.Companion.getInstance().addClass("login/login",Login.class);
    }

}
