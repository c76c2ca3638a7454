package com.dratavia.abc.login;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.api.WxApi;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the ticket-endpoint response to the token request used by loadQrcode.
 */
final class AccessTokenMapper<T, R> implements Function {
    public static final AccessTokenMapper INSTANCE = new AccessTokenMapper<>();

    @Override
    public Object apply(Object obj) throws JSONException {
        return fetchUserInfo(obj);
    }

    public final Observable<Object> fetchUserInfo(Object obj) throws JSONException {
        Intrinsics.checkParameterIsNotNull(obj, "it");
        WxApi cacheConfig = AppConfig.getWxApiHelper();
        // Throws JSONException when access_token is absent. Mask 2 leaves the 0 to its default.
        String string = new JSONObject(obj.toString()).getString("access_token");
        Intrinsics.checkExpressionValueIsNotNull((Object) string, "JSONObject(it.toString()\u2026getString(\"access_token\")");
        return cacheConfig.getToken(string, 2);
    }
}
