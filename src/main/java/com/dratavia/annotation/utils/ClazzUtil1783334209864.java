/*
 * Implements IRoute so that each addClass call maps the key "gift/gift" to GiftActivity in
 * DrataviaRoute.
 */
package com.dratavia.annotation.utils;

import com.dratavia.module.basic.route.IRoute;
import com.dratavia.module.basic.route.DrataviaRoute;
import com.dratavia.module.gift.GiftActivity;

public class ClazzUtil1783334209864 implements IRoute
{



    @Override
    public void addClass() {
        DrataviaRoute.Companion.getInstance().addClass("gift/gift",GiftActivity.class);
    }

}
