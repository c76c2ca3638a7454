package com.dratavia.abc.jpush;

import android.content.Context;

import io.reactivex.functions.Consumer;

import cn.jpush.android.api.JPushInterface;

import com.dratavia.abc.AppConfig;


/**
 * Retry step for a failed alias. It sets the alias again from AppConfig.getDrataviaId() and ignores
 * the Long it receives.
 */
final class AliasCallback<T> implements Consumer<Long> {
    final Context context;
    
    AliasCallback(Context context) {
        this.context = context;
    }
    
    @Override
    public final void accept(final Long n) {
        applyAlias(n);
    }
    
    public final void applyAlias(final Long n) {
        JPushInterface.setAlias(this.context, 1, AppConfig.getDrataviaId());
    }
 }
