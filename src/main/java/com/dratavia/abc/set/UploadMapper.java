package com.dratavia.abc.set;

import c.a.d.e_2;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.api.Api;
import com.dratavia.abc.bean.UploadResult;

import d.d.b.h;
import d.s;

import okhttp3.w;

/**
 * Ignores the emitted value and uploads the part fixed at construction, so every emission repeats
 * the same upload.
 */
final class UploadMapper<T, R> implements e_2 {
    final w.b_2 part;

    UploadMapper(w.b_2 part) {
        this.part = part;
    }

    public final c.a.e_2<UploadResult> uploadPart(s it) {
        h.b(it, "it");
        Api api = AppConfig.getApi();
        w.b_2 requestPart = this.part;
        h.a(requestPart, "part");
        return api.uploadImage(requestPart);
    }

    @Override
    public Object b(Object o) {
        return uploadPart((s) o);
    }

}
