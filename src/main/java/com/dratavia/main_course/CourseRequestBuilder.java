/*
 * Builds the JSON parameter string for a course request from the requested page, the current user
 * and device state held in AppConfig. It adds a timestamp and a signature computed by a native
 * method. Missing user data falls back to fixed defaults.
 */
package com.dratavia.main_course;

import android.os.Build;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.NetSecret;
import com.dratavia.abc.bean.User;
import com.dratavia.abc.utils.JsonWrapper;

import kotlin.jvm.internal.Intrinsics;

public final class CourseRequestBuilder {
    public static final CourseRequestBuilder INSTANCE = new CourseRequestBuilder();

    private CourseRequestBuilder() {
        super();
    }

    public static final String buildParams(String course_url, int page) {
        Intrinsics.checkParameterIsNotNull(course_url, "course_url");
        // Seconds since the epoch; the same value is signed below and sent as ts.
        long timestamp = System.currentTimeMillis() / 1000;
        // Request signature over device id, user id and timestamp
        String sign = NetSecret.INSTANCE.stringFromJNI(AppConfig.getDeviceId() + AppConfig.getDrataviaId() + timestamp);
        // startIndex is zero-based: page 1 becomes 0 and page 3 becomes 2.
        JsonWrapper params = new JsonWrapper(null, 1, null).put2("startIndex", Integer.valueOf(page - 1)).put2("putaoid", AppConfig.getDrataviaId());
        User user = AppConfig.getUser();
        String engName;
        // With no user, or a user without an English name, babyName is sent as an empty string.
        if (user == null || (engName = user.getEng_name()) == null) {
            engName = "";
        }
        JsonWrapper fullParams = params.put2("babyName", engName).put2("courseUrl", course_url).put2("ts", Long.valueOf(timestamp)).put2("sign", sign)
                .put2("deviceUUID", AppConfig.getDeviceId()).put2("token", AppConfig.getToken())
                .put2("device", Build.BRAND + "-" + Build.MODEL).put2("NDevice", Build.BRAND + "-" + Build.MODEL)
                .put2("from", AppConfig.getEntry()).put2("appBuildVersion", "2.9.7").put2("appVersion", "2.9.7")
                .put2("channel", AppConfig.getChannel()).put2("networkType", AppConfig.getNetworkType())
                .put2("systemVersion", Build.VERSION.RELEASE).put2("systemMemory", AppConfig.getMemTotal());
        User currentUser = AppConfig.getUser();
        // pauseButton defaults to 1 when no user is set. lowQuality is 1 only when the low-image
        // setting equals true, so null and false both give 0.
        return fullParams.put2("pauseButton", currentUser != null ? Integer.valueOf(currentUser.getPauseButton()) : Integer.valueOf(1))
                .put2("lowQuality", Integer.valueOf(Intrinsics.areEqual(AppConfig.getSetLowImg(), Boolean.valueOf(true)) ? 1 : 0)).toJsonString();
    }
}
