package com.dratavia.annotation.utils;

import com.dratavia.abc.nhome.MainActivity;
import com.dratavia.module.basic.route.DrataviaRoute;
import com.dratavia.module.basic.route.IRoute;

/**
 * Registers "app/main" as the app's route table ClazzUtil1783334237220 does; that table stays out
 * of the build until the other screens it names compile. Found by the same scan as the real tables.
 */
public class StartRoutesForTest implements IRoute {
    @Override
    public void addClass() {
        DrataviaRoute.Companion.getInstance().addClass("app/main", MainActivity.class);
    }
}
