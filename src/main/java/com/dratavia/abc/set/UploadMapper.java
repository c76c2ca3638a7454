/*
 * Turns the single Unit emitted by NoOpCallable into the image upload. Each mapper holds one
 * multipart part, built for each crop result in SetActivity, and apply returns AppConfig's
 * uploadImage Observable for that part. A null input fails Intrinsics' check before any request is
 * made.
 */
package com.dratavia.abc.set;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.api.ApiService;
import com.dratavia.abc.bean.UploadResult;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import okhttp3.MultipartBody;

final class UploadMapper<T, R> implements Function {
    final MultipartBody.Part part;

    UploadMapper(MultipartBody.Part part) {
        this.part = part;
    }

    public final Observable<UploadResult> uploadPart(Unit it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        ApiService api = AppConfig.getApi();
        MultipartBody.Part requestPart = this.part;
        Intrinsics.checkExpressionValueIsNotNull(requestPart, "part");
        return api.uploadImage(requestPart);
    }

    @Override
    public Object apply(Object o) {
        return uploadPart((Unit) o);
    }

}
