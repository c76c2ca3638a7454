/*
 * Implements IRoute for the app module: each addClass call maps ten keys to the app's activities
 * and its application class in DrataviaRoute. Most keys use the "app/" prefix, but two do not.
 */
package com.dratavia.annotation.utils;

import com.dratavia.abc.AppApplication;
import com.dratavia.abc.nhome.MainActivity;
import com.dratavia.abc.nlogin.info.LoginInfoActivity;
import com.dratavia.abc.nroom.RoomActivity;
import com.dratavia.abc.set.SetActivity;
import com.dratavia.abc.set.device.DeviceManageActivity;
import com.dratavia.abc.web.WebFileActivity;
import com.dratavia.abc.web.X5WebActivity;
import com.dratavia.main_course.CourseActivity;
import com.dratavia.module.basic.route.IRoute;
import com.dratavia.module.basic.route.DrataviaRoute;

public class ClazzUtil1783334237220 implements IRoute
{



    @Override
    public void addClass() {
        // SetActivity is registered twice, under "app/setting" and again under "app/mine", so both
        // keys lead to the same screen.
        DrataviaRoute.Companion.getInstance().addClass("app/setting", SetActivity.class);
        DrataviaRoute.Companion.getInstance().addClass("app/main", MainActivity.class);
        DrataviaRoute.Companion.getInstance().addClass("app/mine", SetActivity.class);
        // This key has no prefix, unlike its neighbours.
        DrataviaRoute.Companion.getInstance().addClass("login_info_activity", LoginInfoActivity.class);
        DrataviaRoute.Companion.getInstance().addClass("web/file", WebFileActivity.class);
        // Here the key names differ from the classes: "app/course" maps to RoomActivity, while
        // CourseActivity is reached through "app/cocos" below.
        DrataviaRoute.Companion.getInstance().addClass("app/course", RoomActivity.class);
        DrataviaRoute.Companion.getInstance().addClass("app/web", X5WebActivity.class);
        DrataviaRoute.Companion.getInstance().addClass("app/cocos", CourseActivity.class);
        DrataviaRoute.Companion.getInstance().addClass("app/device", DeviceManageActivity.class);
        DrataviaRoute.Companion.getInstance().addClass("app/application", AppApplication.class);
    }

}
