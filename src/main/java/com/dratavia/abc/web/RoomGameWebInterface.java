/*
 * Bridges an in-classroom H5 game page to a RoomViewContract host. The page calls the
 * @JavascriptInterface methods, and each one posts its work to a main-looper Handler and skips
 * that work when the host is null. Replies go back through callJs to named JS functions:
 * getGrapesUrlResult gets the signed parameters, and sendClientResult gets the user's name and
 * photo. It follows the matching AndroidInterface methods, but with fewer fields and with room
 * actions in place of page actions.
 */
package com.dratavia.abc.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.orhanobut.logger.Logger;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.NetSecret;
import com.dratavia.abc.bean.User;
import com.dratavia.abc.nroom.RoomViewContract;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教室内 H5 游戏 js 交互接口
 *
 */
public final class RoomGameWebInterface {

    /**
     * Bound to the main looper, so callJs and the room UI calls always run on the UI thread.
     */
    @NotNull
    private final Handler handler;
    /**
     * Nullable; each posted task checks it first and does nothing when it is absent.
     */
    @Nullable private final RoomViewContract activity;

    @Nullable
    public final RoomViewContract getActivity() {
        return this.activity;
    }

    @NotNull
    public final Handler getHandler() {
        return this.handler;
    }

    public RoomGameWebInterface(@Nullable RoomViewContract roomViewContract) {
        this.activity = roomViewContract;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Adds the same signed fields as AndroidInterface.sendGrapes, but without version, memory or
     * device details. Malformed params throw JSONException on the calling thread before anything
     * is posted.
     */
    @JavascriptInterface
    public final void sendGrapes(@NotNull final String params) throws JSONException {
        Intrinsics.checkParameterIsNotNull(params, "params");
        Logger.d(String.valueOf(params));
        final JSONObject jsonObject = new JSONObject(params);
        jsonObject.put("putaoid", AppConfig.getDrataviaId());
        long currentTimeMillis = System.currentTimeMillis() / ((long) 1000);
        jsonObject.put("ts", currentTimeMillis);
        jsonObject.put("uuid", AppConfig.getDeviceId());
        jsonObject.put("token", AppConfig.getToken());
        // The sign input is the device id, then the id, then the seconds value, joined with no
        // separators.
        jsonObject.put("sign", NetSecret.INSTANCE.stringFromJNI(AppConfig.getDeviceId() + AppConfig.getDrataviaId() + currentTimeMillis));
        jsonObject.put("from", AppConfig.platformName());
        String grapesJson = jsonObject.toString();
        Intrinsics.checkExpressionValueIsNotNull(grapesJson, "obj.toString()");
        this.handler.post(new Runnable() {
            public final void run() {
                RoomViewContract activity = RoomGameWebInterface.this.getActivity();
                if (activity != null) {
                    activity.callJs("getGrapesUrlResult(" + grapesJson + ")");
                }
            }
        });
    }

    @JavascriptInterface
    public final void getUserInfo() {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                RoomViewContract activity = RoomGameWebInterface.this.getActivity();
                if (activity != null) {
                    StringBuilder sb = new StringBuilder();
                    // Builds an object literal with single-quoted keys, for example
                    // sendClientResult({'name':"X",'image':"Y"}). With no user, String.valueOf
                    // gives the text null, which is quoted as the string "null" rather than JS
                    // null.
                    sb.append("sendClientResult({'name':");
                    User user = AppConfig.getUser();
                    // Quoted so that names with quotes cannot break out of the JS literal
                    sb.append(JSONObject.quote(String.valueOf(user != null ? user.getEng_name() : null)));
                    sb.append(",'image':");
                    User user2 = AppConfig.getUser();
                    sb.append(JSONObject.quote(String.valueOf(user2 != null ? user2.getPhoto() : null)));
                    sb.append("})");
                    activity.callJs(sb.toString());
                }
            }
        });
    }

    @JavascriptInterface
    public final void closeH5FromApp() {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                RoomViewContract activity = RoomGameWebInterface.this.getActivity();
                if (activity != null) {
                    // Here, closing means hiding the host's bottom sheet.
                    activity.hideBottomSheet();
                }
            }
        });
    }

    @JavascriptInterface
    public final void gameReady() {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                RoomViewContract activity = RoomGameWebInterface.this.getActivity();
                if (activity != null) {
                    // When the game reports that it is ready, the host shows its retry button.
                    activity.showRetryButton();
                }
            }
        });
    }

    @JavascriptInterface
    public final void hiddenBackButton() {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                RoomViewContract activity = RoomGameWebInterface.this.getActivity();
                if (activity != null) {
                    // Hides the host's bottom bar.
                    activity.hideBottomBar();
                }
            }
        });
    }
}
