/*
 * Implements IRoute so that addClass maps the single key "image/select" to the image selection
 * activity in DrataviaRoute.
 */
package com.dratavia.annotation.utils;

import com.dratavia.abc.imageselect.ImageSelectActivity;
import com.dratavia.module.basic.route.IRoute;
import com.dratavia.module.basic.route.DrataviaRoute;

public class ClazzUtil1783334174818 implements IRoute
{



    @Override
    public void addClass() {
        DrataviaRoute.Companion.getInstance().addClass("image/select",ImageSelectActivity.class);
    }

}
