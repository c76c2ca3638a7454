/*
 * Turns the first JSON response of the WeChat ticket flow into the next request. It reads
 * "access_token" from the response text and passes it to getToken with the fixed second argument
 * 2. WechatFragment.loadQrcode uses the shared INSTANCE as a flatMap step.
 */
package com.dratavia.abc.login;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.api.WxApi;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

final class AccessTokenMapper<T, R> implements Function {
    public static final AccessTokenMapper INSTANCE = new AccessTokenMapper<>();

    @Override
    public Object apply(Object tokenResponse) throws JSONException {
        return fetchUserInfo(tokenResponse);
    }

    /**
     * Both the null check and getString throw. Inside the flatMap in loadQrcode, either failure
     * becomes an onError that shows the retry button.
     */
    public final Observable<Object> fetchUserInfo(Object tokenResponse) throws JSONException {
        Intrinsics.checkParameterIsNotNull(tokenResponse, "it");
        WxApi wxApi = AppConfig.getWxApiHelper();
        String accessToken = new JSONObject(tokenResponse.toString()).getString("access_token");
        Intrinsics.checkExpressionValueIsNotNull((Object) accessToken, "JSONObject(it.toString()\u2026getString(\"access_token\")");
        return wxApi.getToken(accessToken, 2);
    }
}
