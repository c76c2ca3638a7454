package com.dratavia.main_course;

import android.os.Build;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.NetSecret;
import com.dratavia.abc.bean.User;
import com.dratavia.abc.utils.JsonWrapper;

import d.f.b.Intrinsics;

/**
 * Builds the JSON body for a course request from AppConfig, the clock and device data. The sign is
 * tied to the ts sent in the same body.
 */
public final class CourseRequestBuilder {
    public static final CourseRequestBuilder INSTANCE = new CourseRequestBuilder();

    private CourseRequestBuilder() {
        super();
    }

    /**
     * page is 1-based: startIndex is sent as page - 1, so page 1 gives startIndex 0. course_url
     * must not be null.
     */
    public static final String buildParams(String course_url, int page) {
        Intrinsics.checkParameterIsNotNull(course_url, "course_url");
        // This is in seconds, not milliseconds. The same value goes into both the sign input and
        // "ts", so the two must stay in step.
        long timestamp = System.currentTimeMillis() / 1000;
        // Request signature over device id, user id and timestamp
        String sign = NetSecret.INSTANCE.stringFromJNI(AppConfig.getDeviceUuid() + AppConfig.getDrataviaId() + timestamp);
        JsonWrapper params = new JsonWrapper(null, 1, null).put("startIndex", Integer.valueOf(page - 1)).put("putaoid", AppConfig.getDrataviaId());
        User user = AppConfig.getUser();
        String engName;
        // A missing user or a missing English name is sent as an empty babyName rather than being
        // left out.
        if (user == null || (engName = user.getEng_name()) == null) {
            engName = "";
        }
        JsonWrapper fullParams = params.put("babyName", engName).put("courseUrl", course_url).put("ts", Long.valueOf(timestamp)).put("sign", sign)
                .put("deviceUUID", AppConfig.getDeviceUuid()).put("token", AppConfig.getToken())
                .put("device", Build.BRAND + "-" + Build.MODEL).put("NDevice", Build.BRAND + "-" + Build.MODEL)
                .put("from", AppConfig.getFrom()).put("appBuildVersion", "2.9.7").put("appVersion", "2.9.7")
                .put("channel", AppConfig.getChannel()).put("networkType", AppConfig.getNetworkType())
                .put("systemVersion", Build.VERSION.RELEASE).put("systemMemory", AppConfig.getSystemMemory());
        User currentUser = AppConfig.getUser();
        // Without a user, pauseButton defaults to 1. lowQuality is 1 only when the setting is
        // exactly true, so null counts as 0.
        return fullParams.put("pauseButton", currentUser != null ? Integer.valueOf(currentUser.getPauseButton()) : Integer.valueOf(1))
                .put("lowQuality", Integer.valueOf(Intrinsics.areEqual(AppConfig.getLowQuality(), Boolean.valueOf(true)) ? 1 : 0)).build();
    }
}
